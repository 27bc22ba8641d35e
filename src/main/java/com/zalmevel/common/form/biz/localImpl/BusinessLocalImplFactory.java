/*
 * Keeps the factory's lookup and context-callback shape but resolves nothing. hasInstance always
 * answers false, getInstance always returns null, and the context callback stores nothing.
 */
package com.zalmevel.common.form.biz.localImpl;

import com.zalmevel.common.form.biz.local.BusinessLocalService;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * @Description 内部应用工厂
 */
@Deprecated
public class BusinessLocalImplFactory implements ApplicationContextAware {

    public boolean hasInstance(String key) {
        return false;
    }

    public BusinessLocalService getInstance(String key) {
        return null;
    }

    /**
     * The context is ignored, so no service is ever registered here.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

    }

}
