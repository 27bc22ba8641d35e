/*
 * Rewrites the JSON of imported form fields and page layouts so that ids from the source point to
 * new ids. findReplaceId is at the centre: it looks up an old id in a caller-owned mutable map, or
 * generates a new id and records it there, so one old id gets the same new id in every call that
 * shares the map. parseFieldOtherProperties walks one field's properties JSON, swaps id keys
 * through replaceJson and replaceArrayJson, applies component-specific handling, and when aTeam is
 * false blanks values tied to the source system. removeLayoutEbFieldId swaps mapped ids as text in
 * layout JSON, then strips field-property keys from each component config.
 */
package com.zalmevel.common.form.formmanage.xmlimport;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.layout.FormLayoutUtil;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class FormXmlImportUtil implements Serializable {
    protected static final Logger log = LoggerFactory.getLogger(FormXmlImportUtil.class);

    private static final long serialVersionUID = 7837870482370414650L;

    /**
     * 查找替换后的id，没有则生成新id
     *
     * @param oldId 旧id
     * @param idMaps id替换map
     * @return 新ID
     */
    public static Long findReplaceId(String oldId, Map<String, String> idMaps) {
        // A blank old id gives null and adds nothing to the map.
        if (StringUtils.isBlank(oldId)) {
            return null;
        } else if (idMaps.containsKey(oldId)) {
            // A stored mapping is parsed back to Long, so repeated ids stay consistent. For
            // example, with an empty map, "A" first generates N and stores "A"->"N", and a second
            // call for "A" returns N.
            return FreeFormUtil.parseLong(idMaps.get(oldId));
        } else {
            // The new id is stored in string form, because the map is shared and later text-based
            // passes read it.
            Long tempId = IdGenerator.generate();
            idMaps.put(oldId, FreeFormUtil.parseString(tempId));
            return tempId;
        }
    }

    /**
     * replaceJson,替换单一id
     *
     * @param jsonObject jsonObject
     * @param key        key
     * @param idMap      idMap
     */
    private static void replaceJson(JSONObject jsonObject, String key, Map<String, String> idMap) {
        // A key that is missing, or whose value is null or empty, is left unchanged.
        if (jsonObject.containsKey(key)) {
            String value = jsonObject.getString(key);
            if (ObjectUtil.isNotEmpty(value)) {
                jsonObject.put(key, FreeFormUtil.parseString(FormXmlImportUtil.findReplaceId(jsonObject.getString(key), idMap)));
            }
        }
    }

    /**
     * 替换ID
     *
     * @param jsonObject jsonObject
     * @param key        key
     * @param idMap      idMap
     */
    private static void replaceArrayJson(JSONObject jsonObject, String key, Map<String, String> idMap) {
        // When the key is present, its value is always replaced by a list of strings. An empty
        // array becomes an empty list, and each element is mapped through its toString form.
        if (jsonObject.containsKey(key)) {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            List<String> ids = new ArrayList<>();
            if (!jsonArray.isEmpty()) {
                for (Object o : jsonArray) {
                    ids.add(FreeFormUtil.parseString(findReplaceId(o.toString(), idMap)));
                }
            }
            jsonObject.put(key, ids);
        }
    }

    /**
     * Passes a fresh list, so the old field ids collected for cleared options are thrown away.
     */
    public static String parseFieldOtherProperties(String vale, boolean aTeam, Map<String, String> idMap) {
        return parseFieldOtherProperties(vale, aTeam, idMap, new ArrayList<>());
    }

    /**
     * 字段其他属性
     *
     * @param vale               vo
     * @param aTeam              是否内系统
     * @param idMap              id映射
     * @param clearOptionMap 清空选项的旧字段id列表
     * @return 字段其他属性
     */
    public static String parseFieldOtherProperties(String vale, boolean aTeam, Map<String, String> idMap, List<String> clearOptionMap) {
        // Null or empty input returns an empty string.
        if (ObjectUtil.isNotEmpty(vale)) {
            JSONObject jsonObject = JSONObject.parseObject(vale);
            String componentKey = null;
            if (jsonObject.containsKey("componentKey")) {
                componentKey = jsonObject.getString("componentKey");
            }

            // The old field id is read before replaceJson overwrites fieldId, so clearOptionMap
            // receives the source-side id, or null when the key is absent.
            String oldFieldId = null;
            if (jsonObject.containsKey("fieldId")) {
                oldFieldId = jsonObject.getString("fieldId");
            }

            replaceJson(jsonObject, "fieldId", idMap);
            replaceJson(jsonObject, "formId", idMap);
            replaceJson(jsonObject, "subFormId", idMap);
            if (jsonObject.containsKey("formTableId")) {
                String value = jsonObject.getString("formTableId");
                // A formTableId of "-1" is kept as it is, the same as an empty one.
                if (ObjectUtil.isNotEmpty(value) && !"-1".equals(value)) {
                    jsonObject.put("formTableId", FreeFormUtil.parseString(findReplaceId(jsonObject.getString("formTableId"), idMap)));
                }
            }
            if (jsonObject.containsKey("selectionId")) {
                // Unlike replaceJson, this has no emptiness check. A blank selectionId goes to
                // findReplaceId, which returns null for it.
                jsonObject.put("selectionId", FreeFormUtil.parseString(findReplaceId(jsonObject.getString("selectionId"), idMap)));
            }

            replaceArrayJson(jsonObject, "parentId", idMap);
            replaceArrayJson(jsonObject, "selectIds", idMap);
            replaceArrayJson(jsonObject, "checkBoxIds", idMap);
            //下拉选装各选项替换
            if (ComponentType.ImageCheckBox.toString().equalsIgnoreCase(componentKey) || ComponentType.ImageRadioBox.toString().equalsIgnoreCase(componentKey) || ComponentType.SliderComponent.toString().equalsIgnoreCase(componentKey)) {
                if (!aTeam) {
                    if (jsonObject.containsKey("options")) {
                        jsonObject.put("options", new JSONArray());
                    }
                    clearOptionMap.add(oldFieldId);
                }
            } else {
                if (jsonObject.containsKey("options")) {
                    // Each option is reparsed from its string form, and only its selectionId and
                    // fieldId are remapped.
                    JSONArray jsonArray = jsonObject.getJSONArray("options");
                    JSONArray newJsonArray = new JSONArray();
                    for (Object o : jsonArray) {
                        JSONObject option = JSONObject.parseObject(o.toString());
                        replaceJson(option, "selectionId", idMap);
                        replaceJson(option, "fieldId", idMap);
                        newJsonArray.add(option);
                    }
                    jsonObject.put("options", newJsonArray);
                }
            }

            // componentKey is matched case-insensitively, and a null key matches none of these
            // branches.
            if (ComponentType.SerialNumber.toString().equalsIgnoreCase(componentKey)) {
                parseSerialNumber(jsonObject, idMap);
            } else if (ComponentType.FileComponent.toString().equalsIgnoreCase(componentKey)) {
                parseFileComponent(jsonObject, aTeam);
            } else if (ComponentType.ImageComponent.toString().equalsIgnoreCase(componentKey)) {
                parseImageComponent(jsonObject, aTeam);
            }

            // As with formTableId, a groupId of "-1" is left unmapped.
            if (jsonObject.containsKey("groupId") && !"-1".equals(jsonObject.getString("groupId"))) {
                replaceJson(jsonObject, "groupId", idMap);
            }
            // Without aTeam, these references to the source system are reset to empty strings, and
            // content becomes an empty array only for relate components.
            if (!aTeam) {
                if (jsonObject.containsKey("templateId")) {
                    jsonObject.put("templateId", "");
                }
                if (jsonObject.containsKey("sformId")) {
                    jsonObject.put("sformId", "");
                }
                if (jsonObject.containsKey("formName")) {
                    jsonObject.put("formName", "");
                }
                if (jsonObject.containsKey("detailDefaultId")) {
                    jsonObject.put("detailDefaultId", "");
                }

                if (jsonObject.containsKey("content")) {
                    if (ComponentConfig.isRelateComponent(componentKey)) {
                        jsonObject.put("content", new JSONArray());
                    }
                }
            }
            return jsonObject.toJSONString();
        }
        return "";
    }

    /**
     * 移除 布局信息里的字段id,直接去掉映射信息
     *
     * @param value 布局信息
     * @param idMaps id映射info
     * @param otherPropertiesMap info
     * @return 布局信息
     */
    public static List<PageLayoutEntity> removeLayoutEbFieldId(String value, Map<String, String> idMaps, Map<String, String> otherPropertiesMap) {
        // An empty id map or empty value returns an empty list, so layouts are not parsed at all
        // when there are no mappings.
        if (ObjectUtil.isNotEmpty(idMaps) && ObjectUtil.isNotEmpty(value)) {
            for (Map.Entry<String, String> entry : idMaps.entrySet()) {
                // replaceAll treats each key as a regular expression and replaces every occurrence
                // anywhere in the text. Replacements run in the map's iteration order.
                value = value.replaceAll(entry.getKey(), entry.getValue());
            }
            List<PageLayoutEntity> pageLayoutList = JSON.parseArray(value, PageLayoutEntity.class);
            for (PageLayoutEntity pageLayout : pageLayoutList) {
                List<LayoutComponentEntity> comps = pageLayout.getComps();
                if (ObjectUtil.isNotEmpty(comps)) {
                    for (LayoutComponentEntity comp : comps) {
                        String config = comp.getConfig();
                        if (ObjectUtil.isNotEmpty(config)) {
                            JSONObject configObject = JSONObject.parseObject(config);
                            String otherProperties = "";
                            // The fieldId read here is the value after the text replacement above.
                            // A config without fieldId passes an empty string, so only the generic
                            // layout cleanup applies.
                            if(configObject.containsKey("fieldId")) {
                                otherProperties = otherPropertiesMap.get(configObject.getString("fieldId"));
                            }
                            removeConfigAttr(otherProperties, configObject);
                            comp.setConfig(configObject.toJSONString());
                        }
                    }

                }
            }
            return pageLayoutList;
        }
        return Collections.emptyList();
    }


    /**
     * 删除布局 信息 attribute
     *
     * @param otherProperties otherProperties
     * @param configObject    configObject
     */
    private static void removeConfigAttr(String otherProperties, JSONObject configObject) {
        log.info("otherProperties --> {}",otherProperties);
        // A null or empty properties string skips key removal, but removeLayoutConfig below still
        // runs.
        if (StringUtils.isNotEmpty(otherProperties)) {
            JSONObject propertiesObject = JSONObject.parseObject(otherProperties);

            if(!propertiesObject.isEmpty()) {
                for (String key : propertiesObject.keySet()) {
                    // Every key in the field's properties is dropped from the layout config except
                    // componentKey, fieldId and subFormId. This keeps field settings out of the
                    // layout copy.
                    if("componentKey".equals(key) || "fieldId".equals(key) || "subFormId".equals(key)) {
                        continue;
                    }
                    configObject.remove(key);
                }
            }
        }
        FormLayoutUtil.removeLayoutConfig(configObject);
    }

    /**
     * 处理 图片组件
     *
     * @param jsonObject jsonObject
     * @param aTeam      aTeam
     */
    private static void parseImageComponent(JSONObject jsonObject, boolean aTeam) {
        // Uploaded images are cleared only when aTeam is false and the key exists.
        if (!aTeam && jsonObject.containsKey("images")) {
            jsonObject.put("images", new JSONArray());
        }
    }

    /**
     * 处理 附件组件
     *
     * @param jsonObject jsonObject
     * @param aTeam      aTeam
     */
    private static void parseFileComponent(JSONObject jsonObject, boolean aTeam) {

        // Without aTeam, existing files are emptied and isDefault is forced to false.
        if (!aTeam && jsonObject.containsKey("files")) {
            jsonObject.put("files", new JSONArray());
            jsonObject.put("isDefault", false);
        }
        // These keys are removed whatever the value of aTeam.
        String[] delete = {"configType", "attachUploadTime", "attachUploadUser", "customLimitFormat",
                "optionIdValueForLog", "folderIdValueForLog", "folderType", "limitType", "folderId", "otherType"};
        for (String s : delete) {
            jsonObject.remove(s);
        }
    }

    /**
     * 编号
     *
     * @param jsonObject jsonObject
     * @param idMap      idMap
     */
    private static void parseSerialNumber(JSONObject jsonObject, Map<String, String> idMap) {
        // The date field reference is remapped first, then the prefix array and the suffix array.
        replaceJson(jsonObject, "dateFieldId", idMap);
        replaceSerialNumber(jsonObject, "before", idMap);
        replaceSerialNumber(jsonObject, "after", idMap);
    }

    /**
     * 替换 编号 前后缀
     *
     * @param jsonObject jsonObject
     * @param key        key
     * @param idMap      idMap
     */
    private static void replaceSerialNumber(JSONObject jsonObject, String key, Map<String, String> idMap) {
        // Any exception is logged and swallowed, and because put happens only at the end, the key
        // keeps its original array.
        try {
            if (jsonObject.containsKey(key)) {
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                // An empty array is left untouched.
                if (!jsonArray.isEmpty()) {
                    JSONArray newJsonArray = new JSONArray();
                    for (Object o : jsonArray) {
                        JSONObject option = JSONObject.parseObject(o.toString());
                        // Elements without a "type" are dropped from the rebuilt array. For
                        // example, [{type:variable,value:A},{type:text,value:x},{value:y}] becomes
                        // [{type:variable,value:<new id of A>},{type:text,value:x}].
                        if (option.containsKey("type")) {
                            if ("variable".equalsIgnoreCase(option.getString("type"))) {
                                replaceJson(option, "value", idMap);
                            }
                            newJsonArray.add(option);
                        }
                    }
                    jsonObject.put(key, newJsonArray);
                }
            }
        } catch (Exception e) {
            log.error("replaceSerialNumber", e);
        }
    }

}
