package com.zalmevel.common.form.fieldmanage.service.impl;

import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.field.FormFieldDto;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Service;

@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {
    
    /**
     * Checks the column names of form fields against the stored field data and returns a validation
     * message when a name clashes, is too long, or conflicts with a fixed column name.
     */
    private Map<String, Object> checkColumnName(Map<String, FormField> columnNameMap, Map<String, List<FormFieldDto>> oldDataKeyMap, Long formId, Map<String, Object> map, Map<String, String> fixColumnExtNameMap, Map<String, Object> customMap, String tips) {
        // Nothing to check, so the input map is returned unchanged.
        if (MapUtils.isEmpty(columnNameMap)) {
            return map;
        }

        for (Map.Entry<String, FormField> entry : columnNameMap.entrySet()) {
            String key = entry.getKey();
            FormField formField = entry.getValue();
            String componentKey = formField.getComponentKey();
            SubForm subForm = formField.getSubForm();
            String title = formField.getTitle();
            Long fieldFormId = formField.getSubForm() == null ? formField.getForm().getId() : formField.getSubForm().getId();
            Long fieldId = formField.getId();
            // Strips the owning form id prefix from the map key, e.g. key "12_name" with
            // fieldFormId 12 gives dataKey "name".
            String dataKey = key.replace(fieldFormId + "_", "");
            
            //找到对应的旧字段，字段标识未变时忽略长度超限的报错
            FormFieldDto oldField = null;
            // The old field is the stored entry of the same form or sub-form whose fieldId, or
            // whose rowId for a complex component, equals this field's id. The first match wins.
            if (subForm == null) {
                List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                for (FormFieldDto old : old_field_dto) {
                    if (old.getFieldId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    } else if (old.getRowId() != null && old.getRowId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    }
                }
            } else {
                List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                for (FormFieldDto old : old_field_dto) {
                    if (old.getFieldId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    } else if (old.getRowId() != null && old.getRowId().equals(formField.getId())) {
                        oldField = old;
                        break;
                    }
                }
            }

            // Keys over 20 characters get ignoreMaxLen when the stored column name is unchanged,
            // so an existing long column is not rejected on re-save. The flag reaches the length
            // check through customMap.
            if (dataKey.trim().length() > 20) {
                if (oldField != null && oldField.getColumnName() != null && oldField.getColumnName().equalsIgnoreCase(dataKey)) {
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    map.put("ignoreMaxLen", true);
                } else if (oldField != null && oldField.getColumnName() != null && oldField.getRowId() != null && oldField.getRowId().equals(fieldId)) {
                    String columnName = oldField.getColumnName();
                    // The parent key of a complex sub-column is its column name up to the last
                    // underscore, e.g. "addr_city" gives "addr". A name without an underscore is
                    // used whole.
                    String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(dataKey)) {
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        map.put("ignoreMaxLen", true);
                    }
                }
            }
            // Must run before checkDataKey so the flags collected in map so far are visible to it.
            customMap.putAll(map); // 传递自定义信息

            // DataTable keys are exempt from the length limit. The removal stays in customMap for
            // later fields of this call.
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) { //子表控件的标识不校验长度
                customMap.remove("dataKeyMaxLen");
            }

            Map<String, Object> checkDataKey = CommonUtils.checkDataKey(dataKey, title, tips, customMap);
            // Every early return carries msg, fieldFormId and fieldId so the caller can point at
            // the failing field.
            if (checkDataKey.containsKey("msg")) { //除去对字数超过的特殊情况提示以外的其他提示进行处理
                checkDataKey.put("fieldFormId", fieldFormId);
                checkDataKey.put("fieldId", fieldId);

                // For complex components a length error is tolerated up to 23 characters, so keys
                // of 21 to 23 characters pass here and only longer ones return the error.
                if (checkDataKey.containsKey("maxLen") && ComponentConfig.isComPlexComponent(componentKey)) { //字段名称长度已经超过数据库限制
                    if (dataKey.length() > 23) {
                        return checkDataKey;
                    } else {
                        checkDataKey.clear();
                    }
                } else {
                    return checkDataKey;
                }
            }

            //判断是否与固定列名重复
            if (fixColumnExtNameMap.containsKey(dataKey)) {
                // A key equal to a fixed column name is accepted only when it is the field's own
                // stored name, either directly or as a complex parent.
                if (oldField != null && oldField.getColumnName().equalsIgnoreCase(dataKey)) {
                    // 旧字段标识未变，不提示
                } else if (ComponentConfig.isComPlexComponent(componentKey) && oldField != null && oldField.getRowId() != null && oldField.getRowId().equals(fieldId) && (oldField.getColumnName().lastIndexOf("_") < 0 ? oldField.getColumnName() : oldField.getColumnName().substring(0, oldField.getColumnName().lastIndexOf("_"))).equalsIgnoreCase(dataKey)) {
                    // 复合控件的父字段标识未变，不提示
                } else {
                    map.put("fieldFormId", fieldFormId);
                    map.put("fieldId", fieldId);
                    map.put("msg", title + tips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                    return map;
                }
            }

            // Entries in customMap keyed by this field's id hold a map with "dataCount". Only a
            // non-zero count means stored data exists, and then the column name may not change.
            // Values that are not maps, or that lack dataCount, are skipped.
            for (Map.Entry<String, Object> mapEntry : customMap.entrySet()) {
                String fId = mapEntry.getKey();
                if (fId.equalsIgnoreCase(formField.getId().toString())) {
                    Object value = mapEntry.getValue();
                    if (value instanceof Map) {
                        if (((Map<?, ?>) value).containsKey("dataCount")) {
                            // dataCount must print as an int, otherwise parseInt throws
                            // NumberFormatException.
                            int dataCount = Integer.parseInt(((Map<?, ?>) value).get("dataCount").toString());
                            if (dataCount == 0) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // Unlike the first lookup, this one matches on fieldId only, so an old entry
                    // found only through rowId does not block the rename.
                    oldField = null;

                    if (subForm == null) {
                        List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());
                        for (FormFieldDto old : old_field_dto) {
                            if (old.getFieldId().equals(formField.getId())) {
                                oldField = old;
                                break;
                            }
                        }
                    } else {
                        List<FormFieldDto> old_field_dto = oldDataKeyMap.getOrDefault(subForm.getId().toString(), new ArrayList<>());
                        for (FormFieldDto old : old_field_dto) {
                            if (old.getFieldId().equals(formField.getId())) {
                                oldField = old;
                                break;
                            }
                        }
                    }
                    
                    if(oldField != null && !oldField.getColumnName().equalsIgnoreCase(dataKey)) {
                        map.put("msg", tips + SystemEnv.getHtmlLabelName(203162L, "校验，【") + title + SystemEnv.getHtmlLabelName(203166L, "】当前字段已存在数据不可修改。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    }
                }
            }

            //判断字段标识是否与已有字段标识重复
            if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && subForm != null) {//子表内的非子表控件
                Long subFormId = subForm.getId();
                List<FormFieldDto> subFormOldFieldDto = oldDataKeyMap.getOrDefault(subFormId.toString(), new ArrayList<>());//子表老字段
                for (FormFieldDto field : subFormOldFieldDto) {
                    String dataKey1 = field.getColumnName();
                    // 复合字段的子字段按父字段的id（rowId）比较
                    boolean isSameComplex = field.getRowId() != null && fieldId.equals(field.getRowId()); 
                    // A clash is a case-insensitive match with another field's column. The field
                    // itself and the sub-columns of its own complex component (rowId equal to
                    // fieldId) are ignored.
                    if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(field.getFieldId()) && !isSameComplex) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    } else if (field.getRowId() != null && !isSameComplex) {//复合类字段根据行id进行校验
                        String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (substring.equalsIgnoreCase(dataKey)) {
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));
                            map.put("fieldFormId", fieldFormId);
                            map.put("fieldId", fieldId);
                            return map;
                        }
                    }
                }
            } else {//子表控件和主表控件标识需要比较
                List<FormFieldDto> formFieldDto = oldDataKeyMap.getOrDefault(formId.toString(), new ArrayList<>());//主表老字段
                for (FormFieldDto field : formFieldDto) {
                    String dataKey1 = field.getColumnName();
                    boolean isSameComplex = field.getRowId() != null && fieldId.equals(field.getRowId());
                    if (dataKey1.equalsIgnoreCase(dataKey) && !fieldId.equals(field.getFieldId()) && !isSameComplex) {
                        map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(199619L, "】的一致，请修改后再保存。"));
                        // deleteType 1 marks a field in the recycle bin. It still blocks the key;
                        // only the message differs.
                        if (field.getDeleteType() != null && field.getDeleteType() == 1) {//校验的控件，删除了到回收站时，提示不同
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(280290L, "不能与回收站内已删除字段【<fieldName>】的一致，请修改后再保存").replace("<fieldName>", field.getTitle()));
                        }
                        map.put("fieldFormId", fieldFormId);
                        map.put("fieldId", fieldId);
                        return map;
                    } else if (field.getRowId() != null && !isSameComplex) {//复合类字段根据行id进行校验
                        String substring = dataKey1.lastIndexOf("_") < 0 ? dataKey1 : dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (substring.equalsIgnoreCase(dataKey)) {
                            map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(199943L, "不能与【") + field.getTitle() + SystemEnv.getHtmlLabelName(209954L, "】的父控件的一致，请修改后再保存。"));                            
                            if (field.getDeleteType() != null && field.getDeleteType() == 1) {//校验的控件，删除了到回收站时，提示不同
                                map.put("msg", "【" + title + "】" + tips + SystemEnv.getHtmlLabelName(280291L, "不能与回收站内已删除字段【<fieldName>】的父控件的一致，请修改后再保存").replace("<fieldName>", field.getTitle()));
                            }
                            map.put("fieldFormId", fieldFormId);
                            map.put("fieldId", fieldId);
                            return map;
                        }
                    }
                }
            }
        }

        // No clash was found. The returned map may still hold ignoreMaxLen, plus fieldFormId and
        // fieldId of the last long key, but no msg.
        return map;
    }
}
