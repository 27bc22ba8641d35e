/*
 * Spring stores its ApplicationContext in a static field when it registers this component, so code
 * outside Spring management can look up beans by type through static calls.
 */
package com.zalmevel.common.security.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 密码机SpringContextHolder类
 *
 */
@Component
public class CryptoSpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext = null;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        CryptoSpringContextHolder.applicationContext = applicationContext;
    }

    /**
     * 根据类名获取 bean
     */
    public static <T> T getBean(Class<T> requiredType) {
        // Returns null until Spring has called setApplicationContext, so callers must handle a
        // null bean before the context is ready.
        return applicationContext == null ? null : applicationContext.getBean(requiredType);
    }

    /**
     * 获取applicationContext
     */
    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
