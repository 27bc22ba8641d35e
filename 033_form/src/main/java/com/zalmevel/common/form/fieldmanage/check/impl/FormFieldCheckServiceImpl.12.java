package com.zalmevel.common.form.fieldmanage.check.impl;

import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.fieldmanage.utils.FieldFixColumnExtNamesService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.setting.FormBaseSetting;
import com.zalmevel.common.form.physical.service.FormTableDynamicService;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FormDataUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Validates form field changes before they are saved: data key clashes, data key format and
 * length, fixed column names, and growth of physical row and page size. Every problem becomes a
 * map with a "msg" entry, and an empty list means no problems were found.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {


    private static final Logger logger = LoggerFactory.getLogger(FormFieldCheckServiceImpl.class);

    @Autowired
    private FormTableDynamicService formTableDynamicService;

    /**
     * Checks each new or changed field's data key against the columns already used in the same
     * table. Each problem map carries newFieldId, oldFieldId, newSubFormId, oldSubFormId and msg.
     * For composite subfields, newFieldId is the complexId rather than the field's own id.
     */
    public List<Map<String, Object>> checkFieldDataKeySame(Boolean needIgnoreDataKeyMaxLenCheck, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap,
                                                           Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap, String module,
                                                           Map<Long, FormField> oldDeleteFormFieldMap, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();

        Map<String, String> fixColumnExtNameMap = new HashMap<>();
        // Without a module no fixed column names are loaded, and the fixed column check never
        // matches.
        if(StringUtils.isNotEmpty(module)) {
            FieldFixColumnExtNamesService fieldFixColumnExtNamesService = SpringContext.getRealService(module, "FieldFixColumnExtNamesService", FieldFixColumnExtNamesService.class);
            List<String> fieldFixColumnExtNames = fieldFixColumnExtNamesService.getFieldFixColumnExtNames();
            if(CollectionUtils.isNotEmpty(fieldFixColumnExtNames)) {
                for (String fieldFixColumnExtName: fieldFixColumnExtNames) {
                    fixColumnExtNameMap.put(fieldFixColumnExtName.toLowerCase(Locale.ROOT), fieldFixColumnExtName);
                }
            }
        }

        String fieldTips = SystemEnv.getHtmlLabelName(120584, "数据key");

        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            Long formId = newField.getLong("formId");
            Long subFormId = newField.getLong("subFormId");
            String name = newField.getString("title");
            String dataKeyNew = newField.getString("dataKey");
            String complexId = newField.getString("complexId");
            if (complexId != null) {
                // A composite subfield's data key ends with a "_" suffix, which is cut off so the
                // base key is compared, e.g. "amount_2" becomes "amount".
                dataKeyNew = dataKeyNew.substring(0, dataKeyNew.lastIndexOf("_"));
            }
            // Fields without a data key are not checked at all.
            if (StringUtils.isEmpty(dataKeyNew)){
                continue;
            }
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            
            // Columns are grouped per physical table, so a subform field is checked against its
            // subform and any other field against the main form.
            Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.get(subFormId == null ? formId : subFormId);
            // This branch is an exact, case-sensitive match on the column name. The else branch
            // matches composite subfields by base key, ignoring case.
            if (tableColumnNameMap != null && tableColumnNameMap.containsKey(dataKeyNew)) {
                JSONObject jsonObject = tableColumnNameMap.get(dataKeyNew);
                Long fieldId1 = jsonObject.getLong("fieldId");
                if(fieldId1 == null) {
                    fieldId1 = jsonObject.getLong("id");
                }
                String name1 = jsonObject.getString("title");
                Long subFormIdOld = jsonObject.getLong("subFormId");
                boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);
                String componentKeyOld = jsonObject.getString("componentKey");
                // Both ids fall back to formId so the result always reports a table id. subFormId
                // keeps the fallback for the rest of this iteration.
                if(subFormIdOld == null) {
                    subFormIdOld = formId;
                }
                if(subFormId == null) {
                    subFormId = formId;
                }
                // Reusing your own column is not a clash, and neither is a subfield reusing the
                // column of its own composite parent.
                if (fieldId1 != null && !fieldId.equals(fieldId1) && !(complexId != null && Long.parseLong(complexId) == fieldId1)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", complexId == null ? fieldId : complexId);

                    map.put("oldFieldId", fieldId1);
                    map.put("newSubFormId",subFormId);
                    map.put("oldSubFormId",subFormIdOld);
                    String prefix;
                    // The wording of the message depends on whether the other field sits in the
                    // recycle bin and whether it is a detail table.
                    if(isDelete) {
                        if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(280263, "回收站中的字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(280295,"回收站中的明细表");
                        }
                    } else {
                        if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                            prefix = SystemEnv.getHtmlLabelName(240881, "字段");
                        } else {
                            prefix = SystemEnv.getHtmlLabelName(231895, "明细表");
                        }
                    }
                    if(isDelete) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                    }
                    result.add(map);
                }
            } else {
                if (tableColumnNameMap != null) {
                    for (Map.Entry<String, JSONObject> entryObj : tableColumnNameMap.entrySet()) {
                        JSONObject value = entryObj.getValue();
                        // Only composite subfields of a different composite are candidates here.
                        // Plain columns and this field's own subfields are skipped.
                        if (!value.containsKey("complexId") || value.get("complexId") == null || value.getLong("complexId").equals(fieldId)){
                            continue;
                        }
                        String dataKey1 = value.getString("dataKey");
                        String complexId1 = value.getString("complexId");
                        dataKey1 = dataKey1.substring(0, dataKey1.lastIndexOf("_"));
                        if (!dataKey1.equalsIgnoreCase(dataKeyNew)){
                            continue;
                        }
                        Long fieldId1 = value.getLong("fieldId");
                        String name1 = value.getString("title");
                        Long subFormIdOld = value.getLong("subFormId");
                        boolean isDelete = oldDeleteFormFieldMap.containsKey(fieldId1);
                        String componentKeyOld = value.getString("componentKey");
                        if(subFormIdOld == null) {
                            subFormIdOld = formId;
                        }
                        if(subFormId == null) {
                            subFormId = formId;
                        }
                        // Subfields that share the same composite parent may share a base key.
                        if (!fieldId.equals(fieldId1) && !complexId1.equals(complexId)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", complexId == null ? fieldId : complexId);

                            map.put("oldFieldId", fieldId1);
                            map.put("newSubFormId",subFormId);
                            map.put("oldSubFormId",subFormIdOld);

                            String prefix;
                            if(isDelete) {
                                if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                    prefix = SystemEnv.getHtmlLabelName(280263, "回收站中的字段");
                                } else {
                                    prefix = SystemEnv.getHtmlLabelName(280295,"回收站中的明细表");
                                }
                            } else {
                                if(!ComponentType.DataTable.name().equalsIgnoreCase(componentKeyOld)) {
                                    prefix = SystemEnv.getHtmlLabelName(240881, "字段");
                                } else {
                                    prefix = SystemEnv.getHtmlLabelName(231895, "明细表");
                                }
                            }
                            if(isDelete) {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                        + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                            } else {
                                map.put("msg", SystemEnv.getHtmlLabelName(240881, "字段")
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name + SystemEnv.getHtmlLabelName(280258, "】")
                                        + SystemEnv.getHtmlLabelName(280296,  " 的数据key不能与") + prefix
                                        + SystemEnv.getHtmlLabelName(280257, "【") + name1 + SystemEnv.getHtmlLabelName(280179, "】相同."));
                            }
                            result.add(map);
                        }
                    }
                }
            }
            Long subFormIdOld = null;
            if (oldField != null) {
                subFormIdOld = oldField.getLong("subFormId");
            }
            if(subFormIdOld == null) {
                subFormIdOld = formId;
            }

            if(subFormId == null) {
                subFormId = formId;
            }

            String dataKey = oldField != null ? oldField.getString("dataKey") : "";
            if (StringUtils.isEmpty(dataKeyNew)){
                continue;
            }

            String complexIdOld = oldField != null ? oldField.getString("complexId") : null;
            if(complexIdOld != null) {
                dataKey = dataKey.substring(0, dataKey.lastIndexOf("_"));
            }
            // An unchanged data key, ignoring case, skips the format, length and fixed column
            // checks, so existing keys are not checked again.
            if (dataKeyNew.equalsIgnoreCase(dataKey)) {
                continue;
            }
            FormBaseSetting baseSetting = (FormBaseSetting) extendParams.get("baseSetting");
            // The limit defaults to 30 when there is no base setting or it is empty. The setting
            // must parse as an integer.
            Integer dataKeyMaxLen = baseSetting != null && StringUtils.isNotEmpty(baseSetting.getDataKeyMaxLen()) ? Integer.parseInt(baseSetting.getDataKeyMaxLen()) : 30;
            // Composite components give up two characters when the limit is 126 or more, e.g. 128
            // becomes 126. Lower limits are used unchanged.
            if (ComponentConfig.isComPlexComponent(newField.getString("componentKey")) && dataKeyMaxLen >= 126) {
                dataKeyMaxLen = dataKeyMaxLen - 2;
            }
            Integer finalDataKeyMaxLen = dataKeyMaxLen;

            Map<String, Object> errorMsg = new HashMap<>();
            errorMsg.put("ignoreMaxLen", needIgnoreDataKeyMaxLenCheck != null && needIgnoreDataKeyMaxLenCheck);
            // Detail tables get no length limit, so only the other data key rules apply to them.
            if (!ComponentType.DataTable.name().equalsIgnoreCase(newField.getString("componentKey"))) {
                errorMsg.put("dataKeyMaxLen", finalDataKeyMaxLen);
            }
            // A result holding "msg" means the key failed. Holding "maxLen" as well means the
            // failure was about length.
            Map<String, Object> checkDataKey = CommonUtils.checkDataKey(dataKeyNew, name, fieldTips, errorMsg);
            if (checkDataKey.containsKey("msg")) {
                checkDataKey.put("fieldFormId", formId);
                checkDataKey.put("fieldId", fieldId);
                // A composite subfield whose base key is at most 23 characters has its length
                // error dropped.
                if(checkDataKey.containsKey("maxLen") && complexId != null && dataKeyNew.length() <= 23) {
                    checkDataKey.clear();
                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", complexId == null ? fieldId : complexId);
                    // The error concerns the field itself, so the old and new ids are the same
                    // field.
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId",subFormId);
                    map.put("oldSubFormId",subFormIdOld);
                    map.put("msg",checkDataKey.get("msg"));
                    result.add(map);
                }
            }

            // Names are stored in lower case, and dataKeyNew is looked up exactly as given.
            if(fixColumnExtNameMap.containsKey(dataKeyNew)) {
                if (oldField == null || !oldField.getString("dataKey").equalsIgnoreCase(dataKeyNew) ) {
                    // A composite subfield that keeps its parent's base key is allowed through.
                    // Any other field taking a fixed column name is reported.
                    if((complexId == null || oldField == null || oldField.getLong("complexId") == null ||
                            !oldField.getLong("complexId").equals(fieldId) || !(oldField.getString("dataKey").lastIndexOf("_") < 0 ?
                            oldField.getString("dataKey") : oldField.getString("dataKey")
                            .substring(0, oldField.getString("dataKey").lastIndexOf("_")))
                            .equalsIgnoreCase(dataKeyNew))) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", complexId == null ? fieldId : complexId);
                        map.put("oldFieldId", fieldId);
                        map.put("newSubFormId",subFormId);
                        map.put("oldSubFormId",subFormIdOld);
                        map.put("msg", "【" + name + "】"
                                + fieldTips + SystemEnv.getHtmlLabelName(199612, "不能与固定列名一致。"));
                        result.add(map);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Adds up, per physical table, how much each new or widened column increases the row length.
     * Every field that adds length to a table over the limit is reported under its own id, or
     * under its complexId for composite subfields.
     */
    public List<Map<String, Object>> checkTableRowLen(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap
            , Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Integer> tableColumnLenMap = new HashMap<>();
        Map<Long, Set<String>> fieldIdMap = new HashMap<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long formTableId = newField.getLong("formTableId");
            String columnType = newField.getString("columnType");

            if (columnType == null) {
                continue;
            }
            // A missing typeLen reads as 0.
            int typeLenNew = newField.getIntValue("typeLen");
            Long fieldId = newField.getLong("fieldId");
            String complexId = newField.getString("complexId");

            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);

            int oldLen = 0;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                // A column whose type and length are unchanged adds nothing.
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                } else {
                    oldLen = FormDataUtils.getRowLen(oldColumnType, oldTypeLen);
                }

            }
            // Only growth counts. For example, an old length of 100 and a new length of 250 add
            // 150. Shrinking or equal columns are skipped.
            int len = FormDataUtils.getRowLen(columnType, typeLenNew) - oldLen;
            if (len <= 0) {
                continue;
            }
            // Fields without a formTableId are left out of the totals and are never reported.
            if (ObjectUtil.isNotEmpty(formTableId)) {
                Integer lenSum = tableColumnLenMap.getOrDefault(formTableId, 0);
                lenSum += len;
                tableColumnLenMap.put(formTableId, lenSum);
                // The set is put back into the map, so a set created here is kept for the next
                // field of the same table.
                Set<String> fieldIds = fieldIdMap.getOrDefault(formTableId, new HashSet<>());
                // Subfields of one composite share a complexId, so the set reports each composite
                // only once.
                fieldIds.add(complexId == null ? fieldId.toString() : complexId);
                fieldIdMap.put(formTableId, fieldIds);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnLenMap)) {
            for (Map.Entry<Long, Integer> entry : tableColumnLenMap.entrySet()) {
                if (checkRowLen(formId, entry.getValue(), entry.getKey(), employee)) {
                    logger.info(" 行长度超限  超过65535 的限制 不能新增列 formId=" + formId);
                    Set<String> fieldIds = fieldIdMap.get(entry.getKey());
                    for (String fieldId : fieldIds) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", fieldId);
                        map.put("msg", SystemEnv.getHtmlLabelName(262002, "表单字段已超限制，不能继续新增字段。"));
                        result.add(map);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 整表行长度超过限制
     *
     * @return true 超限
     */
    private boolean checkRowLen(Long formId, int len, Long formTableId, SimpleEmployee user) {
        long rowLen = formTableDynamicService.getRowLen(formId, formTableId, user);
        // Limit is on existing plus added length, e.g. 62900 + 150 = 63050 is over 63000 and
        // fails.
        return rowLen + len > 63000;
    }

    /**
     * 整表页大小超过限制
     *
     * @return true 超限
     */
    private boolean checkPageLen(Long formId, double len, Long formTableId, SimpleEmployee user) {
        double rowLen = formTableDynamicService.getPageLen(formId, formTableId, user);
        // Same rule as the row check but with fractional page sizes, e.g. 8050 + 60.5 = 8110.5 is
        // over 8100 and fails.
        return rowLen + len > 8100;
    }

    /**
     * Same as checkTableRowLen, but measured as page size against the page limit.
     */
    public List<Map<String, Object>> checkTablePageLen(Long formId, Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap, Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Double> tableColumnPageLenMap = new HashMap<>();
        Map<Long, Set<String>> fieldIdMap = new HashMap<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long formTableId = newField.getLong("formTableId");
            String columnType = newField.getString("columnType");
            String complexId = newField.getString("complexId");
            if (columnType == null) {
                continue;
            }
            int typeLenNew = newField.getIntValue("typeLen");
            Long fieldId = newField.getLong("fieldId");

            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);

            double oldPageLen = 0;
            if (oldField != null) {
                String oldColumnType = oldField.getString("columnType");
                int oldTypeLen = oldField.getIntValue("typeLen");
                if (columnType.equalsIgnoreCase(oldColumnType) && oldTypeLen == typeLenNew) {
                    continue;
                } else {
                    oldPageLen = FormDataUtils.getPageLen(oldColumnType, oldTypeLen);
                }

            }
            double pageLen = FormDataUtils.getPageLen(columnType, typeLenNew) - oldPageLen;
            if (pageLen <= 0) {
                continue;
            }
            if (ObjectUtil.isNotEmpty(formTableId)) {
                Double pageLenSum = tableColumnPageLenMap.getOrDefault(formTableId, 0d);
                pageLenSum += pageLen;
                tableColumnPageLenMap.put(formTableId, pageLenSum);
                Set<String> fieldIds = fieldIdMap.getOrDefault(formTableId, new HashSet<>());
                fieldIds.add(complexId == null ? fieldId.toString() : complexId);
                fieldIdMap.put(formTableId, fieldIds);
            }
        }
        if (ObjectUtil.isNotEmpty(tableColumnPageLenMap)) {
            for (Map.Entry<Long, Double> entry : tableColumnPageLenMap.entrySet()) {
                if (checkPageLen(formId, entry.getValue(), entry.getKey(), employee)) {
                    logger.info(" 页大小超限  超过8162 的限制 不能新增列 formId=" + formId);
                    Set<String> fieldIds = fieldIdMap.get(entry.getKey());
                    for (String fieldId : fieldIds) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", fieldId);
                        map.put("msg", SystemEnv.getHtmlLabelName(262002, "表单字段已超限制，不能继续新增字段。"));
                        result.add(map);
                    }
                }
            }
        }
        return result;
    }
}
