/*
 * Reads a label config JSON from each TransObject, which maps property keys to numeric label ids,
 * and fetches translated texts for those ids in the employee's language. It then writes the texts
 * back into the wrapped object through reflective String setters, and transProperties can rename a
 * label key to a differently named bean property. getDefaultLabelData works the other way, reading
 * current property values through getters and keying them by label id. Smaller helpers collect
 * label ids, resolve one translated name, and find the user's language type or preset language id.
 */
package com.zalmevel.common.form.util.i18n;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.util.CommonUtils;
import com.zalmevel.common.form.util.FreeFormUtil;
import com.zalmevel.common.form.util.entity.TransObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.i18n.service.I18nService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 表单远程服务、列表等框架页面加翻译工具类
 */
public class FormI18nUtil {

    private static final Logger logger = LoggerFactory.getLogger(FormI18nUtil.class);

    /**
     * For each label key in the object's config, resolves the property name, calls its public
     * no-argument getter and stores the value's text under the label id. Example: config
     * {"name":"1001"} with no rename calls getName() and yields {1001 -> that value}. A missing
     * getter, a failing call or a null value is logged, and only that entry is skipped.
     */
    public static Map<Long, String> getDefaultLabelData(TransObject transObject, Map<String, String> transProperties) {
        Map<Long, String> labelDataMap = new HashMap<>();
        JSONObject i18nLabelConfig = FreeFormUtil.convertToJsonObject(transObject.getLabelObj());
        if (i18nLabelConfig == null || i18nLabelConfig.isEmpty()) {
            return labelDataMap;
        }

        for (Map.Entry<String, Object> i18nList : i18nLabelConfig.entrySet()) {
            String labelKey = i18nList.getKey();
            Long labelId = Long.parseLong(i18nList.getValue().toString());
            String property = transProperties.getOrDefault(labelKey, labelKey);
            Object target = transObject.getObject();
            Class<?> clazz = target.getClass();
            try {
                // 生成 getter 方法名
                String upperProperty = property.substring(0, 1).toUpperCase() + property.substring(1);
                Method getMethod = clazz.getMethod("get" + upperProperty);
                // 调用 getter 方法获取属性值
                Object value = getMethod.invoke(target);
                labelDataMap.put(labelId, value.toString());
            } catch (Exception e) {
                logger.error("获取属性失败", e);
            }
        }

        return labelDataMap;
    }

    /**
     * 根据操作的字段添加翻译值
     *
     * @param transObject
     * @param transProperties
     * @param exceptionMessage
     * @param employee
     */
    public static void setTranslateValue(TransObject transObject, Map<String, String> transProperties, String exceptionMessage, SimpleEmployee employee) {
        // Delegates to the batch path with a one-element list, so a single object gets the same
        // lookup and assignment.
        List<TransObject> transObjects = new ArrayList<>();
        transObjects.add(transObject);
        batchSetTranslateValue(transObjects, transProperties, exceptionMessage, employee);
    }

    /**
     * 为传递过来的 transObjects 对象的属性设置翻译后的值
     *
     * @param transObjects
     * @param transProperties
     * @param exceptionMessage
     */
    public static void batchSetTranslateValue(List<TransObject> transObjects, Map<String, String> transProperties, String exceptionMessage, SimpleEmployee employee) {
        // 需要获取的Long类型的labelId列表
        Set<Long> labelIdList = new HashSet<>();
        // Ids and keys from all objects go into sets, so duplicates are requested once and the
        // translation service is called a single time per batch.
        Set<String> labelKeyList = new HashSet<>();
        for (TransObject transObject : transObjects) {
            JSONObject i18nLabelConfig = FreeFormUtil.convertToJsonObject(transObject.getLabelObj());
            if (i18nLabelConfig == null || i18nLabelConfig.isEmpty()) {
                continue; // 跳过空 JSONObject
            }
            for (Map.Entry<String, Object> i18nList : i18nLabelConfig.entrySet()) {
                String labelKey = i18nList.getKey();
                // A config value that does not parse as a long throws NumberFormatException out of
                // this method, because no catch block covers this loop.
                Long labelId = Long.parseLong(i18nList.getValue().toString());
                labelIdList.add(labelId);
                labelKeyList.add(labelKey);
            }
        }
        // 获取翻译后的值
        Map<String, String> transValues = getTransValues(new ArrayList<>(labelIdList), exceptionMessage, employee);
        // 为 transObjects 对象的属性设置翻译后的值
        for (TransObject transObject : transObjects) {
            // Every key seen in any object is tried on every object; an object whose own config
            // lacks the key is skipped inside the private setter.
            for (String labelKey : labelKeyList) {
                setTranslateValue(transObject.getObject(), transObject.getLabelObj(), transProperties, labelKey, transValues);
            }
        }
    }

    /**
     * Returns translated texts keyed by the string form of each label id, in the language resolved
     * from the employee id and for the employee's tenant. An empty or null id list skips the call,
     * and any failure is logged with the caller's message and leaves an empty map.
     */
    public static Map<String, String> getTransValues(List<Long> labelIdList, String exceptionMessage, SimpleEmployee employee) {
        Map<String, String> transValues = new HashMap<>();
        if (CollectionUtils.isNotEmpty(labelIdList)) {
            try {
                transValues = SystemEnv.getHtmlLabelNames(labelIdList, I18nLanguageUtil.getLangId(employee.getId()), employee.getTenantKey());
            } catch (Exception e) {
                logger.error(exceptionMessage, e);
            }
        }
        return transValues;
    }

