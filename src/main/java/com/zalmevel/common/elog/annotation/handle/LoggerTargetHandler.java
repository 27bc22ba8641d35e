/*
 * Once all singletons exist, configures every LoggerTemplate bean whose class carries
 * LoggerTarget: it sets the template's function, the configured module name, and the module taken
 * from LoggerTarget.value when non-empty, otherwise from LoggerTarget.module.
 */
package com.zalmevel.common.elog.annotation.handle;

import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.util.LoggerTemplate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.aop.SpringProxy;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
public class LoggerTargetHandler implements SmartInitializingSingleton, ApplicationContextAware {

    /**
     * Set from the weaver.elog.module property, empty when unset; every annotated template
     * receives it.
     */
    @Value("${weaver.elog.module:}")
    protected String moduleName;

    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterSingletonsInstantiated() {
        String[] mappers = applicationContext.getBeanNamesForType(LoggerTemplate.class);
        for (String mapName : mappers) {
            Class<?> clazz = applicationContext.getType(mapName);
            // For a CGLIB proxy the annotation is read from the proxied superclass, since the
            // generated subclass is what getType reports.
            if (SpringProxy.class.isAssignableFrom(clazz) && ClassUtils.isCglibProxyClass(clazz)) {
                clazz = clazz.getSuperclass();
            }
            LoggerTarget loggerTarget = clazz.getAnnotation(LoggerTarget.class);
            if (loggerTarget != null) {
                // The bean fetched by name may be the proxy itself; the setters are called on it.
                Object bean = applicationContext.getBean(mapName);
                ((LoggerTemplate) bean).setFunction(loggerTarget.function());
                ((LoggerTemplate) bean).setModuleName(moduleName);
                ((LoggerTemplate) bean).setModule(StringUtils.isNotEmpty(loggerTarget.value()) ? loggerTarget.value() : loggerTarget.module());
            }
        }
    }
}
