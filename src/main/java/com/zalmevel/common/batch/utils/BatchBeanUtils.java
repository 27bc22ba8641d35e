package com.zalmevel.common.batch.utils;

import org.springframework.beans.BeanUtils;

/**
 * Copies beans between the batch part's classes and those of the services it calls.
 */
public class BatchBeanUtils {

    private BatchBeanUtils() {
    }

    /** A new instance of the target type holding the source's same-named properties; null gives null. */
    public static <T> T copyProperties(Object source, Class<T> targetType) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetType);
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
