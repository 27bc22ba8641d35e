// Stands in for the suite framework's JSON helper: JSON text to objects and back, over Jackson
// (unknown properties are skipped when reading).
package com.zalmevel.framework.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JsonUtil() {
    }

    /** The object as JSON; null gives null. */
    public static String toJsonString(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("not writable as JSON: " + value.getClass().getName(), e);
        }
    }

    /** JSON text as an object of the type; blank text gives null. */
    public static <T> T parseObject(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("not JSON of " + type.getSimpleName() + ": " + json, e);
        }
    }

    /** The same as parseObject, for beans. */
    public static <T> T parseBean(String json, Class<T> type) {
        return parseObject(json, type);
    }

    /** A JSON array as a list of the type; blank text gives an empty list. */
    public static <T> List<T> parseList(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("not a JSON array of " + type.getSimpleName() + ": " + json, e);
        }
    }
}
