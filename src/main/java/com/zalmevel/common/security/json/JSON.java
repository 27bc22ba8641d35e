/*
 * Static facade for JSON conversions. Serialization and string parsing try fastjson first and fall
 * back to Gson or to the same-package JSONObject and JSONArray factories when fastjson throws.
 * Conversions into those wrapper types delegate to their fromObject methods. The Gson fallbacks
 * are not guarded, so an exception from Gson reaches the caller.
 */
package com.zalmevel.common.security.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统一设计处理不同类的入口。
 */
public class JSON {
    private static final Logger logger = LoggerFactory.getLogger(JSON.class);

    public static JSONObject parseObjectToJsonObject(Object object) {
        return JSONObject.fromObject(object);
    }

    public static JSONArray parseObjectToJsonArray(Object object) {
        return JSONArray.fromObject(object);
    }

    /**
     * Null gives null. When fastjson fails, collections and JSONArray values go to
     * JSONArray.fromObject; anything else tries JSONObject.fromObject, then
     * HutoolJsonObject.fromObject, and only if both throw is the error logged and null returned.
     */
    public static String parseObjectToString(Object object) {
        if (object == null) {
            return null;
        } else {
            try {
                return com.alibaba.fastjson.JSON.toJSONString(object);
            } catch (Exception e) {
                logger.debug("GSON转换失败。", e);
                if (!(object instanceof JSONArray) && !(object instanceof List) && !(object instanceof Set)
                        && !(object instanceof Collection)) {
                    try {
                        return JSONObject.fromObject(object).toString();
                    } catch (Exception e1) {
                        try {
                            return com.zalmevel.common.security.json.HutoolJsonObject.fromObject(object).toString();
                        } catch (Exception e3) {
                            logger.error("JSON转换失败。", e3);
                            return null;
                        }
                    }
                }
                // Reached only for collections and JSONArray values; an exception here is not
                // caught.
                return JSONArray.fromObject(object).toString();
            }
        }
    }

    public static JSONObject parseJsonStringToJsonObject(String jsonString) {
        JSONObject json = JSONObject.fromObject(jsonString);
        return json;
    }

    /**
     * Tries fastjson on the array's text; on failure Gson parses it as List of clazz, a type built
     * with TypeToken so elements become clazz instances rather than generic maps.
     */
    public static <T> List<T> parseJsonArryToObject(JSONArray arry, Class<T> clazz) {
        try {
            List<T> list = com.alibaba.fastjson.JSON.parseArray(arry.toString(), clazz);
            return list;
        } catch (Exception e) {
            Type type = TypeToken.getParameterized(List.class, clazz).getType();
            return GSON.fromJson(arry.getJsonArray().toString(), type);
        }
    }

    public static JSONArray parseJsonStringToJsonArry(String jsonString) {
        return JSONArray.fromObject(jsonString);
    }

    /**
     * Only fastjson's exception is swallowed; if Gson also fails, its exception propagates. The
     * Class overload below follows the same order.
     */
    public static Object parseJsonStringToObject(java.lang.String str, Type type) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(str, type);
        } catch (Exception e) {
            // fall back to Gson below
        }
        return GSON.fromJson(str, type);
    }

    public static <T> T parseJsonStringToObject(java.lang.String str, Class<T> clazz) {
        try {
            return com.alibaba.fastjson.JSON.parseObject(str, clazz);
        } catch (Exception e) {
            // fall back to Gson below
        }
        return GSON.fromJson(str, clazz);
    }

    /**
     * Uses Gson only, with no fastjson attempt, unlike the string-based helpers; the other
     * parseJsonObjectToObject and parseJsonArryToObject(JSONArray, Type) do the same.
     */
    public static Object parseJsonObjectToObject(JSONObject jsonObject, Type type) {
        return GSON.fromJson(jsonObject.getJson().toString(), type);
    }

    public static <T> T parseJsonObjectToObject(JSONObject jsonObject, Class<T> clazz) {
        T jclass = GSON.fromJson(jsonObject.getJson().toString(), clazz);
        return jclass;
    }

    public static Object parseJsonArryToObject(JSONArray jsonArray, Type type) {
        return GSON.fromJson(jsonArray.getJsonArray().toString(), type);
    }

    /**
     * Shared by every Gson fallback; Gson instances are thread-safe, and this one is set during
     * class initialization, before any static method runs.
     */
    private static final Gson GSON = new Gson();
}
