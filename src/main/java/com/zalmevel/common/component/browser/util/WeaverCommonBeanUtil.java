/*
 * Gives static code access to Spring beans through a context captured when Spring sets up this
 * component.
 */
package com.zalmevel.common.component.browser.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 按名称与类型取 Spring bean；没有这个名称或类型的 bean 时为 null。
 */
@Component
public class WeaverCommonBeanUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        WeaverCommonBeanUtil.applicationContext = context;
    }

    public static <T> T getBean(String name, Class<T> type) {
        // Checking name and type first turns Spring's exceptions for a missing or mismatched bean
        // into null. A call made before the context is set also gets null.
        if (applicationContext == null || !applicationContext.containsBean(name) || !applicationContext.isTypeMatch(name, type)) {
            return null;
        }
        return applicationContext.getBean(name, type);
    }
}
