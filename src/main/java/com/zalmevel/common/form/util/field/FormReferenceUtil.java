/*
 * Maps three field-change keys to localized labels through SystemEnv.getHtmlLabelName, filled once
 * in a static block. getFieldIntercept returns the matching label, or a fallback label when the
 * key is unknown.
 */
package com.zalmevel.common.form.util.field;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.HashMap;

/**
 * 功能描述: 引用bi替换键名
 *
 */
public class FormReferenceUtil {
    /**
     * 替换字段名key，字段删除
     */
    public final static String FIELD_DELETE = "fieldDelete";
    /**
     * 替换字段名key，字段列变化
     */
    public final static String COLUMN_CHANGE = "columnChange";
    /**
     * 替换字段名key，字段其他类型变化
     */
    public final static String OTHER_CHANGE = "otherChange";

    private final static HashMap<String, String> FIELD_INTERCEPT = new HashMap<>();

    static {
        FIELD_INTERCEPT.put(FIELD_DELETE, SystemEnv.getHtmlLabelName(292963L, "字段删除"));
        FIELD_INTERCEPT.put(COLUMN_CHANGE, SystemEnv.getHtmlLabelName(292964L, "数据库列修改"));
        FIELD_INTERCEPT.put(OTHER_CHANGE, SystemEnv.getHtmlLabelName(292965L, "其他属性修改"));
    }

    public static String getFieldIntercept(String key) {
        // A null key also gets the fallback, because the HashMap holds no null key. The fallback
        // label is looked up again on every such call.
        return FIELD_INTERCEPT.getOrDefault(key, SystemEnv.getHtmlLabelName(292969L, "无限制"));
    }
}
