package com.zalmevel.common.elog.service;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring context for code that is not a bean (actions, formula functions):
 * beans by type or by name, and settings. Spring hands the context over at start.
 */
@Component("elogApplicationContextProvider")
public class ApplicationContextProvider implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        ApplicationContextProvider.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return applicationContext.getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return applicationContext.getBean(name, clazz);
    }

    /** The setting of the key with placeholders resolved; "${key}" itself when it is not set. */
    public static String getPropertiesValue(String key) {
        return applicationContext.getEnvironment().resolvePlaceholders("${" + key + "}");
    }
}
