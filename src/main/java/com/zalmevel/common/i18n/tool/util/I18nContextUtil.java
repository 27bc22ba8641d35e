package com.zalmevel.common.i18n.tool.util;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Hands out the beans of the running program to code that is not itself a bean (static utilities,
 * entities, providers).
 */
@Component
public class I18nContextUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static ApplicationContext getApplicationContext() {
        return context;
    }

    /** The bean of the given name. */
    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }

    /**
     * The bean of the given name; callers name beans by the full name of their class, so when no
     * bean has that name, the bean of the type is taken (of several, the one whose class has that
     * name).
     */
    public static <T> T getBean(String name, Class<T> type) {
        if (context.containsBean(name)) {
            return context.getBean(name, type);
        }
        Map<String, T> beans = context.getBeansOfType(type);
        if (beans.size() == 1) {
            return beans.values().iterator().next();
        }
        for (T bean : beans.values()) {
            if (org.springframework.aop.support.AopUtils.getTargetClass(bean).getName().equals(name)) {
                return bean;
            }
        }
        return context.getBean(type);
    }
}
