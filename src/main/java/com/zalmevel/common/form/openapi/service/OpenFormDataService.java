package com.zalmevel.common.form.openapi.service;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.openapi.bean.OpenDataDetail;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Read side of the open form API. Every method takes a ModuleSource and the calling employee;
 * usedFields, where given, is a map from field id to flag that is handed on to the lookup.
 */
public interface OpenFormDataService {
    /**
     * 查询指定模块下的全量表单明细字段信息。
     *
     * @param md
     * @param employee
     * @return
     */
    List<FormField> queryFormFieldsByFormId(Long formId, ModuleSource md, SimpleEmployee employee);

    /**
     * 根据表单数据ID查询明细列表。
     *
     * @param dataId
     * @param employee
     * @return
     */
    List<OpenDataDetail> queryNewFormDataById(Long dataId, ModuleSource md, SimpleEmployee employee, Map<Long, Boolean> usedFields);

    /**
     * 根据表单数据ID、数据模块ID查询明细列表。
     *
     * @param dataId
     * @param employee
     * @param needSeria
     * @return
     */
    Map<String, Object> queryFormDataById(Long dataId, ModuleSource md, SimpleEmployee employee, Boolean needSeria);

    /**
     * 指定存在版本的表单ID查询明细信息
     *
     * @param dataId
     * @param employee
     * @param usedFields
     * @return
     */
    public Map<String, Object> queryFormDataById_V3(Long dataId, ModuleSource md, SimpleEmployee employee, Map<Long, Boolean> usedFields);
}
