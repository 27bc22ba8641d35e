/*
 * Merges layout-level view settings into per-field configuration held as fastjson objects. A
 * layout map is keyed by field id string, by component type derived from componentKey through
 * ComponentConfig, or by "viewConfig", and lookups try those keys in that order. A field-specific
 * entry therefore shadows a type entry, which in turn shadows the layout-wide one. The chosen
 * entry is copied into a config object, relation settings, sub-form settings or a read/write flag
 * map, while helper methods parse and reserialize config JSON strings.
 */
package com.zalmevel.common.form.util.field;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.relate.subform.SubFormConfig;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.util.FreeFormUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 表单布局字段属性工具类
 *
 */
public class FormFieldLayoutUtil {

    private static final List<String> SUB_FORM_CONFIG_LIST = Arrays.asList("defaultRows", "maxRows",
            "requiredRows", "filterCondition");

    /**
     * Keys carried from layout config into a sub-form's otherProperties JSON and removed by
     * buildEbComponentConfig. showSreial and showSerial are both listed, so each is handled as its
     * own key.
     */
    private static final List<String> SUB_FORM_OTHER_CONFIG_LIST = Arrays.asList("defaultRows", "maxRows",
            "requiredRows", "filterCondition", "frozenColumn", "frozenHead", "orderConfig", "showSreial",
            "showSerial", "pcScroll", "enablePaging", "defaultPageSize", "isImport", "enableExport",
            "enableCardEdit", "hideColumns", "mobileScroll", "allowAdd", "allowCopy", "allowEdit", "allowDelete",
            "totalLine", "duplicatedField", "batchAdd", "mergedFields", "isNewVersion", "enableEditSwitch",
            "sortable", "isHideTitle", "viewType", "hideHead");

    /**
     * Never returns null: a null or empty string, or JSON that parses to null or to an empty
     * object, yields a new empty JSONObject.
     */
    public static JSONObject parseToJson(String config) {
       if (StringUtils.isNotEmpty(config)) {
           JSONObject obj = JSON.parseObject(config);
           return MapUtils.isEmpty(obj) ? new JSONObject() : obj;
       } else {
           return new JSONObject();
       }
    }

    public static JSONObject mergeConfig(Long fieldId, Map<String, JSONObject> fieldLayoutConfigMap, JSONObject sourceConfig){
        // Only the first matching layout entry is used, and sourceConfig is copied after it, so
        // source keys win. For example, layout {readOnly:true, display:false} merged with source
        // {display:true} gives {readOnly:true, display:true}.
        if (MapUtils.isNotEmpty(fieldLayoutConfigMap)) {
            JSONObject mergeConfig = new JSONObject();
            // fieldId must be non-null once the layout map is non-empty, because toString is
            // called on it.
            if (fieldLayoutConfigMap.containsKey(fieldId.toString())) {
                JSONObject fieldConfig = fieldLayoutConfigMap.get(fieldId.toString());
                if (MapUtils.isNotEmpty(fieldConfig)) {
                    mergeConfig.putAll(fieldConfig);
                }
            } else if (FreeFormUtil.checkValueIsNotEmpty(sourceConfig, "componentKey")
                && fieldLayoutConfigMap.containsKey(ComponentConfig.getComponentType(sourceConfig.getString("componentKey")))) {
                JSONObject typeConfig = fieldLayoutConfigMap.get(ComponentConfig.getComponentType(sourceConfig.getString("componentKey")));
                if (MapUtils.isNotEmpty(typeConfig)) {
                    mergeConfig.putAll(typeConfig);
                }
            } else if (fieldLayoutConfigMap.containsKey("viewConfig")) {
                JSONObject viewConfig = fieldLayoutConfigMap.get("viewConfig");
                if (MapUtils.isNotEmpty(viewConfig)) {
                    mergeConfig.putAll(viewConfig);
                }
            }
            if (MapUtils.isNotEmpty(sourceConfig)) {
                mergeConfig.putAll(sourceConfig);
            }
            return mergeConfig;
        } else {
            // With a null or empty layout map, sourceConfig itself is returned rather than a copy,
            // and it may be null.
            return sourceConfig;
        }
    }

