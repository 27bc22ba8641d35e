package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.dto.subform.SubFormDto;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubFormService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    @Autowired
    private SubFormService subFormService;

    /**
     * 比较表单字段变化 过滤得到有变化的新数据
     */
    private List<JSONObject> checkDiffFieldObjs(Long formId, List<JSONObject> fieldDatas, Map<Long, JSONObject> newJsonMap,
                                                Map<Long, JSONObject> jsonMap, List<JSONObject> oldFormFieldDatas,
                                                Map<Long, Map<String, JSONObject>> oldFieldDataKeyObjMap,
                                                Map<Long, Map<String, JSONObject>> oldFieldColumnNameObjMap,
                                                boolean needQuerySubForm, Map<Long, FormField> oldDeleteFormFieldMap,
                                                SimpleEmployee employee) {
        //得到新字段数据得改动列表
        List<JSONObject> newFilterData = new ArrayList<>();

        // Both field lists are changed in place. The passed maps are filled as outputs: jsonMap
        // and newJsonMap by fieldId, the dataKey and column-name maps per table, and deleted old
        // fields in oldDeleteFormFieldMap.
        List<SubFormDto> oldSubForms = new ArrayList<>();
        // Sub forms are loaded only on request. Otherwise only the field lists are compared.
        if (needQuerySubForm) {
            oldSubForms = subFormService.getSubFormsByFormId(formId, null, employee);
        }
        // 把旧字段数据加入到map-key以旧字段id，value以旧字段json数据
        for (JSONObject oldFieldObj : oldFormFieldDatas) {
            // formId is written as a string on both sides so it never differs by type.
            oldFieldObj.put("formId", formId.toString());//加入formId的值
            Long fieldId = oldFieldObj.getLong("fieldId");
            if (fieldId == null) {
                fieldId = oldFieldObj.getLong("id");
            }
            String componentKey = oldFieldObj.getString("componentKey");
            String dataKey = oldFieldObj.getString("dataKey");
            String columnName = oldFieldObj.getString("columnName");
            Long subFormId = oldFieldObj.getLong("subFormId");
            //比较之前，需先处理一些数据
            //统一showOrder格式，避免比较结果不同
            if (oldFieldObj.get("showOrder") != null) {
                oldFieldObj.put("showOrder", com.zalmevel.common.form.util.StringUtils.doubleTrans(oldFieldObj.getDouble("showOrder")));
            }
            //pointSize为空或sel时scale默认为15
            if (oldFieldObj.containsKey("pointSize")) {
                String pointSize = oldFieldObj.getString("pointSize");
                if (StringUtils.isEmpty(pointSize) || pointSize.equalsIgnoreCase("sel")) {
                    oldFieldObj.put("scale", 15);
                } else {
                    // Any other pointSize must read as an integer, e.g. "2" gives scale 2.
                    oldFieldObj.put("scale", oldFieldObj.getInteger("pointSize"));
                }
            }
            if (componentKey != null && !ComponentConfig.isOptionComponentNotRelate(componentKey) &&
                    ComponentType.Text.name().equalsIgnoreCase(componentKey) && oldFieldObj.containsKey("maxLen")) {
                // Text fields compare typeLen taken from maxLen, as the new side does.
                oldFieldObj.put("typeLen", oldFieldObj.getInteger("maxLen"));
            }
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
                oldFieldObj.remove("subFormId");
                oldFieldObj.remove("name");
                oldFieldObj.remove("type");
                oldFieldObj.remove("order");
                oldFieldObj.remove("groupId");
                // A DataTable is indexed in the column-name map by its tableName.
                columnName = oldFieldObj.getString("tableName");
            }
            if (oldFieldObj.containsKey("options")) {
                oldFieldObj.remove("hasChild");
                oldFieldObj.remove("childName");
                oldFieldObj.remove("parentName");
            }
            // For components isPanelCheck accepts, column-related keys are dropped on both sides
            // so they never count as a change. dataKey stays only for isPanelHasDataKeyComponent.
            if (isPanelCheck(componentKey)) {
                oldFieldObj.remove("formTableId");
                oldFieldObj.remove("columnName");
                if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {
                    oldFieldObj.remove("dataKey");
                }
                oldFieldObj.remove("columnType");
                oldFieldObj.remove("typeLen");
            }
            //记录已删除的旧字段
            if (oldFieldObj.containsKey("isDelete") && oldFieldObj.getBoolean("isDelete")) {
                oldDeleteFormFieldMap.put(fieldId, new FormField(fieldId, ComponentType.DataTable.name(), oldFieldObj.getString("title")));
            }
            // These keys are removed from new fields as well. Keeping them on one side only would
            // mark every field as changed.
            oldFieldObj.remove("deleteType");
            oldFieldObj.remove("isDelete");
            oldFieldObj.remove("dataCount");
            // An isSingle of false counts the same as no isSingle, so removing it keeps both sides
            // equal.
            if (oldFieldObj.containsKey("isSingle") && Boolean.FALSE.equals(oldFieldObj.getBoolean("isSingle"))) {
                oldFieldObj.remove("isSingle");
            }
            // Fields outside a sub form are indexed under formId and sub form fields under their
            // own subFormId, so the same dataKey can appear once per table.
            Long subId = subFormId == null ? formId : subFormId;
            // Children go into the same maps as ordinary fields so that new children can find
            // their old counterparts by fieldId.
            if (ComponentConfig.isComPlexComponent(componentKey)) {//需要把子字段也进行转换
                setChildrenFieldMap(oldFieldObj, jsonMap, oldFieldDataKeyObjMap, oldFieldColumnNameObjMap, subId,oldDeleteFormFieldMap);
            }
            jsonMap.put(fieldId, oldFieldObj);
            if (StringUtils.isNotEmpty(dataKey)) {
                Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(subId, new HashMap<>());
                // Keys are lower-cased with Locale.ROOT, so "Name" and "name" collide and the
                // later field wins. The put stores the map the first time getOrDefault creates it.
                tableDataKeyMap.put(dataKey.toLowerCase(Locale.ROOT), oldFieldObj);
                oldFieldDataKeyObjMap.put(subId, tableDataKeyMap);
            }
            if (StringUtils.isNotEmpty(columnName)) {
                Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(subId, new HashMap<>());
                tableColumnNameMap.put(columnName.toLowerCase(Locale.ROOT), oldFieldObj);
                oldFieldColumnNameObjMap.put(subId, tableColumnNameMap);
            }
        }

        if (CollectionUtils.isNotEmpty(oldSubForms)) {
            for (SubFormDto oldSubForm : oldSubForms) {
                JSONObject jsonObject = JSONObject.parseObject(oldSubForm.getOtherProperties());
                jsonObject.put("formId", formId.toString());
                jsonObject.put("formTableId", oldSubForm.getFormTableId() != null ? oldSubForm.getFormTableId().toString() : null);
                jsonObject.put("fieldId", oldSubForm.getSubFormId().toString());
                jsonObject.put("dataKey", oldSubForm.getDataKey().toLowerCase(Locale.ROOT));
                if (oldSubForm.getTableName() != null) {
                    jsonObject.put("columnName", oldSubForm.getTableName().toLowerCase(Locale.ROOT));
                }
                // showOrder is cut to an integer before the common normalization, e.g. 3.7 becomes
                // 3.
                jsonObject.put("showOrder", oldSubForm.getShowOrder().intValue() + "");
                if (jsonObject.get("showOrder") != null) {
                    jsonObject.put("showOrder", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("showOrder")));
                }
                if (!jsonObject.containsKey("componentKey")) {
                    jsonObject.put("componentKey", ComponentType.DataTable.name());
                }
                jsonObject.remove("subFormId");
                jsonObject.remove("name");
                jsonObject.remove("type");
                jsonObject.remove("deleteType");
                jsonObject.remove("isDelete");
                jsonObject.remove("dataCount");
                // Sub forms go into the same map as fields, keyed by subFormId, so a new DataTable
                // field is compared with the sub form whose id equals its fieldId.
                jsonMap.put(oldSubForm.getSubFormId(), jsonObject);
                if (StringUtils.isNotEmpty(oldSubForm.getDataKey())) {
                    // Sub forms themselves are indexed under formId and share that namespace with
                    // main-form fields.
                    Map<String, JSONObject> tableDataKeyMap = oldFieldDataKeyObjMap.getOrDefault(formId, new HashMap<>());
                    tableDataKeyMap.put(oldSubForm.getDataKey().toLowerCase(Locale.ROOT), jsonObject);
                    oldFieldDataKeyObjMap.put(formId, tableDataKeyMap);
                }
                if (StringUtils.isNotEmpty(oldSubForm.getTableName())) {
                    Map<String, JSONObject> tableColumnNameMap = oldFieldColumnNameObjMap.getOrDefault(formId, new HashMap<>());
                    tableColumnNameMap.put(oldSubForm.getTableName().toLowerCase(Locale.ROOT), jsonObject);
                    oldFieldColumnNameObjMap.put(formId, tableColumnNameMap);
                }
            }
        }
        //遍历新的FieldData
        for (JSONObject newFieldObj : fieldDatas) {
            newFieldObj.put("formId", formId.toString());
            String componentKey = newFieldObj.getString("componentKey");
            Long subFormId = newFieldObj.getLong("subFormId");
            Long fieldId = newFieldObj.getLong("fieldId");
            if (fieldId == null) {
                fieldId = newFieldObj.getLong("id");
            }
            // fastjson leaves null values out of serialized text by default, so a null here
            // compares equal to an old object that has no subFormId at all.
            newFieldObj.put("subFormId", subFormId != null ? subFormId.toString() : null);
            if (newFieldObj.containsKey("pointSize")) {
                String pointSize = newFieldObj.getString("pointSize");
                if (StringUtils.isEmpty(pointSize) || pointSize.equalsIgnoreCase("sel")) {
                    newFieldObj.put("scale", 15);
                } else {
                    newFieldObj.put("scale", newFieldObj.getInteger("pointSize"));
                }
            }
            if (ComponentType.DataTable.name().equalsIgnoreCase(componentKey)) {
                newFieldObj.remove("subFormId");
                newFieldObj.remove("name");
                newFieldObj.remove("type");
                newFieldObj.remove("columnName");
                newFieldObj.remove("order");
                newFieldObj.remove("groupId");
            } else if (!ComponentConfig.isOptionComponentNotRelate(componentKey) &&
                    ComponentType.Text.name().equalsIgnoreCase(componentKey) && newFieldObj.containsKey("maxLen")) {
                //这里统一由maxLen->typeLen
                newFieldObj.put("typeLen", newFieldObj.getInteger("maxLen"));
            }
            //旧字段已移除deleteType、dataCount，这里同样移除，否则会误认为字段不同
            newFieldObj.remove("deleteType");
            newFieldObj.remove("dataCount");
            if (newFieldObj.get("showOrder") != null) {
                newFieldObj.put("showOrder", com.zalmevel.common.form.util.StringUtils.doubleTrans(newFieldObj.getDouble("showOrder")));
            }
            if (isPanelCheck(componentKey)) {
                newFieldObj.remove("formTableId");
                newFieldObj.remove("columnName");
                if (!ComponentConfig.isPanelHasDataKeyComponent(componentKey)) {
                    newFieldObj.remove("dataKey");
                }
                newFieldObj.remove("columnType");
                newFieldObj.remove("typeLen");
            }
            if (newFieldObj.containsKey("isSingle") && Boolean.FALSE.equals(newFieldObj.getBoolean("isSingle"))) {
                newFieldObj.remove("isSingle");
            }

            // Only the children of a complex component are compared and collected. The parent
            // itself goes into neither the result nor newJsonMap here.
            if (ComponentConfig.isComPlexComponent(componentKey)) {
                //复杂组件需展开子字段后再比较
                this.hasChildrenDiffChange(newFilterData, componentKey, newFieldObj, jsonMap, newJsonMap);
            } else {
                newJsonMap.put(fieldId, newFieldObj);
                JSONObject oldFieldJson = jsonMap.get(fieldId);
                // The flags are copied from the old field so they never show as a change. When
                // only one exists on the old side, the other becomes null and drops out of the
                // comparison.
                if (oldFieldJson != null && (oldFieldJson.containsKey("isDesensitized") || oldFieldJson.containsKey("isEncrypted"))) {
                    newFieldObj.put("isDesensitized", oldFieldJson.getBoolean("isDesensitized"));
                    newFieldObj.put("isEncrypted", oldFieldJson.getBoolean("isEncrypted"));
                }
                //按键排序序列化后比较，忽略大小写
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(newFieldObj, SerializerFeature.MapSortField))) {
                    newFilterData.add(newFieldObj);
                }
            }
        }
        return newFilterData;
    }

    /**
     * Expands a complex component into its child fields and writes derived keys into each child in
     * place. Every child goes into newFieldJsonObjMap. A child is added to filterDatas when it
     * differs from its entry in oldJsonMap or has no entry there.
     */
    private void hasChildrenDiffChange(List<JSONObject> filterDatas, String componentKey, JSONObject newComplexField, Map<Long, JSONObject> oldJsonMap, Map<Long, JSONObject> newFieldJsonObjMap) {
        String parentColumnName = newComplexField.getString("columnName");
        String parentDataKey = newComplexField.getString("dataKey");
        if (ComponentType.DateInterval.name().equalsIgnoreCase(componentKey)) {
            JSONObject start = newComplexField.getJSONObject("start");
            if (start != null) {
                Long fieldId = start.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                // Child keys are built from the parent: dataKey "d" gives "d_0" for start and
                // "d_1" for end. The child takes the parent's deletion flag, or false if the
                // parent has none.
                start.put("dataKey", parentDataKey + "_0");
                start.put("columnName", parentColumnName + "_0");
                start.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                start.put("complexId", newComplexField.getString("fieldId"));
                if (newComplexField.containsKey("subFormId")) {
                    start.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    start.put("formId", newComplexField.get("formId"));
                }
                newComplexField.put("startFieldId", start.getLong("fieldId"));
                newFieldJsonObjMap.put(fieldId, start);
                if (oldFieldJson == null || !oldFieldJson.toJSONString().equalsIgnoreCase(start.toJSONString())) {
                    filterDatas.add(start);
                }
                // The parent takes the start field's format only when it has none of its own.
                if (!newComplexField.containsKey("format") && start.containsKey("format")) {
                    newComplexField.put("format", start.getString("format"));
                }
            }
            JSONObject end = newComplexField.getJSONObject("end");
            if (end != null) {
                Long fieldId = end.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                end.put("complexId", newComplexField.getString("fieldId"));
                end.put("dataKey", parentDataKey + "_1");
                end.put("columnName", parentColumnName + "_1");
                end.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                if (newComplexField.containsKey("subFormId")) {
                    end.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    end.put("formId", newComplexField.get("formId"));
                }
                newComplexField.put("endFieldId", end.getLong("fieldId"));
                newFieldJsonObjMap.put(fieldId, end);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(end, SerializerFeature.MapSortField))) {
                    filterDatas.add(end);
                }
            }
        } else if (ComponentType.ComboSelect.name().equalsIgnoreCase(componentKey)) {
            JSONArray selects = newComplexField.getJSONArray("selects");
            if (CollectionUtils.isEmpty(selects)) {
                // With no selects, no child is compared or reported.
                return;
            }
            // Child keys use a 1-based position that also counts null entries, so selects [a,
            // null, b] get the suffixes _1 and _3.
            int i = 1;
            JSONArray options = newComplexField.getJSONArray("options");
            for (Object select : selects) {
                JSONObject selectOne = (JSONObject) select;
                if (selectOne == null) {
                    i++;
                    continue;
                }
                Long fieldId = selectOne.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                selectOne.put("complexId", newComplexField.getString("fieldId"));
                selectOne.put("dataKey", parentDataKey + "_" + i);
                selectOne.put("columnName", parentColumnName + "_" + i);
                selectOne.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                selectOne.put("componentKey", ComponentType.Select.name());
                if (newComplexField.containsKey("subFormId")) {
                    selectOne.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    selectOne.put("formId", newComplexField.get("formId"));
                }
                // Each option's children become the next select's options and are removed from the
                // current level. Example: options [A{children:[A1]}] with two selects gives the
                // first select [A] and the second [A1]. A null select still uses up an index but
                // does not move to the next level.
                JSONArray optionObjs = new JSONArray();
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject jsonObject = (JSONObject) o;
                        jsonObject.put("componentKey", ComponentType.Option.name());
                        // Only values whose text contains a decimal point are normalized. Whole
                        // numbers are left as they are.
                        if (jsonObject.get("score") != null && jsonObject.get("score").toString().contains(".")) {
                            jsonObject.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("score")));
                        }
                        if (jsonObject.get("order") != null && jsonObject.get("order").toString().contains(".")) {
                            jsonObject.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("order")));
                        }
                        JSONArray children = jsonObject.getJSONArray("children");
                        if (children != null) {
                            optionObjs.addAll(children);
                        }
                        jsonObject.remove("children");
                    }
                    selectOne.put("options", options);
                    options = optionObjs;
                }
                selectOne.remove("hasChild");
                selectOne.remove("childName");
                selectOne.remove("parentName");
                newFieldJsonObjMap.put(fieldId, selectOne);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(selectOne, SerializerFeature.MapSortField))) {
                    filterDatas.add(selectOne);
                }
                i++;
            }
        } else if (ComponentType.MatrixComponent.name().equalsIgnoreCase(componentKey)) {
            JSONArray selects = newComplexField.getJSONArray("checkBoxs");
            if (CollectionUtils.isEmpty(selects)) {
                return;
            }
            int i = 1;
            for (Object select : selects) {
                JSONObject selectOne = (JSONObject) select;
                if (selectOne == null) {
                    i++;
                    continue;
                }
                Long fieldId = selectOne.getLong("fieldId");
                JSONObject oldFieldJson = oldJsonMap.get(fieldId);
                selectOne.put("dataKey", parentDataKey + "_" + i);
                selectOne.put("columnName", parentColumnName + "_" + i);
                selectOne.put("isDelete", newComplexField.getOrDefault("isDelete", false));
                selectOne.put("complexId", newComplexField.getString("fieldId"));
                if (newComplexField.containsKey("subFormId")) {
                    selectOne.put("subFormId", newComplexField.get("subFormId"));
                }
                if (newComplexField.containsKey("formId")) {
                    selectOne.put("formId", newComplexField.get("formId"));
                }
                if (newComplexField.containsKey("matrixType")) {
                    // Any matrixType other than "checkBox", in any letter case, makes the rows
                    // single choice.
                    selectOne.put("isSingle", !newComplexField.getString("matrixType").equalsIgnoreCase("checkBox"));
                }
                JSONArray options = newComplexField.getJSONArray("options");
                if (CollectionUtils.isNotEmpty(options)) {
                    for (Object o : options) {
                        JSONObject jsonObject = (JSONObject) o;
                        jsonObject.put("componentKey", ComponentType.Option.name());
                        if (jsonObject.get("score") != null && jsonObject.get("score").toString().contains(".")) {
                            jsonObject.put("score", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("score")));
                        }
                        if (jsonObject.get("order") != null && jsonObject.get("order").toString().contains(".")) {
                            jsonObject.put("order", com.zalmevel.common.form.util.StringUtils.doubleTrans(jsonObject.getDouble("order")));
                        }
                    }
                }
                selectOne.remove("hasChild");
                selectOne.remove("childName");
                selectOne.remove("parentName");
                // Every row receives the same options array instance, so rows share the option
                // objects.
                selectOne.put("options", options);
                newFieldJsonObjMap.put(fieldId, selectOne);
                if (oldFieldJson == null || !JSON.toJSONString(oldFieldJson, SerializerFeature.MapSortField).equalsIgnoreCase(JSON.toJSONString(selectOne, SerializerFeature.MapSortField))) {
                    filterDatas.add(selectOne);
                }
                i++;
            }
        }
    }

}
