/*
 * Base for per-browser hooks that can replace the parameters before a call and the result after
 * it; the defaults pass values through unchanged. Once Spring initialises a subclass bean, it
 * registers itself in BrowserControllerAdviceContainer.
 */
package com.zalmevel.common.component.browser.controller.advice;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public abstract  class BrowserControllerAdvice implements InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(BrowserControllerAdvice.class);

    public Object before(Object params){
        return params;
    }

    public Object after(Object result){
        return result;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        try {
            String register = register();
            if (StringUtils.isNotEmpty(register)) {
                BrowserControllerAdviceContainer.addAdvice(register, this);
            }
        }catch (Exception exception){
            log.error(exception.getMessage(), exception);
        }
    }

    /**
     * Example: module hrm, api type data and type emp give hrm/data/emp. Null parts appear as the
     * text null, so the key always contains slashes and is never empty.
     */
    private String register(){
        return browserModule() + "/" + browserApiType() + "/" + browserType();
    }

    protected abstract String browserModule();
    protected abstract String browserType();
    protected abstract String browserApiType();




}
