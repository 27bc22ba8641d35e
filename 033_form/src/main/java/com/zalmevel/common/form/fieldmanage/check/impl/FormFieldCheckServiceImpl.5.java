package com.zalmevel.common.form.fieldmanage.check.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.metadata.field.FormField;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    /**
     * Walks the child field definitions of a form field (linked selects, start/end date,
     * checkbox and radio boxes), fills in their ids, keys and column names, and records them
     * in the lookup maps and the deleted-field map.
     */
    private void setChildrenFieldMap(JSONObject oldFieldObj, Map<Long, JSONObject> oldAttrMap, Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
                                     Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, Long comId, Map<Long, FormField> oldDeleteFormFieldMap) {

        // Child keys are derived from these two parent values, so they must be set before the
        // children are walked.
        String columnName = oldFieldObj.getString("columnName");
        String dataKey = oldFieldObj.getString("dataKey");
        if (oldFieldObj.containsKey("selects")) {//联动Select
            JSONArray childFields = oldFieldObj.getJSONArray("selects");
            // Child suffixes start at 1, so columnName "f10" gives "f10_1", "f10_2", and so on, in
            // array order. A null parent columnName or dataKey yields "null_1".
            int key = 1;
            JSONArray options = oldFieldObj.getJSONArray("options");
            for (Object f : childFields) {
                JSONObject slt = (JSONObject) f;
                slt.put("complexId", oldFieldObj.getString("fieldId"));
                slt.put("dataKey", dataKey + "_" + key);
                slt.put("columnName", columnName + "_" + key);
                // Children inherit the parent's delete flag, which defaults to false when the
                // parent has none.
                slt.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));
                slt.put("componentKey", ComponentType.Select.name());
                if (oldFieldObj.containsKey("subFormId")) {
                    slt.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    slt.put("formId", oldFieldObj.get("formId"));
                }
                slt.remove("hasChild");
                slt.remove("childName");
                slt.remove("parentName");
                // the children of this level's options become the options of the next select
                JSONArray curOption = new JSONArray();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject option = (JSONObject) o;
                        // Only scores written with a decimal point are converted. The order value
                        // is converted whenever it is present.
                        if (option.get("score") != null && option.get("score").toString().contains(".")) {
                            option.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("score")));
                        }
                        if (option.containsKey("order")) {
                            option.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("order")));
                        }
                        option.put("componentKey", ComponentType.Option.name());
                        JSONArray opts = option.getJSONArray("children");
                        if (opts != null) {
                            curOption.addAll(opts);
                        }
                        // Children are removed only after they were copied into curOption.
                        // Removing them first would leave the next select with no options.
                        option.remove("children");
                    }
                    slt.put("options", options);
                    // Each loop pass moves one level down the cascade: the children of every
                    // option at this level are pooled into the options of the next select. If this
                    // level has no options, the pool is not advanced and later selects keep
                    // whatever options they already carry.
                    options = curOption;
                }
                oldAttrMap.put(slt.getLong("fieldId"), slt);
                // The null check keeps getBoolean from unboxing a missing flag.
                if (slt.get("isDelete") != null && slt.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(slt.getLong("fieldId"), new FormField(slt.getLong("fieldId"), ComponentType.Select.name(), slt.getString("title")));
                }
                // The per-component map is created on first use and then shared by all children of
                // this component. A repeated dataKey or columnName overwrites the earlier child.
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(slt.getString("dataKey"), slt);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(slt.getString("columnName"), slt);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
                key += 1;
            }
        } else if (oldFieldObj.containsKey("checkboxs") || oldFieldObj.containsKey("checkBoxs")) {
            JSONArray childFields;
            // When both spellings are present, "checkboxs" wins.
            if (!oldFieldObj.containsKey("checkboxs")) {
                childFields = oldFieldObj.getJSONArray("checkBoxs");
            } else {
                childFields = oldFieldObj.getJSONArray("checkboxs");
            }
            int key = 1;
            for (Object f : childFields) {
                JSONObject slt = (JSONObject) f;
                slt.put("complexId", oldFieldObj.getString("fieldId"));
                slt.put("dataKey", dataKey + "_" + key);
                slt.put("columnName", columnName + "_" + key);
                slt.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));
                if (oldFieldObj.containsKey("subFormId")) {
                    slt.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    slt.put("formId", oldFieldObj.get("formId"));
                }
                String comKey = "CheckBox";
                // A matrixType equal to "checkBox", ignoring case, gives a multi-select CheckBox.
                // Any other value gives a single-select RadioBox. Without matrixType, isSingle is
                // left unset and the type stays CheckBox.
                if (oldFieldObj.containsKey("matrixType")) {
                    slt.put("isSingle", !oldFieldObj.getString("matrixType").equalsIgnoreCase("checkBox"));
                    comKey = oldFieldObj.getString("matrixType").equalsIgnoreCase("checkBox") ?
                            "CheckBox" : "RadioBox";
                }
                // Every child receives the same parent options array, so its entries are
                // normalised again on each pass and end up shared by all children.
                JSONArray options = oldFieldObj.getJSONArray("options");
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject option = (JSONObject) o;
                        if (option.get("score") != null && option.get("score").toString().contains(".")) {
                            option.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("score")));
                        }
                        if (option.containsKey("order")) {
                            option.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(option.getDouble("order")));
                        }
                        option.put("componentKey", ComponentType.Option.name());
                    }
                }
                slt.remove("hasChild");
                slt.remove("childName");
                slt.remove("parentName");
                slt.put("options", options);
                oldAttrMap.put(slt.getLong("fieldId"), slt);
                if (slt.get("isDelete") != null && slt.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(slt.getLong("fieldId"), new FormField(slt.getLong("fieldId"), comKey, slt.getString("title")));
                }
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(slt.getString("dataKey"), slt);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(slt.getString("columnName"), slt);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
                key += 1;
            }
        } else if (oldFieldObj.containsKey("end") || oldFieldObj.containsKey("start")) {
            JSONObject start = oldFieldObj.getJSONObject("start");
            if (start != null) {
                start.put("complexId", oldFieldObj.getString("fieldId"));
                start.put("dataKey", dataKey + "_0");
                start.put("columnName", columnName + "_0");
                start.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));

                if (oldFieldObj.containsKey("subFormId")) {
                    start.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    start.put("formId", oldFieldObj.get("formId"));
                }
                oldAttrMap.put(start.getLong("fieldId"), start);
                if (start.get("isDelete") != null && start.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(start.getLong("fieldId"), new FormField(start.getLong("fieldId"), ComponentType.DateComponent.name(), start.getString("title")));
                }

                // The parent keeps the start child's id so the range can find its part again.
                oldFieldObj.put("startFieldId", start.getLong("fieldId"));
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(start.getString("dataKey"), start);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(start.getString("columnName"), start);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
                // The start child supplies the parent's format only when the parent has none. The
                // end child never supplies it.
                if (!oldFieldObj.containsKey("format") && start.containsKey("format")) {
                    oldFieldObj.put("format", start.getString("format"));
                }
            }

            JSONObject end = oldFieldObj.getJSONObject("end");
            if (end != null) {
                end.put("complexId", oldFieldObj.getString("fieldId"));
                end.put("dataKey", dataKey + "_1");
                end.put("columnName", columnName + "_1");
                end.put("isDelete", oldFieldObj.getOrDefault("isDelete", false));
                if (oldFieldObj.containsKey("subFormId")) {
                    end.put("subFormId", oldFieldObj.get("subFormId"));
                }
                if (oldFieldObj.containsKey("formId")) {
                    end.put("formId", oldFieldObj.get("formId"));
                }

                oldAttrMap.put(end.getLong("fieldId"), end);


                // A missing isDelete on the end child is treated as not deleted.
                if (end.get("isDelete") != null && end.getBoolean("isDelete")) {
                    oldDeleteFormFieldMap.put(end.getLong("fieldId"), new FormField(end.getLong("fieldId"), ComponentType.DateComponent.name(), end.getString("title")));
                }

                oldFieldObj.put("endFieldId", end.getLong("fieldId"));
                Map<String, JSONObject> dataKeyMap = oldFieldDataKeyObjMap.getOrDefault(comId, new HashMap<>());
                dataKeyMap.put(end.getString("dataKey"), end);
                oldFieldDataKeyObjMap.put(comId, dataKeyMap);
                Map<String, JSONObject> columnNameMap = oldFieldColumnNameObjMap.getOrDefault(comId, new HashMap<>());
                columnNameMap.put(end.getString("columnName"), end);
                oldFieldColumnNameObjMap.put(comId, columnNameMap);
            }
        }
    }
}
