/*
 * Contract for a paged lookup of field options for one form and business code, narrowed by a
 * search map keyed by objId and fieldId and scoped to the calling employee.
 */
package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.openapi.bean.OpenFieldOption;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

public interface OpenFieldOptionService {

    /**
     * @param pageNo
     * @param pageSize
     * @param searchParam
     *      key1:objId
     *      key2:fieldId
     * @param employee
     * @return
     */
    Page<OpenFieldOption> getFieldOption(int pageNo, int pageSize, Long formId, String bizCode, Map<String, Object> searchParam, SimpleEmployee employee);

}
