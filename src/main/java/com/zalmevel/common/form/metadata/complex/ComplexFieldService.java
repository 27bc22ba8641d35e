package com.zalmevel.common.form.metadata.complex;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.param.field.FormFieldParam;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * Every method takes the acting SimpleEmployee. In saveComplexField it comes before the map rather
 * than last, so watch the argument order when calling it.
 */
public interface ComplexFieldService extends ComplexFieldBaseService {
    /**
     * 下拉框联动子控件最大级别
     * @param formId
     * @param fieldId
     * @param simpleEmployee
     * @return
     */
    Integer getComboSelectChildComponentLevel(Long formId, Long fieldId, SimpleEmployee simpleEmployee);

    /**
     * 保存复杂控件信息
     * @param tableField
     * @param form
     * @param subForm
     * @param mobileDefault
     * @param simpleEmployee
     * @param complexFiedlMap
     */
    void saveComplexField(FormTableField tableField, Form form, SubForm subForm, boolean mobileDefault, SimpleEmployee simpleEmployee, Map<String, Object> complexFiedlMap);

    /**
     * 保存复杂控件信息
     * @param formFieldParam
     * @param simpleEmployee
     */
    void saveComplexFields(FormFieldParam formFieldParam, SimpleEmployee simpleEmployee);

    /**
     * Looks up by form id and field name rather than by a field id, and returns a list, so one
     * name can match several complex fields.
     */
    List<ComplexField> listByFormFieldExist(Long formId, String fieldName, SimpleEmployee simpleEmployee);

    /**
     * 根据布局配置保存控件信息
     * @param layoutConfig
     * @param fieldName
     * @param form
     * @param mobileDefault
     * @param recursiveNewMap
     * @param simpleEmployee
     * @return
     */
    ComplexField saveComplexFieldByLayoutConfig(JSONObject layoutConfig, String fieldName, Form form, boolean mobileDefault, Map<Long, JSONArray> recursiveNewMap, SimpleEmployee simpleEmployee);

    /**
     * 更新转换的控件会再次关联转到新表单
     * @param complexFieldList
     * @param simpleEmployee
     */
    void updateDuringConvertForm(List<ComplexField> complexFieldList, SimpleEmployee simpleEmployee);

    /**
     * 根据控件id获取关联信息
     * @param complexFieldIds
     * @param simpleEmployee
     * @return
     */
    List<ComplexField> listByIds(List<Long> complexFieldIds, SimpleEmployee simpleEmployee);

    /**
     * 更新deleteType
     * @param formId
     * @param deleteType
     * @param simpleEmployee
     */
    void updateDeleteTypeByFormId(Long formId, int deleteType, SimpleEmployee simpleEmployee);
}
