/*
 * Holds the Spring application context in a static field once Spring initialises this component,
 * so code that is not a Spring bean can obtain bean providers through getBeanProvider.
 */
package com.zalmevel.common.form.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 上下文通用工具类
 */
@Component
public class FormSpringUtils implements ApplicationContextAware {
    private static final Logger logger = LoggerFactory.getLogger(FormSpringUtils.class);

    /**
     * The field is static and is set only when Spring calls setApplicationContext. Until then it
     * is null.
     */
    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        FormSpringUtils.applicationContext = applicationContext;
    }

    public static <T> ObjectProvider<T> getBeanProvider(Class<T> beanType) {
        try {
            return applicationContext.getBeanProvider(beanType);
        } catch (Exception e) {
            logger.error("FormSpringUtils getBeanProvider err => {}", e.getMessage());
            // Any failure returns null after logging only the message, including the
            // NullPointerException thrown when the context has not been set yet, so callers must
            // check for null.
            return null;
        }
    }


}
