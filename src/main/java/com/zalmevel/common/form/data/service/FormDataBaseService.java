package com.zalmevel.common.form.data.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * The implementation returns an empty map, never null, when formId is null or rowIds is empty.
 */
public interface FormDataBaseService extends BaseDefaultInterface {

    /**
     * 通过rowIds获取表单数据id
     * @param rowIds : 行ID
     * @param formId : 表单ID
     * @param subFormId : 明细表ID
     * @param employee : 当前用户
     * @return Map<Long, Long>
     *  Key: RowId
     *  Value: Data ID
     */
    Map<Long, Long> listDataIdByRowIdAndFormId(List<Long> rowIds, Long formId, Long subFormId, SimpleEmployee employee);
}
