package com.zalmevel.common.async.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * The text form of messages on the broker (JSON through fastjson). A message's body read back as
 * an Object is a JSON object; consumers turn it into the listener's type by serializing it again
 * and reading it as that type.
 */
public class SerializationUtil {

    private SerializationUtil() {
    }

    /** The JSON of the object; null gives null. */
    public static String serializeString(Object object) {
        if (object == null) {
            return null;
        }
        return JSON.toJSONString(object);
    }

    /**
     * The JSON of the object for the queues that take the serialize-byte form: null fields are
     * written too and repeated objects are written out in full (no $ref), so the text reads back
     * field for field.
     */
    public static String serializeString02(Object object) {
        if (object == null) {
            return null;
        }
        return JSON.toJSONString(object, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    /** The object of the given type read from the JSON; null or empty text gives null. */
    public static <T> T deserializeObject(String text, Class<T> clazz) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return JSON.parseObject(text, clazz);
    }
}
