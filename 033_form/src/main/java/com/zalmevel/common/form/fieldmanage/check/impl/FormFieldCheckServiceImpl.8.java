package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.physical.util.PhysicalTableDataUtils;
import com.zalmevel.common.form.searchentity.FormLayoutMultipleSearchEntity;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.collections4.MapUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormLayoutMultipleService formLayoutMultipleService;

    private FormFieldCheckRewriteService formFieldCheckRewriteService;


    /**
     * Checks the fields marked for deletion and returns one error map per blocked field. Fields
     * with no entry in the old map are skipped. If the rewrite service rejects the delete, its
     * single message replaces every earlier error.
     */
    public List<Map<String, Object>> checkFieldDelete(Map<Long, Integer> fieldDataCount
            , Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap
            , Map<Long, JSONObject> oldFieldJsonObjNeedDataCountMap
            , Map<Long, String> fieldIndexMap
            , Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();

        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<Long, Map<String, Object>>();

        // Ends up as the formId of the last entry iterated and stays 0 when the map is empty.
        // Every field is assumed to belong to the same form.
        Long formId = 0L;
        boolean isSingleEdit = Boolean.TRUE.equals(extendParams.get("isSingleEdit"));
        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        Set<Long> allFieldIds = new HashSet<>();
        for (Map.Entry<Long, JSONObject> entry2 : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry2.getValue();
            // Layout references are keyed by complexId when present, so that ID is looked up
            // instead of the map key.
            allFieldIds.add(newField.getLong("complexId") != null ? newField.getLong("complexId") : entry2.getKey());
            formId = newField.getLong("formId");
        }
        entity.setFieldIds(new ArrayList<>(allFieldIds));
        entity.setFormId(formId);
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity, employee);

        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            JSONObject newField = entry.getValue();
            Long fieldId = entry.getKey();
            JSONObject oldField = oldFieldJsonObjNeedDataCountMap.get(fieldId);
            if(oldField==null) {
                continue;
            }
            Long complexId = newField.getLong("complexId");
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            // A null sub-form ID means the field sits on the main table, so the form ID stands in
            // for it. The same applies to the old value below.
            if(subFormIdNew==null) {
                subFormIdNew = formId;
            }
            if(subFormId==null) {
                subFormId = formId;
            }
            String name = newField.getString("title");
            String columnName = newField.getString("columnName");
            // A missing isDelete flag is treated as not deleted.
            if (newField.getBoolean("isDelete") != null && newField.getBoolean("isDelete")) {
                Map<String, Object> map = new HashMap<String, Object>();
                // 字段被布局引用时不允许删除
                if (extendParams.get("isSingleEdit") != null && MapUtils.isNotEmpty(mapByEntity)) {
                        Set<Long> layoutFieldSet = mapByEntity.keySet();
                    if (layoutFieldSet.contains(fieldId) || layoutFieldSet.contains(complexId)) {
                        // Error entries report complexId in preference to the map key, matching
                        // the ID used for the layout lookup.
                        map.put("newFieldId",  complexId != null ? complexId : fieldId);
                        map.put("oldFieldId", complexId != null ? complexId : fieldId);
                        map.put("newSubFormId", subFormIdNew);
                        map.put("oldSubFormId", subFormId);
                        if (isSingleEdit) {
                            map.put("msg",SystemEnv.getHtmlLabelName(240924L, "当前")+
                                    SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                        } else {
                            map.put("msg",SystemEnv.getHtmlLabelName(240924L, "当前")+"【"+name+"】"+
                                    SystemEnv.getHtmlLabelName(291381L, "字段已被布局引用，不允许删除"));
                        }
                    }
                }
                // 加密、脱敏字段不允许删除
                if ((oldField.containsKey("isEncrypted") && oldField.getBoolean("isEncrypted")) || (oldField.containsKey("isDesensitized") && oldField.getBoolean("isDesensitized"))) {
                    map.put("newFieldId", complexId != null ? complexId : fieldId);
                    map.put("oldFieldId", complexId != null ? complexId : fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if (isSingleEdit) {
                        map.put("msg", SystemEnv.getHtmlLabelName(272090L, " 此列已存加密、脱敏设置不能删除，请先取消."));
                    } else {
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272090L, " 此列已存加密、脱敏设置不能删除，请先取消."));
                    }
                }
                // Column names are compared case-insensitively. The loop stops at the first match
                // because one system-column hit is enough.
                for (String fixColumnName : PhysicalTableDataUtils.FIX_COLUMN_NAMES) {
                    if (fixColumnName.equalsIgnoreCase(columnName)) {
                        map.put("newFieldId", complexId != null ? complexId : fieldId);
                        map.put("oldFieldId", complexId != null ? complexId : fieldId);
                        map.put("newSubFormId", subFormIdNew);
                        map.put("oldSubFormId", subFormId);
                        if (isSingleEdit) {
                            map.put("msg", SystemEnv.getHtmlLabelName(272091L, " 此列是系统字段，不允许删除。"));
                        } else {
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272091L, " 此列是系统字段，不允许删除。"));
                        }
                        break;
                    }
                }
                if (fieldIndexMap.containsKey(fieldId)) {
                    map.put("newFieldId", complexId != null ? complexId : fieldId);
                    map.put("oldFieldId", complexId != null ? complexId : fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if (isSingleEdit) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240924L, "当前")+SystemEnv.getHtmlLabelName(272092L, "字段存在索引不允许删除"));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240924L, "当前")+"【"+name+"】"+SystemEnv.getHtmlLabelName(272092L, "字段存在索引不允许删除"));
                    }
                }
                // Presence of the key alone blocks deletion; the stored count itself is not read.
                if (fieldDataCount.containsKey(fieldId)) {
                    map.put("newFieldId", complexId != null ? complexId : fieldId);
                    map.put("oldFieldId", complexId != null ? complexId : fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    if (isSingleEdit) {
                        map.put("msg", SystemEnv.getHtmlLabelName(240870L, "字段存在已填数据不允许删除"));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(240924L,"当前")+"【"+name+"】"+SystemEnv.getHtmlLabelName(240870L, "字段存在已填数据不允许删除"));
                    }
                }
                if(MapUtils.isNotEmpty(map)) {
                    result.add(map);
                }
                Map<String, Object> changeInfo = new HashMap<String, Object>();
                // result accumulates across all fields, not just this one. Once any earlier field
                // has failed, this and every later field take the error branch and are not queued
                // for deletion.
                if(result.isEmpty()) {
                    // Only a field that passes every check, with no earlier failures, is queued
                    // for the rewrite service as a deletion.
                    changeInfo.put("delFieldId", complexId != null ? complexId : fieldId );
                    changeInfo.put("columnName", columnName );
                    changeInfo.put("newSubFormId", subFormIdNew );
                    changeInfo.put("oldSubFormId", subFormId );
                    changeInfo.put("formId", formId );
                    changeFieldInfo.put((complexId != null ? complexId : fieldId),changeInfo);
                } else {
                    // 是否在校验改写时，在抛异常后还需要处理逻辑
                    if(formFieldCheckRewriteService.needCheckErrorResult()) {
                        // This stores a reference to the shared result list, so later additions to
                        // result also appear here.
                        changeInfo.put("errorList", result );
                        changeInfo.put("fieldDataCount", fieldDataCount );
                        changeFieldInfo.put((complexId != null ? complexId : fieldId),changeInfo);
                    }
                }
            }

        }


        if(!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId );
            rewriteParams.put("fieldInfo", changeFieldInfo );
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.deleteField(rewriteParams, employee);
            // Only an explicit FALSE status counts as a rejection; a null status is treated as a
            // pass. The rejection discards all collected errors and reports the service message
            // alone.
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(resultDto.getMsg()!=null) {
                    map.put("msg", resultDto.getMsg() );
                }
                if(resultDto.getMsgUrl()!=null) {
                    map.put("msgUrl", resultDto.getMsgUrl() );
                }
                if(resultDto.getMsgUrlTitle()!=null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle() );
                }
                // 0 is reported when the service names no target field.
                map.put("newFieldId", (resultDto.getTargetId()!=null? resultDto.getTargetId() : 0L) );
                result.clear();
                result.add(map);
            }
        }

        return result;
    }


    /**
     * 判断明细表删除的错误信息，如果有的话，则返回字段ID与错误信息
     */
    public List<Map<String, Object>> checkSubFormDelete(Long formId
            , Map<Long, JSONObject> newFieldJsonObjNeedDataCountMap
            , Map<String, Object> extendParams
            , SimpleEmployee employee) {
        // Unlike checkFieldDelete, the map keys here are sub-form IDs, and the layout lookup uses
        // them directly as field IDs.
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<Long, Map<String, Object>>();

        FormLayoutMultipleSearchEntity entity = new FormLayoutMultipleSearchEntity();
        entity.setFormId(formId);
        entity.setFieldIds(new ArrayList<>(newFieldJsonObjNeedDataCountMap.keySet()));
        Map<Long, List<FormLayoutMultipleDto>> mapByEntity = formLayoutMultipleService.getMapByEntity(entity,employee);

        Set<Long> layoutSubFormSet = mapByEntity.keySet();
        Map<Long, Integer> fieldDataCount = new HashMap<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjNeedDataCountMap.entrySet()) {
            Long subFormId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            if (newField.getBoolean("isDelete") != null && newField.getBoolean("isDelete")) {// 当前明细表是否被删除
                Map<String, Object> map = new HashMap<String, Object>();
                if (layoutSubFormSet.contains(subFormId)) {
                    map.put("newFieldId", subFormId);
                    map.put("oldFieldId", subFormId);
                    map.put("newSubFormId", subFormId);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", SystemEnv.getHtmlLabelName(240924L,"当前")+"【" + name + "】"+SystemEnv.getHtmlLabelName(231895L,"明细表")+SystemEnv.getHtmlLabelName(293957L,"已被布局引用，不允许删除"));
                    result.add(map);
                }
                Long formDataCount = formDataService.getFormDataCount(formId, subFormId, 1,
                        FormUtils.newArrayList(0, 1),employee);
                // A null count is treated as no data.
                if (formDataCount != null && formDataCount > 0) {// 当前明细表是否有数据
                    map.put("newFieldId", subFormId);
                    map.put("oldFieldId", subFormId);
                    map.put("newSubFormId", subFormId);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", SystemEnv.getHtmlLabelName(240924L,"当前")+"【" + name + "】"+SystemEnv.getHtmlLabelName(240909L,"明细表存在数据不能删除，请先彻底删除数据再删除明细表。"));
                    // Marks the sub form as having data; the value is only a flag, not a row
                    // count.
                    fieldDataCount.put(subFormId, 1);
                    result.add(map);
                }
            }
            Map<String, Object> changeInfo = new HashMap<String, Object>();
            // This block runs for every entry, including sub forms not marked for deletion.
            // Because result is shared across entries, one error routes all later entries to the
            // error branch.
            if(result.isEmpty()) {
                changeInfo.put("delFormId", subFormId );
                changeFieldInfo.put(subFormId,changeInfo);
            } else {
                // 是否在校验改写时，在抛异常后还需要处理逻辑
                if(formFieldCheckRewriteService.needCheckErrorResult()) {
                    changeInfo.put("errorList", result );
                    changeInfo.put("fieldDataCount", fieldDataCount );
                    changeFieldInfo.put(subFormId,changeInfo);
                }
            }

        }

        if(!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId );
            rewriteParams.put("fieldInfo", changeFieldInfo );
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkTableDelete(rewriteParams, employee);
            if(Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<String, Object>();
                if(resultDto.getMsg()!=null) {
                    map.put("msg", resultDto.getMsg() );
                }
                if(resultDto.getMsgUrl()!=null) {
                    map.put("msgUrl", resultDto.getMsgUrl() );
                }
                if(resultDto.getMsgUrlTitle()!=null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle() );
                }
                // Unlike the field check, the rejection target is reported as newSubFormId, with 0
                // when none is given.
                map.put("newSubFormId", (resultDto.getTargetId()!=null? resultDto.getTargetId() : 0L) );
                result.clear();
                result.add(map);
            }
        }


        return result;
    }

}
