package com.zalmevel.common.async.util;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultSingletonBeanRegistry;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Registers objects made at run time (the message listener containers) as beans of the running
 * program, so that the program starts them with the others (or they are started by whoever made
 * them) and stops them when it closes.
 */
@Component
public class ApplicationContextUtil implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Initializes the object as a bean of that name (the context and name are handed to it, its
     * init method runs) and registers it as a singleton. A name already in use throws
     * IllegalStateException.
     */
    public static void registerBean(Object bean, String beanName) {
        ConfigurableListableBeanFactory beanFactory = ((ConfigurableApplicationContext) applicationContext).getBeanFactory();
        Object initialized = beanFactory.initializeBean(bean, beanName);
        beanFactory.registerSingleton(beanName, initialized);
        if (initialized instanceof DisposableBean && beanFactory instanceof DefaultSingletonBeanRegistry) {
            ((DefaultSingletonBeanRegistry) beanFactory).registerDisposableBean(beanName, (DisposableBean) initialized);
        }
    }
}
