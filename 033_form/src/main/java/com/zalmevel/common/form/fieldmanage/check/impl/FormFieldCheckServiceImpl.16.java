package com.zalmevel.common.form.fieldmanage.check.impl;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.browser.service.option.FormOptionDataService;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.datasource.FormdataTemplate;
import com.zalmevel.common.form.dto.msg.FormFieldBindRelDto;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckRewriteService;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.formmanage.entity.FormFieldCheckRewriteResultDto;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    private FormFieldCheckRewriteService formFieldCheckRewriteService;

    @Autowired
    private FormFieldService formFieldService;

    @Autowired
    private FormOptionDataService formOptionDataService;

    /**
     * 字段父子关联关系最多层级
     */
    @Value("${com.form.field.option.levels:5}")
    private int MAX_PARENT_SON_FIELD_LEVEL = 5;

    /**
     * Only fields present in both maps are examined. The returned list holds one map per error,
     * and it is empty when nothing blocks the change. bindFieldRelList in extendParams and
     * needCleanFormDataRedundancyFields in customMap are filled in place for the caller.
     */
    @Override
    public List<Map<String, Object>> checkFieldEbuilderFormat(String module, Map<Long, Integer> fieldDataCount,
        Map<Long, JSONObject> newFieldJsonObjMap, Map<Long, JSONObject> oldFieldJsonObjMap, Map<String, Object> customMap, Map<String, Object> extendParams,
        SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();

        Map<Long, Map<String, Object>> changeFieldInfo = new HashMap<>();

        // Only the formId of the last field that has an old version reaches rewriteParams.
        Long formId = 0L;
        for(Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();
            String componentKeyNew = newField.getString("componentKey");
            String name = newField.getString("title");
            JSONObject oldField = oldFieldJsonObjMap.get(fieldId);
            if (oldField == null)
               continue;

            Long subFormId = oldField.getLong("subFormId");
            Long subFormIdNew = newField.getLong("subFormId");
            formId = newField.getLong("formId");

            String componentKey = oldField.getString("componentKey");
            // This list lives in extendParams and is shared by every field in the loop, so entries
            // pile up across iterations. Binding changes are recorded before the filled-data
            // check, so fields without data are included too.
            List<FormFieldBindRelDto> bindFieldRelList = extendParams.containsKey("bindFieldRelList") ? (List<FormFieldBindRelDto>)extendParams.get("bindFieldRelList") : new ArrayList<>();
            if(ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey) && ComponentType.Ebuilder.name().equalsIgnoreCase(componentKeyNew)) {
                JSONArray sformIdOld = oldField.getJSONArray("relateViewData");
                JSONArray sformId = newField.getJSONArray("relateViewData");
                Boolean openRelateView = newField.getBoolean("openRelateView");
                Boolean openRelateViewOld = oldField.getBoolean("openRelateView");
                // A change to openRelateView always counts. relateViewData counts only when the
                // old value exists and the new one is missing or differs as JSON text, ignoring
                // case.
                if ((openRelateViewOld == null && openRelateView != null) ||!Objects.equals(openRelateViewOld, openRelateView) || (sformIdOld != null && (sformId == null || !sformIdOld.toJSONString().equalsIgnoreCase(sformId.toJSONString())))) {
                    JSONObject fieldConfig = new JSONObject();
                    fieldConfig.put("openRelateView", newField.getBoolean("openRelateView"));
                    fieldConfig.put("relateViewData", newField.getJSONArray("relateViewData"));
                    bindFieldRelList.add(new FormFieldBindRelDto(fieldId.toString(), name, module, formId.toString(), "", newField.getString("componentKey"), fieldConfig));
                    extendParams.put("bindFieldRelList", bindFieldRelList);
                }
            }

            //字段没有已填数据，不做以下校验
            if (!fieldDataCount.containsKey(fieldId))
                continue;

            if(ComponentType.Ebuilder.name().equalsIgnoreCase(componentKey) && ComponentType.Ebuilder.name().equalsIgnoreCase(componentKeyNew)) {
                String sformIdOld = oldField.getString("sformId");
                String customPrimaryKeyOld = oldField.getString("customPrimaryKey");
                String sformId = newField.getString("sformId");
                String customPrimaryKey = newField.getString("customPrimaryKey");
                Long rowId = newField.getLong("rowId");
                // Both lock checks only apply when there was an old value. A rowId of -9 skips
                // both checks.
                if (sformIdOld != null && !sformIdOld.equalsIgnoreCase(sformId) && !Objects.equals(rowId, -9L)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(273369L, "此字段存在已填数据，不可更改关联表单。"));
                    result.add(map);
                }

                if (customPrimaryKeyOld != null && !customPrimaryKeyOld.equalsIgnoreCase(customPrimaryKey) && !Objects.equals(rowId, -9L)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", fieldId);
                    map.put("newSubFormId", subFormIdNew);
                    map.put("oldSubFormId", subFormId);
                    map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(273370L, "此字段存在已填数据，不可更改自定义主键。"));
                    result.add(map);
                }

                //数据标题发生变化，则需要清理该字段的冗余数据
                String oldDataTitle = newField.getString("dataTitle");
                String newDataTitle = oldField.getString("dataTitle");
                // Any difference, including null on just one side, queues the field for cleanup.
                // The list is created on first use and stored back into customMap.
                if (!Objects.equals(oldDataTitle, newDataTitle)){
                    List<Long> needCleanFormDataRedundancyFields = (List<Long>) customMap.getOrDefault("needCleanFormDataRedundancyFields", new ArrayList<>());
                    needCleanFormDataRedundancyFields.add(fieldId);
                    customMap.put("needCleanFormDataRedundancyFields", needCleanFormDataRedundancyFields);
                }
            }

            Map<String, Object> changeInfo = new HashMap<>();
            // result is shared across fields. Once any earlier field has added an error, later
            // fields get no plain change entry. They are passed on with the error list only if the
            // rewrite service asks for it.
            if (result.isEmpty()) {
                changeInfo.put("newFieldId", fieldId);
                changeInfo.put("oldFieldId", fieldId);
                changeInfo.put("newSubFormId", subFormIdNew);
                changeInfo.put("oldSubFormId", subFormId);
                changeInfo.put("formId", formId);

                changeFieldInfo.put(fieldId, changeInfo);
                continue;
            }

            if(formFieldCheckRewriteService.needCheckErrorResult()) {
                changeInfo.put("errorList", result);
                changeInfo.put("fieldDataCount", fieldDataCount);
                changeFieldInfo.put(fieldId, changeInfo);
            }
        }

        if (!changeFieldInfo.isEmpty()) {
            Map<String, Object> rewriteParams = new HashMap<>();
            rewriteParams.put("formId", formId);
            rewriteParams.put("fieldInfo", changeFieldInfo);
            FormFieldCheckRewriteResultDto resultDto = formFieldCheckRewriteService.checkFieldEbuilderFormat(rewriteParams, employee);
            // A failed rewrite check discards all local errors and returns its own single entry.
            // newFieldId is 0 when it names no target.
            if (Boolean.FALSE.equals(resultDto.getStatus())) {
                Map<String, Object> map = new HashMap<>();
                if(resultDto.getMsg() != null) {
                    map.put("msg", resultDto.getMsg());
                }

                if(resultDto.getMsgUrl() != null) {
                    map.put("msgUrl", resultDto.getMsgUrl());
                }

                if(resultDto.getMsgUrlTitle() != null) {
                    map.put("msgUrlTitle", resultDto.getMsgUrlTitle());
                }
                map.put("newFieldId", resultDto.getTargetId() != null ? resultDto.getTargetId().longValue() : 0L);
                result.clear();
                result.add(map);
            }
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> checkSourceCountryUnique(Map<Long, JSONObject> newFieldJsonObjMap, Map<String, Object> customMap, Map<String, Object> extendParams,
        SimpleEmployee employee) {
        List<Map<String, Object>> result = new ArrayList<>();
        for(Map.Entry<Long, JSONObject> entry : newFieldJsonObjMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject newField = entry.getValue();

            Long formId = newField.getLong("formId");
            String componentKeyNew = newField.getString("componentKey");
            if(ComponentType.SourceCountry.name().equalsIgnoreCase(componentKeyNew)) {
                FormField sourceCountryField = formFieldService.listSourceCountryField(formId, employee);
                // A matching field that is in the recycle bin still blocks a new one; only the
                // message differs.
                if (sourceCountryField != null && !sourceCountryField.getId().equals(fieldId)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("newFieldId", fieldId);
                    map.put("oldFieldId", sourceCountryField.getId());
                    map.put("formId", newField.getLong("formId"));
                    if (sourceCountryField.isDelete()) {
                        map.put("msg", SystemEnv.getHtmlLabelName(284886L, "所属国家字段已存在于回收站，不可重复添加"));
                    } else {
                        map.put("msg", SystemEnv.getHtmlLabelName(284887L, "所属国家字段已存在，不可重复添加"));
                    }
                    result.add(map);
                } else {
                    // The first SourceCountry field that is either the existing one or has no
                    // rival ends the scan. Later fields are not checked.
                    return result;
                }
            }
        }

        return result;
    }

    /**
     * Returns an empty map when field or fieldId is missing. Otherwise it returns name and
     * newFieldId, and a msg key means the check failed.
     */
    private Map<String, Object> checkParentIsCurrentGrandSon(JSONObject field, JSONArray options,
                                                            Map<Long, JSONObject> newFieldObjsMap, Map<Long, JSONObject> oldFieldObjsMap) {
        Map<String, Object> map = new HashMap<>();
        if(field == null || field.get("fieldId") == null) {
            return map;
        }

        Long fieldId = field.getLong("fieldId");
        JSONArray parentIds = field.getJSONArray("parentId");
        // Only the first parent id is used; -1 stands for no parent.
        Long parentId = parentIds == null || parentIds.isEmpty() ? -1L : parentIds.getLong(0).longValue();

        String name = field.getString("title");
        map.put("name", name);
        map.put("newFieldId", fieldId);
        // The check goes on only for a field with parentId and no complexId, or one that has a
        // hasTemplate key.
        if(!((field.containsKey("parentId") && field.get("complexId") == null) || field.containsKey("hasTemplate"))) {
            //没有父字段且不是模板选项时不需要判断
            return map;
        }

        List<JSONObject> parentList = new ArrayList<>();
        Map<Long, List<JSONObject>> parentChildMap = new HashMap<>();

        getParentField(parentList, oldFieldObjsMap, parentId, fieldId, map);
        getChildField(parentChildMap, oldFieldObjsMap, fieldId, parentId, map);
        // A msg left in map by either lookup stops the check before counting levels.
        if(map.containsKey("msg")) {
            return map;
        }

        int childMaxLevels = getChildMaxLevels(parentChildMap, fieldId);
        // The count is levels below, plus ancestors, plus one for this field. With the default
        // limit of 5, two ancestors and two child levels give 5, which passes; a third ancestor
        // gives 6 and is rejected.
        if (childMaxLevels + parentList.size() + 1 > MAX_PARENT_SON_FIELD_LEVEL) {
            map.put("msg", "【" + name + "】" + SystemEnv.getHtmlLabelName(284156L, "当前字段父子关联关系不能超过") + MAX_PARENT_SON_FIELD_LEVEL + SystemEnv.getHtmlLabelName(190831L, "级"));
            return map;
        }

        //校验父字段和选项模板字段默认值
        checkParentFieldDefOption(parentList, parentChildMap.get(fieldId), options, newFieldObjsMap, map);
        if(map.containsKey("msg")) {
            return map;
        }

        if(field.getLong("templateId") != null) {
            //判断选项模板是否符合需求
            checkParentTemplateLevel(parentList.size() + childMaxLevels, field.getLong("templateId"), name, map);
            if(map.containsKey("msg")) {
                return map;
            }
        }

        return map;
    }

    /**
     * Counts of sibling subtrees are added together. A field with two children that each have one
     * child counts 3. Children without fieldId are skipped.
     */
    private int getChildMaxLevels(Map<Long, List<JSONObject>> parentChildMap, Long parentId) {
        int maxChildLevels = 0;
        if(parentChildMap.containsKey(parentId)) {
            List<JSONObject> formFields = parentChildMap.get(parentId);
            if(CollectionUtils.isNotEmpty(formFields)) {
                ++maxChildLevels;
                for(JSONObject formField : formFields) {
                    Long fieldId = formField.getLong("fieldId");
                    if(fieldId == null) {
                        continue;
                    }

                    maxChildLevels += getChildMaxLevels(parentChildMap, fieldId);
                }
            }
        }

        return maxChildLevels;
    }

    /**
     * 校验模板选项层级是否符合要求
     */
    private void checkParentTemplateLevel(int levels, Long templateId, String title, Map<String, Object> map) {
        FormdataTemplate formdataTemplate = new FormdataTemplate();
        formdataTemplate.setId(templateId);
        FormdataTemplate formTemplate = formOptionDataService.queryDataSourcesByTemplate(formdataTemplate);
        if(formTemplate != null && formTemplate.getDropDownLevel() != null) {
            // The template needs at least levels + 1 drop-down levels. For example, one parent and
            // one child level give levels 2, so it needs 3. A non-numeric dropDownLevel makes
            // Integer.parseInt throw.
            if (Integer.parseInt(formTemplate.getDropDownLevel()) < (levels + 1)) {
                map.put("msg", "【" + title + "】" + SystemEnv.getHtmlLabelName(240907L, "字段选项模板失败，选项模板层级不足，请选择正确的选项模板。"));
            }
        }
    }
}
