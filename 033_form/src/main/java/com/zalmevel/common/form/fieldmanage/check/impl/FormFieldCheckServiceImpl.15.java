package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    /**
     * Checks option-template and cascade-level changes on choice fields. Fields missing from the
     * old map are skipped. Fields with filled data may not drop, change or newly gain a template,
     * and a ComboSelect may not change its level count. Each message carries the field and
     * sub-form ids. A rejection from the rewrite service replaces all messages with its own.
     */
    @Override
    public List<Map<String,Object>> checkFieldOptionTemplateChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<Long, String> fieldIndexMap, Map<String,Object> extendParams,SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long,Map<String,Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for(Map.Entry<Long,JSONObject> entry : newFieldJsonObjMap.entrySet()){
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            String templateId = newField.getString("templateId");
            // A blank templateId becomes null, so an empty string and a missing key compare the
            // same below.
            if(StringUtils.isEmpty(templateId)){
                templateId = null;
            }
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            if(oldField==null){
                continue;
            }
            formId = newField.getLong("formId");
            Long subFormId =  oldField.getLong("subFormId");
            Long subFormIdNew =  newField.getLong("subFormId");
            // A field outside any sub-form reports the form id as its sub-form id, for both old
            // and new.
            if(subFormIdNew == null){
                subFormIdNew = formId;
            }
            if(subFormId == null){
                subFormId = formId;
            }
            String templateIdOld = oldField.getString("templateId");
            // A field with no entry in fieldDataCount is treated as having no filled data. Only
            // the index rule for ComboSelect level changes applies to it, and it is never sent to
            // the rewrite service.
            if(!fieldDataCount.containsKey(fieldId)){
                if(ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)){
                    JSONArray selects = oldField.getJSONArray("selects");
                    if(!fieldIndexMap.isEmpty()){
                        JSONArray selects2 = newField.getJSONArray("selects");
                        // A level change is seen as a different number of selects entries. It is
                        // only checked when an index map exists and the new field carries selects.
                        if(selects2!=null && selects.size()!=selects2.size()){
                            // Old levels are scanned first. The first level whose fieldId is
                            // indexed adds one message and ends the scan.
                            for (Object json : selects){
                                JSONObject select = (JSONObject)json;
                                Long fieldId1 = select.getLong("fieldId");
                                if(!fieldIndexMap.containsKey(fieldId1)){
                                    continue;
                                }
                                Map<String,Object> map = new HashMap<>();
                                map.put("newFieldId",fieldId);
                                map.put("oldFieldId",fieldId);
                                map.put("newSubFormId",subFormIdNew);
                                map.put("oldSubFormId",subFormId);
                                map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(272113L, "此字段已存在索引，不能进行层级变更。"));
                                result.add(map);
                                break;
                            }
                            // New levels are checked only while result is still empty. Since
                            // result is shared by every field in the loop, a message from an
                            // earlier field also skips this check.
                            if(result.isEmpty()){
                                for (Object json : selects2){
                                    JSONObject select = (JSONObject)json;
                                    Long fieldId1 = select.getLong("fieldId");
                                    if(fieldIndexMap.containsKey(fieldId1)){
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("newFieldId",fieldId);
                                        map.put("oldFieldId",fieldId);
                                        map.put("newSubFormId",subFormIdNew);
                                        map.put("oldSubFormId",subFormId);
                                        map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(272113L, "此字段已存在索引，不能进行层级变更。"));
                                        result.add(map);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                continue;
            }

            if(ComponentType.Select.name().equalsIgnoreCase(componentKey)
                    || ComponentType.RadioBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.CheckBox.name().equalsIgnoreCase(componentKey)
                    || ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)) {
                // Removing the hasTemplate key from a field that has data is rejected, whatever
                // the template ids are.
                if(oldField.containsKey("hasTemplate") && !newField.containsKey("hasTemplate")){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240912L, "此字段存在已填数据，不可删除选项模板，关联关系。"));
                    result.add(map);
                }
                // The two branches add at most one message per field. The first fires when a
                // stored template differs case-insensitively from the new one, including a new one
                // that was blank. The second fires when the stored field had no template and the
                // new one sets one.
                if(oldField.get("templateId")!=null && StringUtils.isNotBlank(oldField.get("templateId").toString()) && !oldField.get("templateId").toString().equalsIgnoreCase(templateId)){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+ SystemEnv.getHtmlLabelName(240897L, "存在已填数据，不能进行修改数据源操作。"));
                    result.add(map);
                }else if((!oldField.containsKey("templateId")||StringUtils.isBlank(oldField.get("templateId").toString())) && templateId!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+ SystemEnv.getHtmlLabelName(240905L, "存在已填数据，不能进行变更数据源操作。"));
                    result.add(map);
                }
            }else if(ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)){
                JSONArray selects = oldField.getJSONArray("selects");
                // The stored level count is the size of the stored selectIds, and it is compared
                // with the size of the stored selects below.
                int comboSelectLevelOld = oldField.getJSONArray("selectIds").size();
                if(templateIdOld!=null && !templateIdOld.equalsIgnoreCase(templateId)){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240897L, "存在已填数据，不能进行修改数据源操作。"));
                    result.add(map);
                }else if(templateIdOld==null && templateId!=null){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240905L, "存在已填数据，不能进行变更数据源操作。"));
                    result.add(map);
                }
                if(comboSelectLevelOld!=selects.size()){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",fieldId);
                    map.put("oldFieldId",fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(240903L, "存在已填数据，不能进行下拉级别变更。"));
                    result.add(map);
                }
            }
            Map<String,Object> changeInfo = new HashMap<>();
            // result collects messages from all fields. Once any field has produced one, later
            // fields no longer send change info. They are forwarded with the error list only when
            // needCheckErrorResult is true.
            if(result.isEmpty()){
                changeInfo.put("oldTemplateId",oldField.getString("templateId"));
                changeInfo.put("newTemplateId",newField.getString("templateId"));
                changeInfo.put("oldComponentKey",oldField.getString("componentKey"));
                changeInfo.put("newComponentKey",newField.getString("componentKey"));
                changeInfo.put("oldSubFormId",oldField.getLong("subFormId"));
                changeInfo.put("newSubFormId",newField.getLong("subFormId"));
                changeInfo.put("formId",formId);
                changeFieldInfo.put(fieldId,changeInfo);
            }else{
                if(formFieldCheckRewriteService.needCheckErrorResult()){
                    changeInfo.put("errorList",result);
                    // Each entry carries the whole fieldDataCount map, not only this field's
                    // count.
                    changeInfo.put("fieldDataCount",fieldDataCount);
                    changeFieldInfo.put(fieldId,changeInfo);
                }
            }
        }
        // formId is the value read from the last field that reached the formId assignment in the
        // loop.
        if(!changeFieldInfo.isEmpty()){
            Map<String,Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId",formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldOptionTemplate(rewriteParams,employee);
            // Only an explicit FALSE status counts as a rejection, so a null status keeps the
            // local messages. A rejection drops every local message and returns just the service's
            // single entry.
            if(Boolean.FALSE.equals(resultDto.getStatus())){
                Map<String,Object> map = new HashMap<>();
                if(resultDto.getMsg()!=null){
                    map.put("msg",resultDto.getMsg());
                }
                if(resultDto.getMsgUrl()!=null){
                    map.put("msgUrl",resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle()!=null){
                    map.put("msgUrlTitle",resultDto.getMsgUrlTitle());
                }
                // A missing targetId is reported as newFieldId 0.
                map.put("newFieldId",resultDto.getTargetId()!=null?resultDto.getTargetId().longValue():0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Checks format changes on date, time and date-interval fields that have filled data. It then
     * asks the rewrite service to check the formats and, if still clean, the column type. Any
     * rejection replaces the local messages with a single entry.
     */
    @Override
    public List<Map<String, Object>> checkFieldDateTimeFormat(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams,SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long,Map<String,Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for(Map.Entry<Long,JSONObject> entry : newFieldJsonObjMap.entrySet()){
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            if(oldField==null){
                continue;
            }
            if(!fieldDataCount.containsKey(fieldId)){
                continue;
            }
            // When complexId is present it replaces fieldId in messages and as the changeFieldInfo
            // key. Two fields sharing one complexId therefore overwrite each other's entry.
            Long complexId = newField.getLong("complexId");
            formId = newField.getLong("formId");
            Long subFormId =  oldField.getLong("subFormId");
            Long subFormIdNew =  newField.getLong("subFormId");
            if(subFormIdNew == null){
                subFormIdNew = formId;
            }
            if(subFormId == null){
                subFormId = formId;
            }
            if(ComponentType.DateComponent.name().equalsIgnoreCase(componentKey) || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey)){
                // This only applies when the stored field has a format key. A new format that is
                // null counts as a change.
                if(oldField.containsKey("format") && !oldField.getString("format").equalsIgnoreCase(newField.getString("format"))){
                    Map<String,Object> map = new HashMap<>();
                    map.put("newFieldId",complexId!=null?complexId:fieldId);
                    map.put("oldFieldId",complexId!=null?complexId:fieldId);
                    map.put("newSubFormId",subFormIdNew);
                    map.put("oldSubFormId",subFormId);
                    map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(255639L, "此字段存在已填数据，不可更改格式。"));
                    result.add(map);
                }
            }else if(ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)){
                // For a DateInterval only the start format is compared. The end objects are still
                // forwarded in the change info.
                if(oldField.containsKey("start")){
                    JSONObject oldStartObj = oldField.getJSONObject("start");
                    JSONObject newStartObj = newField.getJSONObject("start");
                    if(oldStartObj.containsKey("format") && !oldStartObj.getString("format").equalsIgnoreCase(newStartObj.getString("format"))){
                        Map<String,Object> map = new HashMap<>();
                        map.put("newFieldId",complexId!=null?complexId:fieldId);
                        map.put("oldFieldId",complexId!=null?complexId:fieldId);
                        map.put("newSubFormId",subFormIdNew);
                        map.put("oldSubFormId",subFormId);
                        map.put("msg","【" + name + "】"+SystemEnv.getHtmlLabelName(255639L, "此字段存在已填数据，不可更改格式。"));
                        result.add(map);
                    }
                }
            }
            Map<String,Object> changeInfo = new HashMap<>();
            if(result.isEmpty()){
                // When no message exists, only date, time and interval fields are forwarded. Other
                // component types are skipped.
                if(ComponentType.DateComponent.name().equalsIgnoreCase(componentKey) || ComponentType.TimeComponent.name().equalsIgnoreCase(componentKey) || ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                    changeInfo.put("oldFormat",oldField.getString("format"));
                    changeInfo.put("newFormat",newField.getString("format"));
                    changeInfo.put("oldStart",oldField.getJSONObject("start"));
                    changeInfo.put("newStart",newField.getJSONObject("start"));
                    changeInfo.put("oldEnd",oldField.getJSONObject("end"));
                    changeInfo.put("newEnd",newField.getJSONObject("end"));
                    changeInfo.put("oldSubFormId",oldField.getLong("subFormId"));
                    changeInfo.put("newSubFormId",newField.getLong("subFormId"));
                    changeInfo.put("formId",formId);
                    changeFieldInfo.put(complexId!=null?complexId:fieldId,changeInfo);
                }
            }else{
                if(formFieldCheckRewriteService.needCheckErrorResult()){
                    changeInfo.put("errorList",result);
                    changeInfo.put("fieldDataCount",fieldDataCount);
                    changeFieldInfo.put(complexId!=null?complexId:fieldId,changeInfo);
                }
            }
        }
        if(!changeFieldInfo.isEmpty()){
            Map<String,Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId",formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkDateTimeFormat(rewriteParams,employee);
            if(Boolean.FALSE.equals(resultDto.getStatus())){
                Map<String,Object> map = new HashMap<>();
                if(resultDto.getMsg()!=null){
                    map.put("msg",resultDto.getMsg());
                }
                if(resultDto.getMsgUrl()!=null){
                    map.put("msgUrl",resultDto.getMsgUrl());
                }
                if(resultDto.getMsgUrlTitle()!=null){
                    map.put("msgUrlTitle",resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId",resultDto.getTargetId()!=null?resultDto.getTargetId().longValue():0L);
                result.clear();
                result.add(map);
            }
            // The column-type check runs only when neither the local checks nor
            // checkDateTimeFormat left a message in result.
            if(result.isEmpty()){
                resultDto = formFieldCheckRewriteService.checkColumnType(rewriteParams,employee);
                if(Boolean.FALSE.equals(resultDto.getStatus())){
                    Map<String,Object> map = new HashMap<>();
                    if(resultDto.getMsg()!=null){
                        map.put("msg",resultDto.getMsg());
                    }
                    if(resultDto.getMsgUrl()!=null){
                        map.put("msgUrl",resultDto.getMsgUrl());
                    }
                    if(resultDto.getMsgUrlTitle()!=null){
                        map.put("msgUrlTitle",resultDto.getMsgUrlTitle());
                    }
                    map.put("newFieldId",resultDto.getTargetId()!=null?resultDto.getTargetId().longValue():0L);
                    result.clear();
                    result.add(map);
                }
            }
        }
        return result;
    }
}
