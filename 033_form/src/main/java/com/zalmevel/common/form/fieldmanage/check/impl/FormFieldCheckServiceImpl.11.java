package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Checks field edits on a form. Each problem found becomes one map with newFieldId, oldFieldId,
 * newSubFormId, oldSubFormId and msg. An empty list means nothing was found.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    /**
     * Reports column name clashes within one table, naming-rule violations for new fields, and
     * clashes with the module's fixed column names. For a complex field part, newFieldId is its
     * complexId.
     */
    @Override
    public List<Map<String, Object>> checkFieldColumnNameSame(Boolean needIgnoreDataKeyMaxLenCheck,
                                                              Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap,
                                                              Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap,
                                                              Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, String module,
                                                              Map<Long, FormField> oldDeleteFormFieldMap,Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();

        Map<String, String> fixColumnExtNameMap = new HashMap<>();
        if (StringUtils.isNotEmpty(module)) {
            FieldFixColumnExtNamesService fieldFixColumnExtNamesService = SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
            List<String> fieldFixColumnExtNames = fieldFixColumnExtNamesService.getFieldFixColumnExtNames();
            if (CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                for (String fieldFixColumnExtName : fieldFixColumnExtNames) {
                    // Keys are lower-cased with Locale.ROOT so the fixed-column lookup ignores
                    // case the same way under any default locale. Without a module, no fixed names
                    // are loaded and that check never matches.
                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                }
            }
        }

        String fieldTips = SystemEnv.getHtmlLabelName(120551L, "数据库字段名称");
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            Long formId = newField.getLong("formId");
            Long subFormId = newField.getLong("subFormId");
            String name = newField.getString("title");
            String columnNameNew = newField.getString("columnName");
            // A field without a column name skips every check, including the fixed-column one.
            if (columnNameNew == null) continue;
            String complexId = newField.getString("complexId");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);

            if (complexId != null) {
                // A complex field part is compared without the suffix after its last '_', so
                // 'amount_2' is checked as 'amount'. The column name must contain '_', or
                // substring throws.
                columnNameNew = columnNameNew.substring(0, columnNameNew.lastIndexOf("_"));
            }

            // 检测是否已有列名相同的字段
            Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.get(subFormId == null ? formId : subFormId);
            if (tableColumnNameMap != null && tableColumnNameMap.containsKey(columnNameNew)) {
                // 已经存在相同列名
                JSONObject jsonObject = tableColumnNameMap.get(columnNameNew);
                Long fieldId1 = jsonObject.getLong("fieldId");
                String name1 = jsonObject.getString("title");
                Long subFormIdOld = jsonObject.getLong("subFormId");
                boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);
                String componentKeyOld = jsonObject.getString("componentKey");
                // From here subFormId defaults to formId for the rest of this field's checks.
                if (subFormIdOld == null) subFormIdOld = formId;
                if (subFormId == null) subFormId = formId;
                // Matching the same field, or the complex field this part belongs to, is not a
                // clash.
                if (fieldId1 != null && !fieldId.equals(fieldId1) && (complexId == null || Long.parseLong(complexId) != (fieldId1))) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", complexId == null ? fieldId : complexId);
                    map.put("oldFieldId", fieldId1);
                    map.put("newSubFormId", subFormId);
                    map.put("oldSubFormId", subFormIdOld);
                    String prefix;
                    if (isDelete) {
                        // prefix names what the new field clashes with: a field or a data table.
                        // It says recycle bin when the old field is in oldDeleteFormFieldMap.
                        if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(280263L, "回收站中的字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(280295L, "回收站中的明细表");
                        }
                    } else {
                        if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(240881L, "字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(231895L, "明细表");
                        }
                    }
                    if (isDelete) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                    }
                    result.add(map);
                }
            } else if (tableColumnNameMap != null) {
                for (Map.Entry<String, JSONObject> entryObj : tableColumnNameMap.entrySet()) {
                    JSONObject value = entryObj.getValue();
                    // With no exact match, compare against parts of other complex fields in the
                    // same table, using their column name without suffix and ignoring case. Parts
                    // whose complexId is this field are skipped. Several matches each add their
                    // own error.
                    if (value.containsKey("complexId") && value.get("complexId") != null && !value.getLong("complexId").equals(fieldId)) {
                        String complexId1 = value.getString("complexId");
                        String columnName1 = value.getString("columnName");
                        columnName1 = columnName1.substring(0, columnName1.lastIndexOf("_"));
                        if (!columnName1.equalsIgnoreCase(columnNameNew)) continue;
                        // 已经存在相同列名
                        Long fieldId1 = value.getLong("fieldId");
                        String name1 = value.getString("title");
                        Long subFormIdOld = value.getLong("subFormId");
                        boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);

                        if (subFormIdOld == null) subFormIdOld = formId;
                        if (subFormId == null) subFormId = formId;
                        String componentKeyOld = value.getString("componentKey");
                        String prefix;
                        if (isDelete) {
                            if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                prefix = SystemEnv.getHtmlLabelName(280263L, "回收站中的字段");
                            } else {
                                prefix = SystemEnv.getHtmlLabelName(280295L, "回收站中的明细表");
                            }
                        } else {
                            if (!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                prefix = SystemEnv.getHtmlLabelName(240881L, "字段");
                            } else {
                                prefix = SystemEnv.getHtmlLabelName(231895L, "明细表");
                            }
                        }

                        // Parts of the same complex field as the new part do not clash with each
                        // other.
                        if (!fieldId.equals(fieldId1) && !complexId1.equals(complexId)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", complexId == null ? fieldId : complexId);
                            map.put("oldFieldId", fieldId1);
                            map.put("newSubFormId", subFormId);
                            map.put("oldSubFormId", subFormIdOld);
                            if (isDelete) {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                        + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                            } else {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881L, "字段") + SystemEnv.getHtmlLabelName(280257L, "【") + name + SystemEnv.getHtmlLabelName(280258L, "】")
                                        + SystemEnv.getHtmlLabelName(280294L, " 的数据库字段名称不能与") + prefix + SystemEnv.getHtmlLabelName(280257L, "【") + name1 + SystemEnv.getHtmlLabelName(280179L, "】相同."));
                            }
                            result.add(map);
                        }
                    }
                }
            }

            Long subFormIdOld = oldField != null ? oldField.getLong("subFormId") : null;
            if (subFormIdOld == null) subFormIdOld = formId;
            if (subFormId == null) subFormId = formId;
            // 检测字段名称规范(检测新增逻辑)
            Map params = new HashMap();
            // Naming rules are checked only for newly added fields. Existing fields keep their
            // column name unchecked here.
            if (oldField == null) {
                if (needIgnoreDataKeyMaxLenCheck != null) {
                    params.put("ignoreMaxLen", needIgnoreDataKeyMaxLenCheck);
                }
                FormBaseSetting baseSetting = (FormBaseSetting) extendParams.get("baseSetting");
                // 数据库字段名称最大长度限制，未设置时默认30
                Integer dataKeyMaxLen = baseSetting != null && StringUtils.isNotEmpty(baseSetting.getDataKeyMaxLen()) ? Integer.parseInt(baseSetting.getDataKeyMaxLen()) : 30;
                params.put("dataKeyMaxLen", dataKeyMaxLen);
                Map<String, Object> checkDataKey = CommonUtils.checkDataKey(columnNameNew, name, fieldTips, params);
                if (checkDataKey.containsKey("msg")) {
                    checkDataKey.put("fieldFormId", formId);
                    checkDataKey.put("fieldId", fieldId);
                    // A complex field part keeps only those length errors where its name without
                    // suffix is longer than 23 characters. For example, with a limit of 20, a
                    // 22-character part name is accepted and a 24-character one is reported. Other
                    // kinds of error, and errors on fields that are not complex parts, are always
                    // kept.
                    if (!checkDataKey.containsKey("maxLen") || complexId == null || columnNameNew.length() > 23) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", complexId == null ? fieldId : complexId);
                        map.put("oldFieldId", fieldId);
                        map.put("newSubFormId", subFormId);
                        map.put("oldSubFormId", subFormIdOld);
                        map.put("msg", checkDataKey.get("msg"));
                        if (columnNameNew.trim().length() > 20) {
                            if (oldField != null && oldField.getString("columnName") != null && oldField.getString("columnName").equalsIgnoreCase(columnNameNew)) {
                                map.clear();
                            } else if (oldField != null && oldField.getString("columnName") != null && oldField.getLong("complexId") != null && oldField.getLong("complexId").equals(fieldId)) {
                                String columnName = oldField.getString("columnName");
                                String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                                if (substring.equalsIgnoreCase(columnNameNew)) {
                                    map.clear();
                                }
                            }
                        }
                        if (!map.isEmpty()) {
                            result.add(map);
                        }
                    } else {
                        // 组合字段名称不超过23个字符时忽略超长校验
                        checkDataKey.clear();
                    }
                }
            }
            // 检查数据库字段是否与固定列名一致
            if (fixColumnExtNameMap.containsKey(columnNameNew.toLowerCase(Locale.ROOT)) && (oldField == null || !oldField.getString("columnName").equalsIgnoreCase(columnNameNew))) {
                // A complex part whose previous column name, without suffix, equals the new name
                // is not reported.
                if (complexId != null && oldField != null && oldField.getLong("complexId") != null && oldField.getLong("complexId").equals(fieldId)) {

                    String columnName = oldField.getString("columnName");
                    String substring = columnName.lastIndexOf("_") < 0 ? columnName : columnName.substring(0, columnName.lastIndexOf("_"));
                    if (substring.equalsIgnoreCase(columnNameNew)) continue;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", complexId == null ? fieldId : complexId);
                map.put("oldFieldId", fieldId);
                map.put("newSubFormId", subFormId);
                map.put("oldSubFormId", subFormIdOld);
                map.put("msg", "【" + name + "】" + fieldTips + SystemEnv.getHtmlLabelName(199612L, "不能与固定列名一致。"));
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Rejects data key changes on fields that already hold data, then passes the recorded changes
     * to the rewrite service for its own check.
     */
    @Override
    public List<Map<String, Object>> checkFieldDataKeyChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            // Only fields that already existed can change their data key.
            if (oldField == null) continue;

            formId = newField.getLong("formId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            String complexId = newField.getString("complexId");
            if (subFormIdNew == null) subFormIdNew = formId;
            if (subFormId == null) subFormId = formId;

            String dataKey = oldField.getString("dataKey");
            String dataKeyNew = newField.getString("dataKey");
            // 如果数据key为空则不检测
            if (StringUtils.isEmpty(dataKey) || StringUtils.isEmpty(dataKeyNew)) {
                continue;
            }

            // Any entry in fieldDataCount counts as holding data, whatever its count. The
            // comparison ignores case, so changing only the letter case is allowed.
            if (fieldDataCount.containsKey(fieldId) && !dataKey.equalsIgnoreCase(dataKeyNew)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", complexId == null ? fieldId : complexId);
                map.put("oldFieldId", complexId == null ? fieldId : complexId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272100L, " 此列已存在数据不可修改数据key."));
                result.add(map);
            }

            Map<String, Object> changeInfo = new HashMap<>();
            // result is shared across the loop. Once any field has failed, later fields are no
            // longer sent as plain changes. They go only when the rewrite service asks for error
            // results, carrying the whole error list so far and the data counts.
            if(result.isEmpty()){
                changeInfo.put("newFieldId", complexId == null ? fieldId : complexId);
                changeInfo.put("oldFieldId", complexId == null ? fieldId : complexId);
                changeInfo.put("newSubFormId", subFormIdNew);
                changeInfo.put("oldSubFormId", subFormId);
                changeInfo.put("formId", formId);
                changeFieldInfo.put(fieldId, changeInfo);
            }else if(formFieldCheckRewriteService.needCheckErrorResult()){
                changeInfo.put("errorList", result);
                changeInfo.put("fieldDataCount", fieldDataCount);
                changeFieldInfo.put(fieldId, changeInfo);
            }
        }

        if(!changeFieldInfo.isEmpty()){
            Map<String, Object> params = new HashMap<>();
            // Only the formId of the last field that had an old version is sent, for all recorded
            // changes.
            params.put("formId", formId);
            params.put("fieldInfo", changeFieldInfo);

            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldDataKeyChange(params, employee);

            // A false status from the rewrite service replaces every local error with its single
            // message. A true or null status leaves the local errors as they are. newFieldId falls
            // back to 0 when no target id is given.
            if(Boolean.FALSE.equals(resultDto.getStatus())){
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null){
                    map.put("msg", resultDto.getMsg());
                }
                if(resultDto.getMsgUrl() != null){
                    map.put("msgUrl", resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle() != null){
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

}
