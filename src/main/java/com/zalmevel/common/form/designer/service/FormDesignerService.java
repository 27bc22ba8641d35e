/*
 * Declares the operations that filter sub-form detail rows by the filter conditions configured on
 * a form layout. The whole-form entry points take a FormData, with or without a cached lookup of
 * conditions. The row-level operation takes one sub-form's details, a JSON array of conditions and
 * an and/or relation. isSubFilterCondition lists which sub-forms of a layout carry a condition.
 */
package com.zalmevel.common.form.designer.service;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.designer.SubFormFilterParam;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

public interface FormDesignerService {
    /**
     * 处理明细表的过滤数据
     * @param dataDetails
     * @param filterConditions
     */
    List<FormDataDetail> operatorFilterConditions(List<FormDataDetail> dataDetails,String filterConditions,String relation, SimpleEmployee simpleEmployee);

    /**
     * relation "and" keeps a row only if no evaluated condition fails; any other value keeps it if
     * at least one holds. formFieldMap supplies each field's component key, and subFormFilterParam
     * supplies the employee ids the conditions are tested against.
     */
    List<FormDataDetail> operatorFilterConditions(List<FormDataDetail> dataDetails, String filterConditions, String relation, Map<Long, FormField> formFieldMap, SubFormFilterParam subFormFilterParam, SimpleEmployee simpleEmployee);

    /**
     * 执行明细表过滤条件
     *
     * @param formData
     * @param simpleEmployee
     */
    FormData executeFilterConditions(FormData formData, SimpleEmployee simpleEmployee);

    /**
     * 执行明细表过滤条件
     *
     * @param formData
     * @param subFormConfigMap
     * @param simpleEmployee
     */
    FormData executeFilterConditions(FormData formData, Map<Long, SubFormConfig> subFormConfigMap,SimpleEmployee simpleEmployee);

    /**
     * 执行包含缓存的明细表过滤功能
     *
     * @param formData
     * @param simpleEmployee
     */
    @Deprecated
    FormData executeFilterConditionsCache(FormData formData , Long formId,Long layoutId, SimpleEmployee simpleEmployee);

    /**
     * subFormFilterParam bundles the form data with its form and layout ids and the employee ids
     * to test. The details of the passed FormData are replaced in place.
     */
    FormData executeFilterConditionsCache(SubFormFilterParam subFormFilterParam , SimpleEmployee simpleEmployee);

    /**
     * 获取配置了过滤条件的明细表id
     *
     * @param formLayoutId
     * @param simpleEmployee
     */
    List<Long> isSubFilterCondition(Long formLayoutId,  SimpleEmployee simpleEmployee);
}
