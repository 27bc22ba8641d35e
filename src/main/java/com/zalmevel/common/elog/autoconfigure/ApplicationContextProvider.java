package com.zalmevel.common.elog.autoconfigure;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the beans and settings of the program for the operation-log code that is not
 * itself a bean (Spring hands it the context).
 */
@Component
public class ApplicationContextProvider implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        applicationContext = context;
    }

    /** The beans of the type (none before the context is set). */
    public static <T> List<T> getServiceBean(Class<T> type) {
        return applicationContext == null ? new ArrayList<>() : new ArrayList<>(applicationContext.getBeansOfType(type).values());
    }

    /** The bean of the name and type; throws when there is none. */
    public static <T> T getBean(String name, Class<T> type) {
        return applicationContext.getBean(name, type);
    }

    /** The setting of the key, or the text "${key}" itself when it is not set. */
    public static String getPropertiesValue(String key) {
        return applicationContext.getEnvironment().resolvePlaceholders("${" + key + "}");
    }
}
