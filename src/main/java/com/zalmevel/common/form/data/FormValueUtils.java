package com.zalmevel.common.form.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.commons.lang3.StringUtils;

/**
 * Values taken from a field's stored component settings.
 */
public class FormValueUtils {

    /**
     * The entity param of a component: its settings JSON in one normal form, or null when the
     * field keeps none.
     */
    public static String buildEntityParam(String componentJsonContent) {
        if (StringUtils.isBlank(componentJsonContent)) {
            return null;
        }
        return JSON.toJSONString(JSONObject.parseObject(componentJsonContent));
    }
}
