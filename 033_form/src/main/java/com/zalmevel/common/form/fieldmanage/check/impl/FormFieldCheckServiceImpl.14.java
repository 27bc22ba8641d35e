package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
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

/**
 * Validates edits to form fields against their saved versions. Each check returns one map per
 * problem, holding ids and a "msg", and an empty list means the edit passes.
 */
@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    /**
     * Runs after the local checks. Its result can replace the whole local error list.
     */
    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    /**
     * Rejects moves between the main table and detail tables, and between detail tables. When
     * isPhysical is set, it also rejects moves between physical tables.
     */
    public List<Map<String, Object>> checkFieldLocation(Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, boolean isPhysical, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();
        //检查字段是否跨主明细
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            String componentKey = newField.getString("componentKey");
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            // Fields with no old version are new and have no earlier position to compare against.
            if (oldField == null || ComponentConfig.isFieldManagerReadOnlyComponent(componentKey)) continue;
            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            Long formTableId = oldField.getLong("formTableId");
            Long formTableIdNew = newField.getLong("formTableId");
            //主表字段不能移动到明细
            if (subFormIdNew != null && subFormId == null) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("oldFieldId", fieldId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", null);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272107L, "此字段不是明细表字段，不可将字段调整到明细表"));
                result.add(map);
                //明细字段不能移动到主表
            } else if (subFormIdNew == null && subFormId != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("newSubFormId", null);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272108L, "此字段不是主表字段，不可将字段调整到主表"));
                result.add(map);
                //不同明细表也不能移动
            } else if (subFormIdNew != null && !subFormIdNew.equals(subFormId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("newSubFormId", subFormIdNew);
                map.put("oldSubFormId", subFormId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272111L, "此字段不属于当前明细表，不能更改位置"));
                result.add(map);
            }
            // Physical-table moves are checked only for main-table fields that stay in the main
            // table, and never for DataTable. For such fields the sub-form branches above cannot
            // fire, so each field gets at most one entry.
            if (isPhysical && !ComponentConfig.isFieldManagerReadOnlyComponent(componentKey) && !ComponentType.DataTable.name().equalsIgnoreCase(componentKey) && subFormId == null && subFormIdNew == null && formTableIdNew != null && formTableId != null && !formTableIdNew.equals(formTableId)) {
                Map<String, Object> map = new HashMap<>();
                map.put("newFieldId", fieldId);
                map.put("newFormTableId", formTableIdNew);
                map.put("oldFormTableId", formTableId);
                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(272112L, "此字段不属于当前物理表，不能更改位置"));
                result.add(map);
            }

        }
        return result;
    }

    /**
     * Rejects a change of browser type on fields that already hold data, then lets the rewrite
     * service pass its own judgement on the collected fields.
     */
    public List<Map<String, Object>> checkFieldBrowserTypeChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        // This ends up as the formId of the last field that had data. It is sent only when
        // changeFieldInfo is non-empty, so the starting 0 never reaches the rewrite service.
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            // Only fields that have an entry in fieldDataCount (the count itself is not looked at)
            // and an old version are checked.
            if (fieldDataCount.containsKey(fieldId) && jsonObject != null) {
                formId = newField.getLong("formId");
                Long subFormId = jsonObject.getLong("subFormId");
                Long subFormIdNew = newField.getLong("subFormId");
                // A null subFormId marks a main-table field, and formId stands in for it so that
                // results always carry both ids. For example, a main-table field on form 100 is
                // reported with subFormId 100.
                if (subFormIdNew == null) subFormIdNew = formId;
                if (subFormId == null) subFormId = formId;

                if (ComponentType.RelateBrowser.name().equalsIgnoreCase(componentKey)) {
                    if (jsonObject.containsKey("browserType")) {
                        JSONObject oldBrowserTypeObj = jsonObject.getJSONObject("browserType");
                        JSONObject newBrowserTypeObj = newField.getJSONObject("browserType");
                        // If the old browser type has no module and type, there is nothing to
                        // compare and any new type is accepted. The values compare as
                        // "module#type" without regard to case.
                        if (oldBrowserTypeObj.containsKey("module") && oldBrowserTypeObj.containsKey("type")) {
                            if (!(oldBrowserTypeObj.getString("module") + "#" + oldBrowserTypeObj.getString("type")).equalsIgnoreCase(newBrowserTypeObj.getString("module") + "#" + newBrowserTypeObj.getString("type"))) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("newFieldId", fieldId);
                                map.put("oldFieldId", fieldId);
                                map.put("newSubFormId", subFormIdNew);
                                map.put("oldSubFormId", subFormId);
                                map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(255637L, "此字段存在已填数据，不可更改浏览类型。"));
                                result.add(map);
                            }
                        }
                    }
                }
                Map<String, Object> changeInfo = new HashMap<>();
                // The result list is shared by every field in the loop, so once any earlier field
                // has failed, each later field takes the else branch. Its errorList then points at
                // that same shared list, which keeps growing, not at a copy of its own errors.
                if (result.isEmpty()) {
                    changeInfo.put("oldSubFormId", subFormId);
                    changeInfo.put("newSubFormId", subFormIdNew);
                    changeInfo.put("oldBrowserTypeObj", jsonObject.getJSONObject("browserType"));
                    changeInfo.put("newBrowserTypeObj", newField.getJSONObject("browserType"));
                    changeInfo.put("formId", formId);
                    changeFieldInfo.put(fieldId, changeInfo);
                } else {
                    // When the rewrite service does not ask for error results, failing fields are
                    // left out of changeFieldInfo, and it only sees the fields that passed.
                    if (formFieldCheckRewriteService.needCheckErrorResult()) {
                        // 保存校验错误信息用于改写时的处理依据
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }
        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldBrowserTypeChange(rewriteParams, employee);
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null)
                    map.put("msg", resultDto.getMsg());
                if (resultDto.getMsgUrl() != null)
                    map.put("msgUrl", resultDto.getMsgUrl());
                if (resultDto.getMsgUrlTitle() != null)
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                // A missing targetId is reported as field id 0.
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                // A FALSE status from the rewrite service throws away every local error and leaves
                // a single entry. Any other status, including null, keeps the local errors as they
                // are, so the rewrite service can add a block here but never lift one.
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Rejects changes to option value keys on fields that already hold data. Both flipping the
     * openValueKey switch and editing a key while it stays on are covered.
     */
    public List<Map<String, Object>> checkFieldOptionKeyChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            if (fieldDataCount.containsKey(fieldId) && jsonObject != null) {
                formId = newField.getLong("formId");
                Long subFormId = jsonObject.getLong("subFormId");
                Long subFormIdNew = newField.getLong("subFormId");
                if (subFormIdNew == null) subFormIdNew = formId;
                if (subFormId == null) subFormId = formId;
                // An absent openValueKey counts as "false". The comparison is exact string
                // equality, so "true" and "TRUE" count as a change.
                String oldOpenValueKey = "false";
                if (jsonObject.containsKey("openValueKey")) {
                    oldOpenValueKey = jsonObject.getString("openValueKey");
                }
                String newOpenValueKey = "false";
                if (newField.containsKey("openValueKey")) {
                    newOpenValueKey = newField.getString("openValueKey");
                }
                if (!oldOpenValueKey.equals(newOpenValueKey)) {
                    //开关状态改变，非模板字段不允许
                    if (StringUtils.isEmpty(jsonObject.getString("templateId")) && StringUtils.isEmpty(newField.getString("templateId"))) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("newFieldId", fieldId);
                        map.put("oldFieldId", fieldId);
                        map.put("newSubFormId", subFormIdNew);
                        map.put("oldSubFormId", subFormId);
                        map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240920L, "字段开启选项value值不允许编辑！"));
                        result.add(map);
                    }
                } else {
                    // When the key switch stays on, existing options must keep their valueKey.
                    // Options with a selectionId not seen before pass. When it stays off, nothing
                    // is checked.
                    if ("true".equals(newOpenValueKey)) {
                        //之前开启  之后开启
                        JSONArray options = jsonObject.getJSONArray("options");
                        Map<String, String> optionIdAndValue = new HashMap<>();
                        for (Object fieldOption : options) {
                            JSONObject option = (JSONObject) fieldOption;
                            optionIdAndValue.put(option.getString("selectionId"), option.getString("valueKey"));
                        }
                        JSONArray optionsNew = newField.getJSONArray("options");
                        checkValueKeyHasChange(fieldId, subFormId, subFormIdNew, name, optionsNew, optionIdAndValue, result);
                    }
                }
                Map<String, Object> changeInfo = new HashMap<>();
                if (result.isEmpty()) {
                    changeInfo.put("newFieldId", fieldId);
                    changeInfo.put("oldFieldId", fieldId);
                    changeInfo.put("newSubFormId", subFormIdNew);
                    changeInfo.put("oldSubFormId", subFormId);
                    changeInfo.put("formId", formId);
                    changeFieldInfo.put(fieldId, changeInfo);
                } else {
                    if (formFieldCheckRewriteService.needCheckErrorResult()) {
                        // 保存校验错误信息用于改写时的处理依据
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }

        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldOptionKeyChange(rewriteParams, employee);
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null)
                    map.put("msg", resultDto.getMsg());
                if (resultDto.getMsgUrl() != null)
                    map.put("msgUrl", resultDto.getMsgUrl());
                if (resultDto.getMsgUrlTitle() != null)
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Walks new options depth-first through "children" and adds one entry per changed option, so a
     * single field can produce several entries. A missing valueKey counts as "": an old "1"
     * against a new option with no valueKey is reported.
     */
    private void checkValueKeyHasChange(Long fieldId, Long subFormId, Long subFormIdNew, String name, JSONArray newOptions, Map<String, String> oldOptionIdAndValue, List<Map<String, Object>> result) {
        newOptions.forEach(option -> {
            JSONObject newOption = (JSONObject) option;
            String selectionId = newOption.getString("selectionId");
            if (oldOptionIdAndValue.containsKey(selectionId)) {
                String newValueKey = "";
                if (newOption.containsKey("valueKey"))
                    newValueKey = newOption.getString("valueKey");
                if (!oldOptionIdAndValue.get(selectionId).equals(newValueKey)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240871L, "字段选项value值保存后不允许编辑！"));
                    result.add(map);
                }
            }
            if (newOption.containsKey("children")) {
                JSONArray childrenArray = newOption.getJSONArray("children");
                checkValueKeyHasChange(fieldId, subFormId, subFormIdNew, name, childrenArray, oldOptionIdAndValue, result);
            }
        });
    }

    /**
     * Rejects turning on defaultSuperior, or changing enableAggregation, on Employee and
     * EmployeeScope fields that already hold data.
     */
    public List<Map<String, Object>> checkFieldEmployeeAggregationChange(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> extendParams, SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();
        Long formId = 0L;
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String name = newField.getString("title");
            String componentKey = newField.getString("componentKey");
            JSONObject jsonObject = oldFieldJsonObjMap.get(fieldId);
            if (fieldDataCount.containsKey(fieldId) && jsonObject != null) {
                formId = newField.getLong("formId");
                Long subFormId = jsonObject.getLong("subFormId");
                Long subFormIdNew = newField.getLong("subFormId");
                if (subFormIdNew == null) subFormIdNew = formId;
                if (subFormId == null) subFormId = formId;

                if (ComponentType.Employee.name().equalsIgnoreCase(componentKey) || ComponentType.EmployeeScope.name().equalsIgnoreCase(componentKey)) {
                    if (ComponentType.Employee.name().equalsIgnoreCase(componentKey)) {
                        Boolean defaultSuperior = jsonObject.getBoolean("defaultSuperior");
                        Boolean defaultSuperiorNew = newField.getBoolean("defaultSuperior");
                        // Only switching defaultSuperior on is rejected, with an absent old value
                        // read as off. Switching it off is allowed.
                        if ((defaultSuperior == null || !defaultSuperior) && (defaultSuperiorNew != null && defaultSuperiorNew)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(240904L, "此字段存在已填数据，不可开启【动态获取上级】功能。"));
                            result.add(map);
                        }
                    }
                    // Checked only when the old field has the key. A new value that is missing
                    // compares as unequal, so dropping the key is reported as a change.
                    if (jsonObject.containsKey("enableAggregation")) {
                        String enableAggregation = jsonObject.getString("enableAggregation");
                        String newEnableAggregation = newField.getString("enableAggregation");
                        if (!enableAggregation.equalsIgnoreCase(newEnableAggregation)) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("newFieldId", fieldId);
                            map.put("oldFieldId", fieldId);
                            map.put("newSubFormId", subFormIdNew);
                            map.put("oldSubFormId", subFormId);
                            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(256867L, "此字段存在已填数据，不可修改聚合开关配置。"));
                            result.add(map);
                        }
                    }
                }

                Map<String, Object> changeInfo = new HashMap<>();
                if (result.isEmpty()) {
                    changeInfo.put("newFieldId", fieldId);
                    changeInfo.put("oldFieldId", fieldId);
                    changeInfo.put("newSubFormId", subFormIdNew);
                    changeInfo.put("oldSubFormId", subFormId);
                    changeInfo.put("formId", formId);
                    changeFieldInfo.put(fieldId, changeInfo);
                } else {
                    if (formFieldCheckRewriteService.needCheckErrorResult()) {
                        // 保存校验错误信息用于改写时的处理依据
                        changeInfo.put("errorList", result);
                        changeInfo.put("fieldDataCount", fieldDataCount);
                        changeFieldInfo.put(fieldId, changeInfo);
                    }
                }
            }
        }
        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldEmployeeAggregationChange(rewriteParams, employee);
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if (resultDto.getMsg() != null)
                    map.put("msg", resultDto.getMsg());
                if (resultDto.getMsgUrl() != null)
                    map.put("msgUrl", resultDto.getMsgUrl());
                if (resultDto.getMsgUrlTitle() != null)
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }
        return result;
    }

    /**
     * Unlike the checks above, this runs for every field, including new ones and ones without
     * data. A map returned without "msg" counts as a pass.
     */
    public List<Map<String, Object>> checkFieldOptionParentLevels(Map<Long, Integer> fieldDataCount, Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldAllFields, Map<String, Object> extendParams) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKey = newField.getString("componentKey");
            JSONObject jsonObject = oldAllFields.get(fieldId);
            Long formId = newField.getLong("formId");
            // New fields have no old entry, so subFormId falls back to formId like the new id
            // does.
            Long subFormId = jsonObject != null ? jsonObject.getLong("subFormId") : null;
            Long subFormIdNew = newField.getLong("subFormId");
            if (subFormIdNew == null) subFormIdNew = formId;
            if (subFormId == null) subFormId = formId;
            if (ComponentType.Select.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.RadioBox.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.CheckBox.name().equalsIgnoreCase(componentKey) ||
                    ComponentType.SelectMultiple.name().equalsIgnoreCase(componentKey)) {
                Map<String, Object> map = checkParentIsCurrentGrandSon(newField, newField.getJSONArray("options"), newFieldJsonObjMap, oldAllFields);
                if (map.containsKey("msg")) {
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    result.add(map);
                }
            }
        }

        return result;
    }

}
