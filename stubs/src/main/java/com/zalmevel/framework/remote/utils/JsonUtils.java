// Stands in for com.zalmevel.framework.remote.utils.JsonUtils of the suite (outside code).
package com.zalmevel.framework.remote.utils;


import com.alibaba.fastjson.JSON;

public class JsonUtils {

    private JsonUtils() {
    }

    private static final long serialVersionUID = 1L;

    /** Whether the text is a JSON object or array. */
    public static boolean isJsonType(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        if (!(trimmed.startsWith("{") || trimmed.startsWith("["))) {
            return false;
        }
        try {
            JSON.parse(trimmed);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
