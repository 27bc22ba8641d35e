package com.zalmevel.common.form.fieldmanage.check.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.component.base.Panel;
import com.zalmevel.common.form.fieldmanage.check.FormFieldCheckService;
import com.zalmevel.common.i18n.label.SystemEnv;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service("formFieldCheckService")
public class FormFieldCheckServiceImpl implements FormFieldCheckService {

    /**
     * Takes the first option flagged defOption as this field's default and checks it against the
     * first parent and first child field. The first mismatch is written to map under "msg" and the
     * method returns. A missing default or empty options means no check.
     */
    private void checkParentFieldDefOption(List<JSONObject> parentList, List<JSONObject> childList, JSONArray options, Map<Long, JSONObject> newDatas, Map<String, Object> map) {
        if (CollectionUtils.isEmpty(options)) {
            return;
        }
        JSONObject defOption = null;
        for (Object o : options) {
            JSONObject parent = (JSONObject) o;
            Boolean defOptionFlag = parent.getBoolean("defOption");
            if (defOptionFlag != null && defOptionFlag) {
                defOption = parent;
                break;
            }
        }
        if (defOption == null) {
            return;
        }
        String selectionId = defOption.getString("valueKey");
        JSONArray jsonArray = defOption.containsKey("parentOptionIds") ? defOption.getJSONArray("parentOptionIds"):null;
        // Only the first parentOptionId is compared, even if several are listed.
        if (!parentList.isEmpty()) {
            // 父级字段选中的默认值
            Long parentOptionId = CollectionUtils.isNotEmpty(jsonArray) ? Long.parseLong(jsonArray.get(0).toString()) : null;
            JSONObject parentField = parentList.get(0);
            String parentFieldName = parentField.getString("title");
            Long parentFieldId = parentField.getLong("fieldId");
            JSONArray parentOptions = parentField.getJSONArray("options");
            if (CollectionUtils.isNotEmpty(parentOptions)) {
                //校验父级选项是否不包含默认值
                int errorData = 0;
                for (Object op : parentOptions) {
                    JSONObject parent = (JSONObject) op;
                    // An option whose fieldId is a key in newDatas is checked in its unsaved form,
                    // not as stored.
                    if (newDatas != null && !newDatas.isEmpty() && newDatas.containsKey(parent.getLong("fieldId"))) {
                        parent = newDatas.get(parent.getLong("fieldId"));
                    }
                    String valueKey = parent.getString("valueKey");
                    String optionName = parent.getString("name");
                    if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                        // A parent default passes only if its valueKey equals this field's first
                        // parentOptionId. With parentOptionIds [1001], a parent default "1001"
                        // passes and "1002" sets msg. With no parentOptionIds, every parent
                        // default fails.
                        if (parent.getBoolean("defOption") && !valueKey.equals(parentOptionId == null ? null : parentOptionId.toString())) {
                            map.put("msg",  SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + optionName + "】" +SystemEnv.getHtmlLabelName(240896L, "的子级"));
                            return;
                        }
                    }
                    // Only options that explicitly carry defOption=false are counted. Options
                    // without the key never count, so the parent is judged to have no default only
                    // when every option says false. For example, three options all false gives 3
                    // == 3.
                    if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                        errorData += 1;
                    }
                }
                if (errorData == parentOptions.size()) {
                    map.put("msg",  SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：")+ parentFieldName);
                    return;
                }
                // 是否包含该父级字段
                if (newDatas != null && !newDatas.isEmpty()) {
                    // A return inside this lambda only leaves the current entry. Iteration goes
                    // on, so a later matching entry can overwrite msg.
                    newDatas.forEach((fieldId, configJson) -> {
                        // Configs are matched to the parent by fieldId compared as strings,
                        // ignoring case.
                        if (configJson.containsKey("fieldId") && configJson.getString("fieldId").equalsIgnoreCase(parentFieldId.toString())) {
                            JSONArray parentOps = configJson.getJSONArray("options");
                            //校验父级选项是否不包含默认值
                            int error = 0;
                            for (Object parentOp : parentOps) {
                                JSONObject parent = (JSONObject) parentOp;
                                if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                                    if (parent.getBoolean("defOption") && !parent.getString("valueKey").equals((parentOptionId == null ? null : parentOptionId.toString()))) {
                                        map.put("msg", SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"));
                                        return;
                                    }
                                }
                                if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                    error += 1;
                                }
                            }
                            if (error == parentOps.size()) {
                                map.put("msg", SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：") + parentFieldName);
                            }
                        }
                    });
                }
            } else {
                // When the stored parent field has no options, only its unsaved config in newDatas
                // is checked.
                if (newDatas != null && !newDatas.isEmpty()) {
                    newDatas.forEach((fieldId, configJson) -> {
                        // 是否包含该父级字段
                        if (configJson.containsKey("fieldId") && configJson.getString("fieldId").equalsIgnoreCase(parentFieldId.toString())) {
                            JSONArray parentOps = configJson.getJSONArray("options");
                            //校验父级选项是否不包含默认值
                            int error = 0;
                            for (Object parentOp : parentOps) {
                                JSONObject parent = (JSONObject) parentOp;
                                if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                                    if (parent.getBoolean("defOption") && !parent.getString("valueKey").equals((parentOptionId == null ? null : parentOptionId.toString()))) {
                                        map.put("msg", SystemEnv.getHtmlLabelName(240883L, "当前字段的默认值，不是父级字段选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(240896L, "的子级"));
                                        return;
                                    }
                                }
                                if (parent.containsKey("defOption") && !parent.getBoolean("defOption")) {
                                    error += 1;
                                }
                            }
                            if (error == parentOps.size()) {
                                map.put("msg",  SystemEnv.getHtmlLabelName(266675L, "当前字段所在父级未设置默认值，父级字段：")+ parentFieldName);
                            }
                        }
                    });
                }
            }
        }
        //子级的选项包含默认值
        if (childList != null && !childList.isEmpty()) {
            JSONObject childrenFormField = childList.get(0);
            Long childrenFormFieldId = childrenFormField.getLong("fieldId");
            String childrenFormFieldName = childrenFormField.getString("title");
            JSONArray childOptions = childrenFormField.getJSONArray("options");
            if (CollectionUtils.isNotEmpty(childOptions)) {
                // Each child default option that has parentOptionIds must list selectionId among
                // them. With selectionId "2001", ["2001","2002"] passes and ["2002"] sets msg.
                // Options with no parentOptionIds are skipped.
                for (Object op : childOptions) {
                    JSONObject parent = (JSONObject) op;
                    String parentOptionName = parent.getString("name");
                    JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                    if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                        if (parent.getBoolean("defOption") && CollectionUtils.isNotEmpty(parentOptionIds)) {
                            int i = 0;
                            for (Object parentOptionId : parentOptionIds) {
                                if (parentOptionId.toString().equalsIgnoreCase(selectionId)) {
                                    i++;
                                }
                            }
                            if (i == 0) {
                                map.put("msg", SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段【" + childrenFormFieldName + "】选中的默认值") + "【" + parentOptionName + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"));
                                return;
                            }
                        }
                    }
                }
            } else {
                // When the stored child has no options, only its unsaved config in newDatas is
                // checked.
                if (newDatas != null && !newDatas.isEmpty()) {
                    newDatas.forEach((fieldId, configJson) -> {
                        // 是否包含该子级字段
                        if (configJson.containsKey("fieldId") && configJson.getString("fieldId").equalsIgnoreCase(childrenFormFieldId.toString())) {
                            JSONArray parentOps = configJson.getJSONArray("options");
                            //校验子级选项是否不包含父级默认值
                            for (Object parentOp : parentOps) {
                                JSONObject parent = (JSONObject) parentOp;
                                JSONArray parentOptionIds = parent.getJSONArray("parentOptionIds");
                                if (parent.containsKey("defOption") && parent.getBoolean("defOption") != null) {
                                    if (parent.getBoolean("defOption") && CollectionUtils.isNotEmpty(parentOptionIds)) {
                                        int i = 0;
                                        for (Object parentOptionId : parentOptionIds) {
                                            if (parentOptionId.toString().equalsIgnoreCase(selectionId)) {
                                                i++;
                                            }
                                        }
                                        if (i == 0) {
                                            map.put("msg", SystemEnv.getHtmlLabelName(240890L, "当前字段的默认值，不是子级字段【" + childrenFormFieldName + "】选中的默认值") + "【" + parent.getString("name") + "】" + SystemEnv.getHtmlLabelName(255636L, "的父级"));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 存在循环引用
     */
    private void getParentField(List<JSONObject> parentList, Map<Long, JSONObject> oldFieldObjsMap, Long parentId, Long currentFieldId, Map<String, Object> map) {
        // Walks up the parent chain, following only the first entry of each parentId array. Each
        // recursive call passes the field just added as currentFieldId, so at each level a field
        // is compared with its own first parentId. On a match, newFieldId and msg are set and the
        // walk stops. The message reads "name" from map, so the caller must put it first.
        for (Map.Entry<Long, JSONObject> entry : oldFieldObjsMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject oldField = entry.getValue();
            JSONArray parentIds = oldField.getJSONArray("parentId");
            if (fieldId != null && parentId != null && fieldId.equals(parentId)) {
                // 当前字段是否存在循环引用
                if (!currentFieldId.equals(fieldId)) {
                    // parentList fills nearest parent first, and only its first element is used by
                    // checkParentFieldDefOption.
                    parentList.add(oldField);
                    if (parentIds != null && !parentIds.isEmpty()) {
                        parentId = parentIds.getLong(0);
                        getParentField(parentList, oldFieldObjsMap, parentId, fieldId, map);
                    }
                    break;
                }else {
                    map.put("newFieldId", fieldId);
                    map.put("msg", "【" + map.get("name") + "】"+SystemEnv.getHtmlLabelName(250876L,"当前字段选择的父字段，存在循环引用，不能保存。"));
                    break;
                }
            }
        }
    }

    /**
     * 存在循环引用
     */
    private void getChildField(Map<Long, List<JSONObject>> parentChildMap, Map<Long, JSONObject> oldFieldObjsMap, Long currentFieldId, Long parentId, Map<String, Object> map) {
        // Collects descendants into parentChildMap under their first parentId, recursing with each
        // child as the new current field. parentId stays fixed through the recursion. A descendant
        // equal to it sets newFieldId and msg. A null parentId takes the error branch as soon as
        // any child is found.
        for (Map.Entry<Long, JSONObject> entry : oldFieldObjsMap.entrySet()) {
            Long fieldId = entry.getKey();
            JSONObject oldField = entry.getValue();
            JSONArray parentIds = oldField.getJSONArray("parentId");
            if (parentIds != null && !parentIds.isEmpty()) {
                Long parentId1 = parentIds.getLong(0);
                if (fieldId != null && parentId1 != null && parentId1.equals(currentFieldId)) {
                    // 当前字段是否存在循环引用
                    if (parentId != null && !parentId.equals(parentId1)) {
                        // The list is created on the first child found and stored back, so later
                        // siblings append to the same list.
                        List<JSONObject> formFields = parentChildMap.getOrDefault(parentId1, new ArrayList<>());
                        formFields.add(oldField);
                        parentChildMap.put(parentId1, formFields);
                        getChildField(parentChildMap, oldFieldObjsMap, fieldId, parentId, map);
                    }else {
                        map.put("newFieldId", fieldId);
                        map.put("msg", "【" + map.get("name") + "】"+SystemEnv.getHtmlLabelName(240911L,"当前字段选择的子字段，存在循环引用，不能保存。"));
                        break;
                    }
                }
            }
        }
    }
    /**
     * True only for keys whose component class is a Panel subtype, excluding DataTable (name
     * compared ignoring case). A null or unregistered key gives false.
     */
    private boolean isPanelCheck(String componentKey) {
        return componentKey != null && ComponentConfig.getComponentClass(componentKey) != null && Panel.class.isAssignableFrom(ComponentConfig.getComponentClass(componentKey)) && !ComponentType.DataTable.name().equalsIgnoreCase(componentKey);
    }
}
