/*
 * Builds a static map from name to instance for every bean annotated with @FormBizScan once Spring
 * supplies the application context, and lets proxies look implementations up by name through the
 * static getBean. Keys come from getKeyByBeanName, so callers must ask with that normalised form
 * of the class name.
 */
package com.zalmevel.common.form.base.context;

import com.zalmevel.common.form.base.annotation.FormBizScan;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 单表单、通用申请业务创建上下文
 *
 */
@Component
public class FormBizContext implements ApplicationContextAware {

    private static String CGLIB_PROXY_MAKE = "CGLIB$";

    // 带@FormBizScan注解的实例，按处理后的类名登记
    private static Map<String, Object> instanceRegisterMap = new HashMap<String, Object>();


    /**
     * Returns null when nothing is registered under the key, including before
     * setApplicationContext has run.
     */
    public static Object getBean(String name){
        return instanceRegisterMap.get(name);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {

        Map<String, Object> objectRegMap = applicationContext.getBeansWithAnnotation(FormBizScan.class);
        for(Object instance: objectRegMap.values()){
            String beanName = getKeyByBeanName(instance.getClass().getSimpleName());

            // Two beans that normalise to the same key share one entry, and the later put in
            // iteration order wins.
            instanceRegisterMap.put(beanName, instance);
        }
    }

    /**
     * Example: FooServiceImpl becomes fooService, and FooServiceImpl$$EnhancerBySpringCGLIB$$...
     * also becomes fooService, because every "Impl" is removed and the text from the first "$$" on
     * is cut off.
     */
    public String getKeyByBeanName(String beanName){
        beanName = beanName.substring(0, 1).toLowerCase() + beanName.substring(1).replace("Impl", "");

        // CGLIB代理类名截去"$$"及之后部分
        if(beanName.contains(CGLIB_PROXY_MAKE)){
            beanName = beanName.substring(0, beanName.indexOf("$$"));
        }

        return beanName;
    }
}
