/*
 * Declares the single lookup that returns business master-data field descriptions matching a query
 * parameter object.
 */
package com.zalmevel.common.form.api.base.biz;

import com.zalmevel.common.form.biz.BusinessField;
import com.zalmevel.common.form.biz.BusinessFieldParam;

import java.util.List;

public interface BaseBusinessService {

    /**
     * 获取业务主数据字段列表
     *
     * @param param 查询参数
     * @return List
     */
    List<BusinessField> listBusinessField(BusinessFieldParam param);

}
