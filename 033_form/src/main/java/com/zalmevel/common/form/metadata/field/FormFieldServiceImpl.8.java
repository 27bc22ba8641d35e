package com.zalmevel.common.form.metadata.field;

import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.metadata.complex.ComplexField;
import com.zalmevel.common.form.metadata.option.FieldOption;
import com.zalmevel.common.form.metadata.option.FieldOptionDao;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.framework.spring.annotation.AopClass;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service registered as "formFieldService". It folds the sub-fields of a complex field
 * (date interval, linked select) into the otherProperties JSON of the complex field's own entry.
 */
@Service("formFieldService")
@AopClass
public class FormFieldServiceImpl extends FormFieldBaseServiceImpl implements FormFieldService{

    @Autowired
    private FieldOptionDao fieldOptionDao;


    /**
     * Merges one date-interval sub-field (formField) into the entry of complexDataKeyList whose
     * form field id equals the complex field id. Only the first such entry with non-blank
     * otherProperties is changed.
     */
    private void listDateIntervalComponents(List<FormTableField> complexDataKeyList,
                                                   FormField formField, ComplexField complexField,
                                                   Long formId, FormTableField next, boolean copyField,
                                                   Map<Long, FormTableField> formTableFieldMap,
                                                   Map<Long, com.alibaba.fastjson.JSONObject> fieldRelateMap) {
        for (FormTableField field: complexDataKeyList) {
            if (field.getFormField().getId().equals(complexField.getId())) {
                if (!com.zalmevel.common.form.util.StringUtils.isBlank(field.getFormField().getOtherProperties())) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getFormField().getOtherProperties());
                    Long fieldId = field.getFormField().getId();
                    jsonObject.put("fieldId", fieldId.toString());
                    jsonObject.put("title", field.getFormField().getTitle());
                    jsonObject.put("showOrder", field.getFormField().getShowOrder());
                    jsonObject.put("componentKey", field.getFormField().getComponentKey());
                    jsonObject.put("type", field.getFormField().getType() == null ? ComponentConfig.getComponentType(field.getFormField().getComponentKey()) : field.getFormField().getType());
                    jsonObject.put("describe", field.getFormField().getDescribe());
                    jsonObject.put("formId", formId.toString());

                    // Entries from fieldRelateMap overwrite the keys set above, including fieldId
                    // and formId.
                    if (fieldRelateMap.containsKey(fieldId)) {
                        jsonObject.putAll(fieldRelateMap.get(fieldId));
                    }

                    supplementFormTableId(field, jsonObject, complexField.getId(), formTableFieldMap);

                    // Column name is the sub-field column without its last "_" suffix, e.g.
                    // "col_x_0" becomes "col_x". An underscore at position 0, or none, keeps the
                    // name whole. It is only set when absent, so the first sub-field processed
                    // decides it.
                    if (!jsonObject.containsKey("columnName") && next.getColumnName() != null) {
                        String columnName = next.getColumnName();
                        int i = columnName.lastIndexOf("_");
                        if (i > 0) {
                            jsonObject.put("columnName", columnName.substring(0, i));

                        } else {
                            jsonObject.put("columnName", columnName);
                        }
                    }
                    String dataKey = formField.getDataKey();
                    int i = dataKey.lastIndexOf("_");
                    // The sub-field data key must end in "_<number>", or parseInt throws. For
                    // example "dk_1" gives index 1, so it is stored as "end". Any index other than
                    // 0 or 1 adds neither part.
                    int index = Integer.parseInt(dataKey.substring(i + 1));
                    if (!jsonObject.containsKey("dataKey") && formField.getDataKey() != null) {
                        if (i > 0) {
                            jsonObject.put("dataKey", dataKey.substring(0, i));
                        } else {
                            jsonObject.put("dataKey", dataKey);
                        }
                    }

                    if (formField.getGroup() != null) {
                        jsonObject.put("groupId", formField.getGroup().getId().toString());
                    }

                    // Runs after groupId is set, so a copied field always carries an empty
                    // groupId.
                    if (copyField) {
                        jsonObject.put("fieldId", "");
                        jsonObject.put("formId", "");
                        jsonObject.put("groupId", "");
                    }


                    if (index == 0) {
                        com.alibaba.fastjson.JSONObject start = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
                        if (!copyField) {
                            start.put("complexId", complexField.getId().toString());
                        } else {
                            start.put("complexId", "");
                        }
                        jsonObject.put("start", start);
                    }

                    if (index == 1) {
                        com.alibaba.fastjson.JSONObject end = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
                        if (!copyField) {
                            end.put("complexId", complexField.getId().toString());
                        } else {
                            end.put("complexId", "");
                        }
                        jsonObject.put("end", end);
                    }

                    // The complex entry takes the id of the first sub-field that has one, and only
                    // while it has none.
                    if (field.getId() == null)  {
                        if (next.getId() != null) {
                            field.setId(next.getId());
                        }
                    }
                    if (formField.getSubForm() != null) {
                        field.getFormField().setSubForm(formField.getSubForm());
                    }
                    // Values are read back from the JSON, so keys already in otherProperties or in
                    // the relate map win over the derived ones.
                    field.setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setDataKey(jsonObject.getString("dataKey"));
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    break;
                }
            }
        }
    }

    /**
     * 获取下拉选择框字段 - 处理联动字段及其选项
     */
    private void listComboSelectComponents(List<FormTableField> complexDataKeyList,
                                                  FormField formField, ComplexField complexField,
                                                  Long formId, FormTableField next , boolean needArchive,
                                                  boolean copyField, List<FormdataTemplate> templateList,
                                                  Map<Long, FormTableField> formTableFieldMap,
                                                  Map<Long, com.alibaba.fastjson.JSONObject> fieldRelateConfigMap) {
        // Same matching as the date interval. Each call appends one sub-field to "selects" and
        // "selectIds" and merges its options, so repeated calls accumulate in the stored JSON.
        for (FormTableField field: complexDataKeyList) {
            if (field.getFormField().getId().equals(complexField.getId())) {
                if (!com.zalmevel.common.form.util.StringUtils.isBlank(field.getFormField().getOtherProperties())) {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(field.getFormField().getOtherProperties());
                    Long fieldId = field.getFormField().getId();
                    jsonObject.put("fieldId", fieldId.toString());
                    jsonObject.put("title", field.getFormField().getTitle());
                    jsonObject.put("showOrder", field.getFormField().getShowOrder());
                    jsonObject.put("componentKey", field.getFormField().getComponentKey());
                    jsonObject.put("type", field.getFormField().getType() == null ? ComponentConfig.getComponentType(field.getFormField().getComponentKey()) : field.getFormField().getType());
                    jsonObject.put("describe", field.getFormField().getDescribe());
                    jsonObject.put("formId", formId.toString());

                    if (fieldRelateConfigMap.containsKey(fieldId)) {
                        jsonObject.putAll(fieldRelateConfigMap.get(fieldId));
                    }

                    supplementFormTableId(field, jsonObject, complexField.getId(), formTableFieldMap);

                    if (!jsonObject.containsKey("columnName") && next.getColumnName() != null) {
                        String columnName = next.getColumnName();
                        int i = columnName.lastIndexOf("_");
                        if (i > 0) {
                            jsonObject.put("columnName", columnName.substring(0, i));

                        } else {
                            jsonObject.put("columnName", columnName);
                        }
                    }
                    if (!jsonObject.containsKey("dataKey") && formField.getDataKey() != null) {
                        String dataKey = formField.getDataKey();
                        int i = dataKey.lastIndexOf("_");
                        if (i > 0) {
                            jsonObject.put("dataKey", dataKey.substring(0, i));

                        } else {
                            jsonObject.put("dataKey", dataKey);
                        }
                    }

                    if (formField.getGroup() != null) {
                        jsonObject.put("groupId", formField.getGroup().getId().toString());
                    }

                    // maxLen is only written for a positive length.
                    if(field.getTypeLen() > 0) {
                        jsonObject.put("maxLen", field.getTypeLen());
                    }

                    // Start empty, then reuse the arrays already stored, so earlier sub-fields are
                    // kept.
                    JSONArray selects = new JSONArray();
                    // Insertion order is kept and a repeated sub-field id is stored once.
                    Set<String> sIds = new LinkedHashSet<>();
                    JSONArray options = new JSONArray();

                    if(jsonObject.containsKey("selects")) {
                        selects = jsonObject.getJSONArray("selects");
                    }
                    if(jsonObject.containsKey("selectIds")) {
                        JSONArray selectIds = jsonObject.getJSONArray("selectIds");
                        selectIds.forEach(m -> sIds.add(m.toString()));
                    }
                    if(jsonObject.containsKey("options")) {
                        options = jsonObject.getJSONArray("options");
                    }

                    // Only options with isDelete 0 are merged.
                    com.alibaba.fastjson.JSONObject jsObj = com.alibaba.fastjson.JSONObject.parseObject(formField.getOtherProperties());
                    // 处理单个字段的选项
                    List<FieldOption> currentOptions = fieldOptionDao.getByFieldIdAndIsDelete(formField.getId(), 0);
                    if (!copyField) {
                        jsObj.put("complexId", complexField.getId().toString());
                    } else {
                        jsObj.put("complexId", "");
                    }
                    selects.add(jsObj);
                    jsonObject.put("selects", selects);
                    if(field.getId() == null)  {
                        if(next.getId()!=null){
                            field.setId(next.getId());
                        }
                    }
                    sIds.add(formField.getId().toString());
                    jsonObject.put("selectIds", sIds);

                    // 如果已经存在了选项，则在原有选项的基础上递归遍历添加新的选项
                    // 不存在选项的，直接处理所有选项
                    if (!options.isEmpty()) {
                        // With existing options, every option goes through getOptionParent or
                        // getOptionChildren, depending on whether it has a non-blank parent.
                        for (FieldOption currentOption : currentOptions) {
                            com.alibaba.fastjson.JSONObject js = PhysicalTableDataUtils.optionToJson(currentOption, needArchive, copyField);
                            if (js.containsKey("parent") && js.get("parent") != null && !js.get("parent").toString().trim().isEmpty()) {
                                getOptionParent(options, js);
                            } else {
                                getOptionChildren(options, js);
                            }
                        }
                    } else {
                        // 处理新字段的选项
                        for (FieldOption currentOption : currentOptions) {
                            com.alibaba.fastjson.JSONObject js = PhysicalTableDataUtils.optionToJson(currentOption, needArchive, copyField);
                            if (js.containsKey("parent") && js.get("parent") != null && !js.get("parent").toString().trim().isEmpty()) {
                                // Options start empty here but grow inside the loop. The first
                                // option with a parent creates a wrapper {selectionId: parent,
                                // children: [option]}, and later parented options go through
                                // getOptionParent.
                                if (!options.isEmpty()) {
                                    getOptionParent(options, js);
                                } else {
                                    com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
                                    jb.put("selectionId", js.get("parent"));
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.add(js);
                                    jb.put("children", jsonArray);
                                    options.add(jb);
                                }
                            } else {
                                // Options without a parent are added at the top level in query
                                // order.
                                options.add(js);
                            }
                        }
                    }

                    // 如果关联了模板,则选项为空数组，更新属性
                    if (FreeFormUtil.checkValueIsNotEmpty(jsonObject,"templateId")
                            || FreeFormUtil.checkValueIsNotEmpty(jsonObject,"dataTemplateId") ) {
                        jsonObject.put("options", new JSONArray());
                        String templateId = jsonObject.get("templateId").toString();
                        jsonObject.put("templateName", StringUtils.EMPTY);
                        if (CollectionUtils.isNotEmpty(templateList)) {
                            for (FormdataTemplate template : templateList) {
                                if (template.getId().toString().equalsIgnoreCase(templateId)) {
                                    jsonObject.put("templateName", template.getName());
                                    break;
                                }
                            }
                        }
                    } else {
                        jsonObject.put("options",options);
                    }

                    // A copy clears templateId, but the options stay empty.
                    if (copyField && jsonObject.containsKey("templateId")) {
                        jsonObject.put("templateId", "");
                    }

                    if(formField.getSubForm() != null) {
                        field.getFormField().setSubForm(formField.getSubForm());
                    }

                    // Cleared last so the copy keeps no ids from the source. complexId in selects
                    // was already blanked above.
                    if (copyField) {
                        jsonObject.put("fieldId", "");
                        jsonObject.put("formId", "");
                        jsonObject.put("groupId", "");
                    }

                    field.setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setColumnName(jsonObject.getString("columnName"));
                    field.getFormField().setDataKey(jsonObject.getString("dataKey"));
                    field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    break;
                }
            }
        }
    }

    /**
     * 设置字段formTableId
     */
    private void supplementFormTableId(FormTableField formTableField, com.alibaba.fastjson.JSONObject jsonObject, Long complexFieldId, Map<Long, FormTableField> formTableFieldMap) {
        // 如果formTableId为空，则获取复杂字段的formTableId
        if (ObjectUtil.isNotEmpty(formTableField.getFormTableId())) {
            // The entry's own formTableId is preferred. The complex field's value from the map is
            // only used when it is empty.
            jsonObject.put("formTableId", FreeFormUtil.parseString(formTableField.getFormTableId()));
        } else {
            if (complexFieldId != null && formTableFieldMap.containsKey(complexFieldId)) {
                FormTableField tableField = formTableFieldMap.get(complexFieldId);
                if (ObjectUtil.isNotEmpty(tableField.getFormTableId())) {
                    jsonObject.put("formTableId", FreeFormUtil.parseString(tableField.getFormTableId()));
                }
            }
        }
        // systemField is only ever set to true, never false, so an existing value in the JSON is
        // kept otherwise.
        if (complexFieldId != null && formTableFieldMap.containsKey(complexFieldId)) {
            FormTableField tableField = formTableFieldMap.get(complexFieldId);
            if (tableField.getSystemField() != null && tableField.getSystemField()) {
                jsonObject.put("systemField", true);
            }
        }
    }

}
