package com.zalmevel.common.async.consumer.comparator;

import com.zalmevel.common.async.anno.AsyncConsumerFilter;
import com.zalmevel.common.async.consumer.filter.MqConsumerFilter;

import java.util.Comparator;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;

/**
 * Orders the consumer filters by the order of their @AsyncConsumerFilter, lowest first; a filter
 * without the annotation counts as order 0.
 */
public class MqConsumerFilterComparator implements Comparator<MqConsumerFilter> {

    @Override
    public int compare(MqConsumerFilter o1, MqConsumerFilter o2) {
        return Integer.compare(order(o1), order(o2));
    }

    private static int order(MqConsumerFilter filter) {
        if (filter == null) {
            return 0;
        }
        AsyncConsumerFilter annotation = AnnotationUtils.findAnnotation(ClassUtils.getUserClass(filter), AsyncConsumerFilter.class);
        return annotation == null ? 0 : annotation.order();
    }
}
