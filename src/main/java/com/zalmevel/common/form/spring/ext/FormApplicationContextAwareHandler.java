/*
 * Contract for a form extension that receives the Spring application context from
 * FormApplicationContextAware.
 */
package com.zalmevel.common.form.spring.ext;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

/**
 * @Description: 表单自定义扩展类
 */
public interface FormApplicationContextAwareHandler {

    void handler(ApplicationContext applicationContext) throws BeansException;

}
