package com.zalmevel.common.hrm.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ClassUtils;

/**
 * JSON through Jackson (unknown properties are skipped when reading) and the merging of maps that
 * the second-development hooks answer into the module's own maps and beans.
 */
public class JacksonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JacksonUtils() {
    }

    /** The object as JSON; null gives null. */
    public static String toJson(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("not writable as JSON: " + value.getClass().getName(), e);
        }
    }

    /** A JSON array as a list of the given type; blank text gives an empty list. */
    public static <T> List<T> convertList(String json, Class<T> type) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            CollectionType listType = MAPPER.getTypeFactory().constructCollectionType(List.class, type);
            return MAPPER.readValue(json, listType);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("not a JSON array of " + type.getSimpleName() + ": " + json, e);
        }
    }

    /** Puts every entry of source into target (a null source or target changes nothing). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void mergeMapForMap(Map source, Map<String, Object> target) {
        if (source == null || target == null) {
            return;
        }
        source.forEach((k, v) -> target.put(String.valueOf(k), v));
    }

    /** Puts every entry of source into target, its key and value converted by the two functions. */
    public static <K, V> void mergeMapForKVFunc(Map<String, Object> source, Map<K, V> target,
                                                Function<Object, K> keyFunc, Function<Object, V> valueFunc) {
        if (source == null || target == null) {
            return;
        }
        source.forEach((k, v) -> target.put(keyFunc.apply(k), valueFunc.apply(v)));
    }

    /**
     * Sets the bean's writable properties from the map entries of the same name, converting the value
     * through JSON where its type differs (a null bean or map changes nothing).
     */
    public static void mergePropFormMap(Map<String, Object> source, Object bean) {
        if (source == null || bean == null) {
            return;
        }
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
            Method setter = pd.getWriteMethod();
            if (setter == null || !source.containsKey(pd.getName())) {
                continue;
            }
            Object value = source.get(pd.getName());
            try {
                Class<?> type = pd.getPropertyType();
                if (value != null && !ClassUtils.isAssignableValue(type, value)) {
                    value = MAPPER.convertValue(value, MAPPER.getTypeFactory().constructType(setter.getGenericParameterTypes()[0]));
                }
                setter.invoke(bean, value);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot set " + pd.getName() + " of " + bean.getClass().getSimpleName(), e);
            }
        }
    }
}
