/*
 * Turns a bean's readable non-null properties into map entries using JavaBeans introspection. The
 * instance bean2Map flattens nested beans into dotted keys: it recurses with a growing prefix and
 * copies Map properties in one level deep. The static bean2Map returns only top-level values,
 * keyed by property name. Both skip getClass, since introspection stops at Object.
 */
package com.zalmevel.common.mybatis.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bean2Map {
    /**
     * The cache is shared across all instances and threads; if two threads introspect the same
     * class at once, it is stored twice and the later put wins.
     */
    private static ConcurrentHashMap<Class<?>, BeanInfo> beanInfoConcurrentHashMap = new ConcurrentHashMap<>();

    public void bean2Map(Object bean,Map<String,Object> map, String dot) {
        if (bean == null) {
            return ;
        }
        // This caps the depth. split drops the trailing empty segment, so the prefixes "" and "a."
        // give 1, "a.b." gives 2, and "a.b.c." gives 3 and stops. Starting from "", keys go no
        // deeper than "a.b.name".
        if (dot.split("\\.").length >= 3) {
            return ;
        }
        try {
            Class<?> clazz = bean.getClass();
            BeanInfo b = beanInfoConcurrentHashMap.get(clazz);
            if (b == null) {
                b = Introspector.getBeanInfo(clazz , Object.class);
                beanInfoConcurrentHashMap.put(clazz, b);
            }
            PropertyDescriptor[] pds = b.getPropertyDescriptors();
            for (PropertyDescriptor pd : pds) {
                String propertyName = pd.getName();
                try {
                    Method m = pd.getReadMethod();
                    Object properValue = m.invoke(bean);
                    if (properValue != null) {
                        if(properValue instanceof List){
                            // List 类型的属性不处理
                        }else if(properValue instanceof Map){
                            // Map entries are copied as prefix+key without recursion, so a map or
                            // bean inside them stays a single value.
                            putAll(map,(Map<String, Object>) properValue,dot);
					    }else if ((properValue instanceof Long)
                                || (properValue instanceof Boolean)
                                || (properValue instanceof Integer)
                                || (properValue instanceof String)
                                || (properValue instanceof Double)
                                || (properValue instanceof Float)){
                            // Only these wrapper types and String become leaves; any other object,
                            // such as a Date, is treated as a bean and recursed into.
                            map.put(dot+propertyName, properValue);
                        }else {
                            bean2Map(properValue,map,dot+propertyName+".");
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes every entry of targetMap into sourceMap, with dot prepended to each key.
     */
    private void putAll(Map<String, Object> sourceMap, Map<String, Object> targetMap, String dot) {
        for (String key : targetMap.keySet()){
            sourceMap.put(dot+key, targetMap.get(key));
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(Bean2Map.class);

    /**
     * 将bean的非空属性转换为map
     */
    public static Map bean2Map(Object bean) {
        if (bean == null) {
            return null;
        }
        try {
            Map<String, Object> map = new HashMap<>();

            BeanInfo b = Introspector.getBeanInfo(bean.getClass(), Object.class);
            PropertyDescriptor[] pds = b.getPropertyDescriptors();
            for (PropertyDescriptor pd : pds) {
                String propertyName = pd.getName();
                try {
                    Method m = pd.getReadMethod();
                    // Properties without a getter are skipped, and a getter that throws just
                    // leaves its property out; only an introspection failure makes the result
                    // null.
                    if (m == null) {
                        continue;
                    }
                    Object properValue = m.invoke(bean);
                    if (properValue != null) {
                        map.put(propertyName, properValue);
                    }
                } catch (InvocationTargetException | IllegalAccessException e) {
                }
            }
            return map;
        } catch (IntrospectionException e) {
            logger.error("参数转换失败：" + bean, e);
            return null;
        }
    }
}
