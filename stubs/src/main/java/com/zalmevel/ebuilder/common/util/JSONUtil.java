// Stands in for the e-builder's JSON helpers (the e-builder is another program of the suite).
package com.zalmevel.ebuilder.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class JSONUtil {

    private JSONUtil() {
    }

    /** Parses JSON text into the given type. */
    public static <T> T parse(String text, Class<T> type) {
        return JSON.parseObject(text, type);
    }

    /** The object as JSON text. */
    public static String stringify(Object value) {
        return JSON.toJSONString(value);
    }

    /** The bean's properties as a map, by way of JSON. */
    public static Map<String, Object> convertBeanToMap(Object bean) {
        return JSONObject.parseObject(JSON.toJSONString(bean));
    }
}
