/*
 * Hands the application context to every bean implementing FormApplicationContextAwareHandler when
 * Spring calls setApplicationContext on this bean.
 */
package com.zalmevel.common.form.spring.ext;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class FormApplicationContextAware implements ApplicationContextAware {

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        Map<String, FormApplicationContextAwareHandler> handlers = applicationContext.getBeansOfType(FormApplicationContextAwareHandler.class);
        for (FormApplicationContextAwareHandler handler : handlers.values()) {
            // If one handler throws, the exception leaves setApplicationContext and the handlers
            // after it in the map are not called.
            handler.handler(applicationContext);
        }
    }

}