    /**
     * 功能描述: 布局配置合并关联视图配置
     *
     */
    public static FormViewRelateConfig mergeFormViewRelateConfig(FormViewRelateConfig config, JSONObject viewConfig){
        // Only keys that pass FreeFormUtil.checkValueIsNotEmpty overwrite the relation settings;
        // absent keys keep the current values. The same object is mutated and returned, or
        // returned unchanged when config is null or viewConfig is empty.
        if (config != null && MapUtils.isNotEmpty(viewConfig)) {
            if (FreeFormUtil.checkValueIsNotEmpty(viewConfig, "display")) {
                config.setDisplay(viewConfig.getBoolean("display"));
            }
            if (FreeFormUtil.checkValueIsNotEmpty(viewConfig, "readOnly")) {
                config.setReadOnly(viewConfig.getBoolean("readOnly"));
            }
            if (FreeFormUtil.checkValueIsNotEmpty(viewConfig, "required")) {
                config.setRequired(viewConfig.getBoolean("required"));
            }
            if (FreeFormUtil.checkValueIsNotEmpty(viewConfig, "disableEdit")) {
                config.setDisableEdit(viewConfig.getBoolean("disableEdit"));
            }
        }
        return config;
    }

    /**
     * 功能描述: 布局配置合并子表配置
     *
     */
    public static SubFormConfig mergeSubFormConfig(SubFormConfig config, JSONObject otherConfig){
        // The row and filter settings go through dedicated setters. After that, every listed key,
        // including those four, is also merged into the otherProperties JSON string.
        if (config != null && MapUtils.isNotEmpty(otherConfig)) {
            if (FreeFormUtil.checkValueIsNotEmpty(otherConfig, "defaultRows")) {
                config.setDefaultRows(otherConfig.getInteger("defaultRows"));
            }
            if (FreeFormUtil.checkValueIsNotEmpty(otherConfig, "maxRows")) {
                config.setMaxRows(otherConfig.getInteger("maxRows"));
            }
            if (FreeFormUtil.checkValueIsNotEmpty(otherConfig, "requiredRows")) {
                config.setRequiredRows(otherConfig.getInteger("requiredRows"));
            }
            if (FreeFormUtil.checkValueIsNotEmpty(otherConfig, "filterCondition")) {
                config.setFilterCondition(otherConfig.getString("filterCondition"));
            }
            config.setOtherProperties(buildSubFormOtherProperties(config.getOtherProperties(), otherConfig));
        }
        return config;
    }

    private static String buildSubFormOtherProperties(String sourceOtherProperties, JSONObject otherConfig) {
        // When the existing otherProperties is empty, a fresh object collects the layout keys.
        // Layout values replace existing ones under the same key, and keys outside
        // SUB_FORM_OTHER_CONFIG_LIST are ignored.
        JSONObject sourceConfig = new JSONObject();
        if (StringUtils.isNotEmpty(sourceOtherProperties)) {
            sourceConfig = JSON.parseObject(sourceOtherProperties);
        }
        if (MapUtils.isNotEmpty(otherConfig)) {
            for (String item : SUB_FORM_OTHER_CONFIG_LIST) {
                if (FreeFormUtil.checkValueIsNotEmpty(otherConfig, item)) {
                    sourceConfig.put(item, otherConfig.get(item));
                }
            }
        }
        // If nothing ends up in the object, the original string is returned unchanged, even if it
        // is null or empty, rather than "{}".
        if (MapUtils.isNotEmpty(sourceConfig)) {
            return JSON.toJSONString(sourceConfig);
        }
        return sourceOtherProperties;
    }

    public static String mergeEbComponentConfig(String sourceEbConfig, JSONObject otherConfig){
        // Layout keys overwrite matching keys of the parsed component config, and the result is
        // reserialized. Without layout config, the input string comes back untouched.
        if (MapUtils.isNotEmpty(otherConfig)) {
            JSONObject sourceEbConfigJson = new JSONObject();
            if (StringUtils.isNotEmpty(sourceEbConfig)) {
                sourceEbConfigJson = JSON.parseObject(sourceEbConfig);
            }
            sourceEbConfigJson.putAll(otherConfig);
            return JSON.toJSONString(sourceEbConfigJson);
        }
        return sourceEbConfig;
    }

    public static void buildEbComponentConfig(JSONObject otherConfig) {
        // Removes each listed sub-form key from otherConfig in place. Call it before
        // mergeEbComponentConfig with the same object if those keys should not reach the component
        // config.
        if (MapUtils.isNotEmpty(otherConfig)) {
            for (String item : SUB_FORM_OTHER_CONFIG_LIST) {
                otherConfig.remove(item);
            }
        }
    }

    public static void mergeCompTypeOrViewConfig(Map<String, JSONObject> fieldLayout, String componentKey, JSONObject config){
        // Uses the same lookup with no field id, so only the component type entry or the
        // "viewConfig" entry can apply.
        mergeCompTypeOrViewConfig(null, fieldLayout, componentKey, config);
    }

