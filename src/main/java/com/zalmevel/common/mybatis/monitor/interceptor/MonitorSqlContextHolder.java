/*
 * Stores the Spring ApplicationContext in a static field when Spring calls setApplicationContext,
 * so static code can read environment properties without injection.
 */
package com.zalmevel.common.mybatis.monitor.interceptor;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class MonitorSqlContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext = null;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        MonitorSqlContextHolder.applicationContext = applicationContext;
    }

    /**
     * Returns null, not defaultValue, until the context is set; after that, a missing key yields
     * defaultValue.
     */
    public static <T> T getProperty(String key, Class<T> targetType, T defaultValue){
        if (applicationContext == null) {
            return null;
        }
        return applicationContext.getEnvironment().getProperty(key, targetType, defaultValue);
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
