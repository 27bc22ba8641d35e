package com.zalmevel.common.distribution.lock.util;

import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

/**
 * Gives the lock classes that Spring does not create (SQL providers, subscribers) the beans they
 * need.
 */
public final class SpringUtilLock {

    private SpringUtilLock() {
    }

    public static <T> T getBean(Class<T> clazz) {
        return CustomizeSpringContextHolder.getApplicationContext().getBean(clazz);
    }
}