    /**
     * 功能描述: 优先级：字段的视图配置>组件类型的视图配置>布局统一的视图配置
     *
     */
    public static void mergeCompTypeOrViewConfig(String fieldId, Map<String, JSONObject> fieldLayout, String componentKey, JSONObject config){
        // Unlike mergeConfig, the layout entry here is copied over config, so layout values
        // override the config's own keys. For example, layout {required:true} applied to config
        // {required:false} leaves required true. Nothing changes when either map is empty.
        if (MapUtils.isNotEmpty(fieldLayout) && MapUtils.isNotEmpty(config)) {
            JSONObject fieldLayoutConfig = new JSONObject();
            String compType = ComponentConfig.getComponentType(componentKey);
            // An empty fieldId skips the field-level key, so the lookup falls through to the
            // component type and then to "viewConfig".
            if (StringUtils.isNotEmpty(fieldId) && fieldLayout.containsKey(fieldId)) {
                fieldLayoutConfig = fieldLayout.get(fieldId);
            } else if (StringUtils.isNotEmpty(compType) && fieldLayout.containsKey(compType)) {
                fieldLayoutConfig = fieldLayout.get(compType);
            } else if (fieldLayout.containsKey("viewConfig")) {
                fieldLayoutConfig = fieldLayout.get("viewConfig");
            }
            // 布局视图配置与键值合并
            if (MapUtils.isNotEmpty(fieldLayoutConfig)) {
                config.putAll(fieldLayoutConfig);
            }
        }
    }

    public static JSONObject getViewConfig(Long fieldId, String componentKey, String compType, Map<String, JSONObject> fieldLayoutConfigMap){
        // Returns null when no key matches. Both fieldLayoutConfigMap and fieldId must be
        // non-null, because both are dereferenced.
        JSONObject fieldLayoutConfig = null;
        // A compType passed in takes precedence; componentKey is converted only when compType is
        // empty.
        if (StringUtils.isEmpty(compType) && StringUtils.isNotEmpty(componentKey)) {
            compType = ComponentConfig.getComponentType(componentKey);
        }
        // 字段的视图配置>组件类型的视图配置>布局统一的视图配置
        if (fieldLayoutConfigMap.containsKey(fieldId.toString())) {
            fieldLayoutConfig = fieldLayoutConfigMap.get(fieldId.toString());
        } else if (StringUtils.isNotEmpty(compType) && fieldLayoutConfigMap.containsKey(compType)) {
            fieldLayoutConfig = fieldLayoutConfigMap.get(compType);
        } else if (fieldLayoutConfigMap.containsKey("viewConfig")) {
            fieldLayoutConfig = fieldLayoutConfigMap.get("viewConfig");
        }
        return fieldLayoutConfig;
    }

    public static Map<String, Boolean> mergeFieldLayoutConfigMap(Map<String, JSONObject> fieldLayoutConfigMap,
                                                                 Long fieldId, String componentKey, Boolean readFlag) {
        // display sets fieldRead directly, and readOnly is inverted into fieldWrite, so
        // readOnly=true gives fieldWrite=false. Any flag the layout does not set falls back to
        // readFlag, which may itself be null.
        Map<String, Boolean> map = new HashMap<>();
        if (MapUtils.isNotEmpty(fieldLayoutConfigMap)) {
            JSONObject fieldLayoutConfig = getViewConfig(fieldId, componentKey, null, fieldLayoutConfigMap);
            if (MapUtils.isNotEmpty(fieldLayoutConfig)) {
                if (FreeFormUtil.checkValueIsNotEmpty(fieldLayoutConfig, "display")) {
                    map.put("fieldRead", fieldLayoutConfig.getBoolean("display"));
                } else {
                    map.put("fieldRead", readFlag);
                }
                if (FreeFormUtil.checkValueIsNotEmpty(fieldLayoutConfig, "readOnly")) {
                    map.put("fieldWrite", !fieldLayoutConfig.getBoolean("readOnly"));
                } else {
                    map.put("fieldWrite", readFlag);
                }
            } else {
                map.put("fieldRead", readFlag);
                map.put("fieldWrite", readFlag);
            }
        } else {
            map.put("fieldRead", readFlag);
            map.put("fieldWrite", readFlag);
        }
        // defaultProp is true in every outcome, whatever the layout says.
        map.put("defaultProp", true);
        return map;
    }
}
