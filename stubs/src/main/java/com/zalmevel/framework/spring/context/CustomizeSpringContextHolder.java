// Stands in for the suite framework's static holder of the Spring context: Spring hands it the context at start.
package com.zalmevel.framework.spring.context;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class CustomizeSpringContextHolder implements ApplicationContextAware, BeanPostProcessor {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static <T> ObjectProvider<T> getBeanProvider(Class<T> type) {
        return applicationContext.getBeanProvider(type);
    }
}