    /**
     * Looks up labelKey's id in the object's own label config and, when a non-empty translation
     * exists for it, passes that text to the String setter of the mapped property. Example:
     * labelObj {"title":"2002"} with transValues {"2002":"Title"} calls setTitle("Title"). An id
     * of -1 marks a key with no label, and a null transProperties means no renames.
     */
    private static void setTranslateValue(Object object, String labelObj, Map<String, String> transProperties, String labelKey, Map<String, String> transValues) {
        try {
            String property = (transProperties != null && transProperties.containsKey(labelKey)) ? transProperties.get(labelKey) : labelKey;
            // 生成 setter 方法名
            String upperProperty = property.substring(0, 1).toUpperCase() + property.substring(1);

            if (MapUtils.isNotEmpty(transValues)) {
                JSONObject i18nLabelConfig = FreeFormUtil.convertToJsonObject(labelObj);
                // 检查 labelObj 是否为空
                if (i18nLabelConfig == null || i18nLabelConfig.isEmpty()) {
                    return;
                }
                // 检查 i18nLabelConfig 是否包含 labelKey
                if (!FreeFormUtil.checkValueIsNotEmpty(i18nLabelConfig, labelKey) || i18nLabelConfig.getLong(labelKey).equals(-1L) || !transValues.containsKey(i18nLabelConfig.getString(labelKey))) {
                    return;
                }
                Class<?> clazz = object.getClass();
                String translatedName = transValues.get(i18nLabelConfig.getString(labelKey));
                if (StringUtils.isNotEmpty(translatedName)) {
                    // 调用 setter 方法设置翻译后的值
                    Method setMethod = clazz.getMethod("set" + upperProperty, String.class);
                    setMethod.invoke(object, translatedName);
                }
            }
        } catch (Exception e) {
            logger.error("设置属性失败", e);
        }
    }

    /**
     * A lang of "-999", compared ignoring case, returns CommonUtils.getLanId(null); otherwise the
     * service's per-user value is used. Errors in that lookup are swallowed, and a blank result or
     * a null employee or id falls back to the default getLanType(), which runs outside the try.
     */
    public static String getEmployeeLanType(SimpleEmployee employee, I18nService i18nService) {
        String lanType = "";
        try {
            if (employee != null && employee.getId() != null) {
                if ("-999".equalsIgnoreCase(employee.getLang())) {
                    return CommonUtils.getLanId(null);
                }
                lanType = i18nService.getLanType(employee.getId());
            }
        } catch (Exception e) {
        }
        if (StringUtils.isBlank(lanType)) {
            lanType = i18nService.getLanType();
        }
        return lanType;
    }

    /**
     * Appends the label id of each key to the given list, or to a new one when it is null, and
     * returns it. Keys without an id or with -1 add nothing, and two keys sharing an id add it
     * twice.
     */
    public static List<Long> getLabelIdList(String labelObj, List<String> keys, List<Long> labelIdList) {
        if (labelIdList == null) {
            labelIdList = new ArrayList<>();
        }
        if (CollectionUtils.isNotEmpty(keys)) {
            for (String key : keys) {
                getLabelId(labelObj, key, labelIdList);
            }
        }
        return labelIdList;
    }

    /**
     * Adds the key's label id from labelObj when it is present and not -1; the list is returned
     * either way, so calls can be chained.
     */
    public static List<Long> getLabelId(String labelObj, String key, List<Long> labelIdList) {
        if (labelIdList == null) {
            labelIdList = new ArrayList<>();
        }
        JSONObject i18nLabelConfig = FreeFormUtil.convertToJsonObject(labelObj);
        // 检查 labelObj 是否为空
        if (i18nLabelConfig == null || i18nLabelConfig.isEmpty()) {
            return labelIdList;
        }
        // 检查 i18nLabelConfig 是否包含 labelKey
        if (!FreeFormUtil.checkValueIsNotEmpty(i18nLabelConfig, key) || i18nLabelConfig.getLong(key).equals(-1L)) {
            return labelIdList;
        }

        labelIdList.add((i18nLabelConfig.getLong(key)));
        return labelIdList;
    }

    /**
     * Returns oldName when the map is empty, the config lacks the key or holds -1, or the id has
     * no entry. Unlike the private setter, a stored empty translation is returned instead of
     * oldName.
     */
    public static String getTranslateName(String labelObj, String key, Map<String, String> transValues, String oldName) {
        if (MapUtils.isNotEmpty(transValues)) {
            JSONObject i18nLabelConfig = FreeFormUtil.convertToJsonObject(labelObj);
            // 检查 labelObj 是否为空
            if (i18nLabelConfig == null || i18nLabelConfig.isEmpty()) {
                return oldName;
            }
            // 检查 i18nLabelConfig 是否包含 labelKey
            if (!FreeFormUtil.checkValueIsNotEmpty(i18nLabelConfig, key) || i18nLabelConfig.getLong(key).equals(-1L) || !transValues.containsKey(i18nLabelConfig.getString(key))) {
                return oldName;
            }

            return transValues.get(i18nLabelConfig.getString(key));
        }
        return oldName;
    }

    /**
     * 提取预设语言ID
     *
     * @param employee 用户实体对象
     * @return 预设语言ID — 包括预设语言ID 或者 null
     */
    public static String getPresetLangId(SimpleEmployee employee) {
        // Strips every "preset_" from the lang value when it contains one, so "preset_8" gives
        // "8". The result is null when the employee or lang is missing or empty, when the marker
        // is absent, or when nothing remains.
        String langId = null;
        if (employee != null && StringUtils.isNotEmpty(employee.getLang()) && employee.getLang().contains("preset_")) {
            langId = employee.getLang().replace("preset_", "");
            if (StringUtils.isEmpty(langId)) {
                return null;
            }
        }
        return langId;
    }


}
