package com.zalmevel.common.form.fieldmanage.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.field.MobileInteractData;
import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.common.form.data.option.FormDataOptionService;
import com.zalmevel.common.form.fieldmanage.service.FormFieldManageBaseService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.field.FormFieldService;
import com.zalmevel.common.form.physical.entity.FormTableField;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Base service that annotates form field JSON with whether fields and their options already hold
 * data. Callers use the protected methods.
 */
@Service("formFieldManageBaseService")
@AopClass
public class FormFieldManageBaseServiceImpl implements FormFieldManageBaseService {


    @Autowired
    private FormFieldService formFieldService;
    @Autowired
    private FormDataService formDataService;
    @Autowired
    private FormDataOptionService formDataOptionService;
    @Autowired
    @Qualifier("mobileInteractService")
    private MobileInteractService mobileInteractService;


    /**
     * Marks entries of fieldList in place. Fields and matching sub-items get dataCount 1 when they
     * hold data, then options get their usage counts. Entries without data get no dataCount key at
     * all.
     */
    protected void listFormFieldObjDataCount(List<JSONObject> fieldList, Long formId, SimpleEmployee employee) {
        List<Long> fieldIds = new ArrayList<>();
        List<Long> mobileInteractFieldIds = new ArrayList<>();
        Map<Long, List<FormField>> complexIdRel = new LinkedHashMap<>();
        List<Long> complexId = new ArrayList<>();
        for (JSONObject jsonObject : fieldList) {
            String componentKey = jsonObject.getString("componentKey");
            Long fieldId = jsonObject.getLong("fieldId");
            // Complex components are queried through their sub-fields, not their own id.
            // DateInterval is the exception and is expanded through the complex-field lookup
            // below.
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                if (!ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
                    JSONArray selectIds = jsonObject.getJSONArray("selectIds");
                    // Sub-field ids come from the first non-empty source: selectIds, then
                    // checkBoxIds, then the fieldId of start and end.
                    if (selectIds == null || selectIds.isEmpty()) {
                        selectIds = jsonObject.getJSONArray("checkBoxIds");
                        if (selectIds == null || selectIds.isEmpty()) {
                            selectIds = new JSONArray();
                            JSONObject start = jsonObject.getJSONObject("start");
                            JSONObject end = jsonObject.getJSONObject("end");
                            if (start != null) {
                                selectIds.add(start.getString("fieldId"));
                            }
                            if (end != null) {
                                selectIds.add(end.getString("fieldId"));
                            }
                        }
                    }
                    if (!selectIds.isEmpty()) {
                        for (Object selectId : selectIds) {
                            // Each id must be numeric; a non-numeric string throws
                            // NumberFormatException and aborts the whole call.
                            fieldIds.add(Long.parseLong(selectId.toString()));
                        }
                    }
                    continue;
                }
                complexId.add(fieldId);
                continue;
            }
            if (ComponentType.MobileInteraction.name().equalsIgnoreCase(componentKey)) {
                mobileInteractFieldIds.add(fieldId);
                continue;
            }
            fieldIds.add(fieldId);

        }
        if (CollectionUtils.isNotEmpty(complexId)) {
            // DateInterval fields are expanded to their child fields, whose ids join the data
            // query.
            List<FormField> list = formFieldService.listComplexFieldByIds(complexId, employee);
            if (CollectionUtils.isNotEmpty(list)) {
                list.forEach(field -> {
                    fieldIds.add(field.getId());
                    Long comId = field.getComplexField().getId();
                    List<FormField> complexChildrenList = complexIdRel.getOrDefault(comId, new ArrayList<>());
                    complexChildrenList.add(field);
                    complexIdRel.put(comId, complexChildrenList);
                });
            }
        }
        List<Long> longs = formDataService.listFormFieldHasData(formId, fieldIds,false, employee);
        if (!mobileInteractFieldIds.isEmpty()) {
            // The null guard matters only here, because mobile ids are appended. Without mobile
            // fields a null result falls through to the empty check below.
            if (longs == null) {
                longs = new ArrayList<>();
            }
            List<MobileInteractData> mobileInteractData = mobileInteractService.listMobileInteractHasData(mobileInteractFieldIds, employee);
            if (CollectionUtils.isNotEmpty(mobileInteractData)) {
                for (MobileInteractData mobile : mobileInteractData) {
                    if (mobile.getFieldId() != null) {
                        longs.add(mobile.getFieldId());
                    }
                }
            }
        }
        // When no field has data, return before option counts are queried, so neither fields nor
        // options get a dataCount written.
        if (CollectionUtils.isEmpty(longs)) {
            return;
        }
        Map<Long, List<String>> fieldOptions = new LinkedHashMap<>();
        for (JSONObject jsonObject : fieldList) {
            String componentKey = jsonObject.getString("componentKey");
            Long fieldId = jsonObject.getLong("fieldId");
            // counts is a 0/1 flag, not a number of rows.
            int counts = 0;
            for (Long aLong : longs) {
                // A direct hit on the field's own id ends the scan for this field.
                if (aLong.equals(fieldId)) {
                    counts = 1;
                    break;                }
                // For a complex field each data id is checked against its sub-items, so successive
                // ids can flag several sub-items. The field itself is flagged as soon as one
                // sub-item is.
                if (ComponentConfig.isComPlexComponent(componentKey)) {
                    JSONArray selects = jsonObject.getJSONArray("selects");
                    if (selects != null && !selects.isEmpty()) {
                        for (Object select : selects) {
                            JSONObject select1 = (JSONObject) select;
                            // Sub-item ids are stored as strings, so the Long is compared as text.
                            if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
                                counts = 1;
                                select1.put("dataCount", counts);
                                break;
                            }
                        }
                        if (counts > 0) {
                            jsonObject.put("selects", selects);
                        }
                        continue;
                    } else {
                        selects = jsonObject.getJSONArray("checkBoxs");
                        if (selects != null && !selects.isEmpty()) {
                            for (Object select : selects) {
                                JSONObject select1 = (JSONObject) select;
                                if (aLong.toString().equalsIgnoreCase(select1.getString("fieldId"))) {
                                    counts = 1;
                                    select1.put("dataCount", counts);
                                    break;
                                }
                            }
                            if (counts > 0) {
                                jsonObject.put("checkBoxs", selects);
                            }
                            continue;
                        }

                        JSONObject end = jsonObject.getJSONObject("end");
                        JSONObject start = jsonObject.getJSONObject("start");
                        // Each data id flags at most one of end and start, and end is checked
                        // first.
                        if (end != null && aLong.toString().equalsIgnoreCase(end.getString("fieldId"))) {
                                counts = 1;
                                end.put("dataCount", counts);
                                continue;
                        }
                        if (start != null && aLong.toString().equalsIgnoreCase(start.getString("fieldId"))){
                            counts = 1;
                            start.put("dataCount", counts);
                        }
                    }
                }
            }
            if (counts > 0) {
                jsonObject.put("dataCount", counts);
            }
            if (ComponentConfig.isSelectComponent(componentKey)) {
                JSONArray options = jsonObject.getJSONArray("options");

                if (options != null && !options.isEmpty()) {
                    List<Long> optionIds = new ArrayList<>();
                    List<String> valueKeys = new ArrayList<>();
                    options.forEach(m -> {
                        // selectionId and valueKey are cast to String, so a numeric value in the
                        // JSON throws ClassCastException.
                        String selectionId = (String) ((JSONObject) m).getOrDefault("selectionId", "");
                        if (StringUtils.isNotBlank(selectionId)) {
                            optionIds.add(Long.parseLong(selectionId));
                        }
                        String valueKey = (String) ((JSONObject) m).getOrDefault("valueKey", "");
                        if (StringUtils.isNotBlank(valueKey)) {
                            valueKeys.add(valueKey);
                        }
                    });
                    // Skip fields whose options carry neither a selectionId nor a valueKey.
                    if (!CollectionUtils.isNotEmpty(optionIds) && !CollectionUtils.isNotEmpty(valueKeys)) {
                        continue;
                    }
                    List<String> optionStrList = new ArrayList<>();
                    // valueKeys win whenever any exist. Example: options [{selectionId "11",
                    // valueKey "a"}, {selectionId "12"}] give ["a"], so option 12 is not counted.
                    if (CollectionUtils.isNotEmpty(valueKeys)) {
                        optionStrList.addAll(valueKeys);
                    } else {
                        for (Long optionId : optionIds) {
                            optionStrList.add(optionId.toString());
                        }
                    }
                    fieldOptions.put(fieldId, optionStrList);
                }

            } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
                JSONArray options = jsonObject.getJSONArray("options");
                if (options != null && !options.isEmpty()) {
                    JSONArray checkBoxIds = jsonObject.getJSONArray("checkBoxIds");
                    List<Long> optionIds = new ArrayList<>();
                    // The whole option tree is flattened, and the same key list is registered
                    // under every sub-field id in checkBoxIds.
                    options.forEach(m -> optionIds.addAll(listOptionIds((JSONObject) m, new ArrayList<>())));
                    List<String> valueKeys = new ArrayList<>();
                    options.forEach(m -> valueKeys.addAll(listOptionValueKeys((JSONObject) m, new ArrayList<>())));
                    for (Object checkBoxId : checkBoxIds) {
                        List<String> optionStrList = new ArrayList<>();
                        if (CollectionUtils.isNotEmpty(valueKeys)) {
                            optionStrList.addAll(valueKeys);
                        } else {
                            for (Long optionId : optionIds) {
                                optionStrList.add(optionId.toString());
                            }
                        }
                        fieldOptions.put(Long.valueOf(checkBoxId.toString()), optionStrList);
                    }
                }
                // 组合框若为树形结构 需要获取所有树节点fieldId 并渲染 初始配置数量
            } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
                JSONArray options = jsonObject.getJSONArray("options");
                if (options != null && !options.isEmpty()) {
                    List<JSONObject> optionIds = new ArrayList<>();
                    // Only the side list of visited nodes is used here; the returned ids are
                    // dropped. Each tree node that carries a fieldId adds its valueKey to that
                    // field's list, or its selectionId when the node has no valueKey key.
                    options.forEach(m -> listOptionIds((JSONObject) m, optionIds));
                    for (JSONObject optionId : optionIds) {
                        if (!optionId.containsKey("fieldId")) {
                            continue;
                        }
                        Long fieldId1 = optionId.getLong("fieldId");
                        List<String> optionStrList = fieldOptions.getOrDefault(fieldId1, new ArrayList<>());
                        optionStrList.add(optionId.getOrDefault("valueKey", optionId.getString("selectionId")).toString());
                        fieldOptions.put(fieldId1, optionStrList);
                    }
                }
            }
        }
        // Result rows are read as maps with "optionid" and "counts" keys. The query runs even when
        // fieldOptions is empty.
        List<Map<String, Object>> optionUsedCount = formDataOptionService.getOptionUsedCountByFieldIds(formId, fieldOptions, employee);
        if (!optionUsedCount.isEmpty()) {
            for (JSONObject jsonObject : fieldList) {
                String componentKey = jsonObject.getString("componentKey");
                if (jsonObject.containsKey("options") && (ComponentConfig.isSelectComponent(componentKey) || ComponentConfig.isComPlexComponent(componentKey))) {
                    JSONArray options = jsonObject.getJSONArray("options");
                    if (options != null && !options.isEmpty()) {
                        if (ComponentConfig.isSelectComponent(componentKey)) {
                            for (Object option : options) {
                                JSONObject jsonObject1 = (JSONObject) option;
                                // Every option starts at 0 so an option with no row shows an
                                // explicit zero. The row loop does not stop at the first match, so
                                // a later row matching selectionId or valueKey overwrites an
                                // earlier one.
                                jsonObject1.put("dataCount", 0);
                                for (Map<String, Object> map : optionUsedCount) {
                                    if (map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("selectionId"))) {
                                        jsonObject1.put("dataCount",map.get("counts"));
                                        continue;
                                    } else if (jsonObject1.containsKey("valueKey") && map.containsKey("optionid") && map.get("optionid").toString().equals(jsonObject1.getString("valueKey"))) {
                                        jsonObject1.put("dataCount",map.get("counts"));
                                    }

                                }
                            }
                            jsonObject.put("options", options);
                        } else {
                            for (Object option : options) {
                                JSONObject jsonObject1 = (JSONObject) option;
                                // Complex fields take counts recursively through nested children.
                                setDataCountByOptionId(jsonObject1, optionUsedCount);
                            }
                            jsonObject.put("options", options);
                        }
                    }
                }
            }
        }

    }

    /**
     * 编辑器列表获取表单字段已使用的数量
     */
    protected void listFormFieldObjDataCountForEditor(List<JSONObject> fieldList){
        // No query is made. Every field, and every sub-item of a complex field, is marked as used
        // with dataCount 1.
        for (JSONObject jsonObject : fieldList) {
            String componentKey = jsonObject.getString("componentKey");
            int counts = 1;
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                JSONArray selects = jsonObject.getJSONArray("selects");
                if (selects != null && !selects.isEmpty()) {
                    for (Object select : selects) {
                        JSONObject select1 = (JSONObject) select;
                        select1.put("dataCount", counts);
                    }
                    jsonObject.put("selects", selects);
                } else {
                    selects = jsonObject.getJSONArray("checkBoxs");
                    if (selects != null && !selects.isEmpty()) {
                        for (Object select : selects) {
                            JSONObject select1 = (JSONObject) select;
                            select1.put("dataCount", counts);
                        }
                        jsonObject.put("checkBoxs", selects);
                    }else{
                        JSONObject end = jsonObject.getJSONObject("end");
                        JSONObject start = jsonObject.getJSONObject("start");
                        // When both end and start exist, only end is marked.
                        if(end != null){
                            end.put("dataCount", counts);
                        }else if(start != null){
                            start.put("dataCount", counts);
                        }
                    }
                }
            }
            jsonObject.put("dataCount", counts);
        }
    }
    /**
     * 获取字段已使用数量(编辑页面)
     */
   protected void listFormFieldDataCountForEditor(List<FormTableField> fieldList) {
        // Same marking as the JSON-list variant, applied to the otherProperties JSON text of each
        // FormField and written back as a string. The literal text "null" is treated as no
        // properties.
        for (FormTableField field : fieldList) {
            String componentKey = field.getFormField().getComponentKey();
            int counts = 1;
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                String otherProperties = field.getFormField().getOtherProperties();
                if(StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)){
                    JSONObject jsonObject = JSONObject.parseObject(otherProperties);
                    JSONArray selects = jsonObject.getJSONArray("selects");
                    if (selects != null && !selects.isEmpty()) {
                        for (Object select : selects) {
                            JSONObject select1 = (JSONObject) select;
                            select1.put("dataCount", counts);
                        }
                        jsonObject.put("selects", selects);
                        field.getFormField().setOtherProperties(jsonObject.toJSONString());
                    } else {
                        selects = jsonObject.getJSONArray("checkBoxs");
                        if (selects != null && !selects.isEmpty()) {
                            for (Object select : selects) {
                                JSONObject select1 = (JSONObject) select;
                                select1.put("dataCount", counts);
                            }
                            jsonObject.put("checkBoxs", selects);
                            field.getFormField().setOtherProperties(jsonObject.toJSONString());
                        }else{
                            JSONObject end = jsonObject.getJSONObject("end");
                            JSONObject start = jsonObject.getJSONObject("start");
                            if(end != null){
                                end.put("dataCount", counts);
                                field.getFormField().setOtherProperties(jsonObject.toJSONString());
                            }else if(start != null){
                                start.put("dataCount", counts);
                                field.getFormField().setOtherProperties(jsonObject.toJSONString());
                            }
                        }
                    }
                }
            }
            // Re-read after the complex branch may have rewritten otherProperties, so the sub-item
            // marks are kept. Blank properties become an object holding only dataCount.
            String otherProperties = field.getFormField().getOtherProperties();
            JSONObject jsonObject = new JSONObject();
            if(StringUtils.isNotBlank(otherProperties) && !"null".equalsIgnoreCase(otherProperties)){
                jsonObject = JSONObject.parseObject(otherProperties);
            }
            jsonObject.put("dataCount", counts);
            field.getFormField().setOtherProperties(jsonObject.toJSONString());
            field.setDataCount(counts);
       }
    }

    /**
     * Depth-first walk that returns every node's selectionId as a Long and appends each visited
     * node to optionObjs in the same order. Every node needs a numeric selectionId; a missing or
     * non-numeric one throws NumberFormatException.
     */
    private List<Long> listOptionIds(JSONObject jsonObject, List<JSONObject> optionObjs) {
        List<Long> optionIds = new ArrayList<>();
        String selectionId = jsonObject.getString("selectionId");
        optionIds.add(Long.parseLong(selectionId));
        optionObjs.add(jsonObject);
        if (jsonObject.containsKey("children")) {
            JSONArray children = jsonObject.getJSONArray("children");
            children.forEach(m -> optionIds.addAll(listOptionIds((JSONObject) m, optionObjs)));
        }
        return optionIds;
    }



    /**
     * Same walk for valueKey. Nodes without a valueKey add nothing, but their children are still
     * visited.
     */
    private List<String> listOptionValueKeys(JSONObject jsonObject, List<JSONObject> optionObjs) {
        List<String> valueKeys = new ArrayList<>();
        if (jsonObject.containsKey("valueKey")) {
            String valueKey = jsonObject.getString("valueKey");
            valueKeys.add(valueKey);
        }
        optionObjs.add(jsonObject);
        if (jsonObject.containsKey("children")) {
            JSONArray children = jsonObject.getJSONArray("children");
            children.forEach(m -> valueKeys.addAll(listOptionValueKeys((JSONObject) m, optionObjs)));
        }
        return valueKeys;
    }
    /**
     * Writes dataCount on this node and, separately, on every descendant. It starts at 0; the
     * first row matching selectionId, or else valueKey, wins.
     */
    private void setDataCountByOptionId(JSONObject jsonObject, List<Map<String, Object>> maps) {
        String selectionId = jsonObject.getString("selectionId");
        String valueKey = "";
        if(jsonObject.containsKey("valueKey")){
            valueKey = jsonObject.getString("valueKey");
        }
        jsonObject.put("dataCount", 0);

        for (Map<String, Object> map : maps) {
            if (map.containsKey("optionid") && map.get("optionid").toString().equals(selectionId)) {
                jsonObject.put("dataCount", map.get("counts"));
                break;
            }else if (map.containsKey("optionid") && map.get("optionid").toString().equals(valueKey)) {
                jsonObject.put("dataCount", map.get("counts"));
                break;
            }
        }
        if (jsonObject.containsKey("children")) {
            JSONArray children = jsonObject.getJSONArray("children");
            children.forEach(m ->  setDataCountByOptionId((JSONObject) m, maps));
        }
    }


    /**
     * Delegates to the overload with one more argument, filled with the label text from SystemEnv
     * and falling back to the given Chinese text.
     */
    protected void addLogDetails(String targetId, String targetName, String formId,
                              String operateType, String operateName,
                              SimpleEmployee employee,
                              String methodName, Object newValue, Object oldValue, String desc) {
        addLogDetails(targetId, targetName, formId, operateType, operateName, employee, methodName, newValue, oldValue, desc, SystemEnv.getHtmlLabelName(94584L, "字段管理"));
    }
}
