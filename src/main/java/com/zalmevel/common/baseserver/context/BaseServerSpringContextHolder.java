/*
 * Keeps the ApplicationContext that Spring hands to this bean in a static field, so code that
 * Spring does not manage can reach beans and environment properties through static calls.
 */
package com.zalmevel.common.baseserver.context;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class BaseServerSpringContextHolder implements ApplicationContextAware {
    /**
     * Stays null until Spring calls setApplicationContext, so getProperty throws
     * NullPointerException if it is called before then.
     */
    private static ApplicationContext applicationContext = null;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        BaseServerSpringContextHolder.applicationContext = applicationContext;
    }

    /**
     * Reads the key from the Environment, converts it to targetType, and returns defaultValue when
     * the key is absent.
     */
    public static <T> T getProperty(String key, Class<T> targetType, T defaultValue) {
        return applicationContext.getEnvironment().getProperty(key, targetType, defaultValue);
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }
}
