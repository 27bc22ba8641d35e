/*
 * Scans the Spring context for beans annotated with DataStatTypeLink and registers each one in
 * DataStatContainer under the annotation's module value. The scan runs once, when
 * setApplicationContext hands over the context, which is also kept in a static field for the two
 * static bean lookups. Each bean is handled on its own: an exception is logged and the loop goes
 * on with the next bean name. When two beans declare the same module, the first one registered
 * wins and the later one is only logged.
 */
package com.zalmevel.common.form.stat.register.dataStat;

import com.zalmevel.common.form.context.SpringContext;
import com.zalmevel.common.form.stat.annotation.DataStatTypeLink;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.SpringProxy;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * 统计类型自动注册。统计类型定义类，配合注解DataStatTypeLink使用。 需要新定义统计类型，写完统计类型逻辑后 在类名之上加入注解： @DataStatTypeLink 并且 需要实现
 * DataStatService 接口
 */
@Component
public class DataStatRegister extends CustomizeSpringContextHolder {

    private static final Logger logger = LoggerFactory.getLogger(DataStatRegister.class);

    private static ApplicationContext applicationContext;

    @Deprecated
    @Override
    public Object postProcessAfterInitialization(final Object bean, final String beanName) throws BeansException {
        // Returns the bean unchanged; registration happens in handler, not per bean here.
        return bean;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Registration is driven from here, so the container stays empty until the context has
        // been set.
        this.handler(applicationContext);
    }

    public void handler(ApplicationContext applicationContext) throws BeansException {
        // Kept for the static lookups below; until this runs, both of them return null.
        DataStatRegister.applicationContext = applicationContext;
        String[] mappers = DataStatRegister.applicationContext.getBeanNamesForAnnotation(DataStatTypeLink.class);
        for (String mapName : mappers) {
            try {
                Class<?> clazz = applicationContext.getType(mapName);
                // A CGLIB proxy class is swapped for its superclass, so the stored class and
                // classPath name the user class rather than the generated proxy.
                if (SpringProxy.class.isAssignableFrom(clazz) && ClassUtils.isCglibProxyClass(clazz)) {
                    clazz = clazz.getSuperclass();
                }
                if (clazz != null) {
                    DataStatTypeLink typeLink =
                            AnnotationUtils.findAnnotation(clazz, DataStatTypeLink.class);
                    if (typeLink != null) {
                        // The module value is the registry key; a repeat is logged at info level
                        // and skipped rather than overwriting the earlier entry.
                        if (DataStatContainer.getDataStatBeanMap().containsKey(typeLink.module())) {
                            logger.info("repetitive statData class name: {} class: {}", typeLink.module(),
                                clazz.getName());
                        } else {
                            // The bean records the bean name, the class and its name beside the
                            // annotation data, so the module can later be fetched from the
                            // context.
                            DataStatTypeLinkBean tpBean = new DataStatTypeLinkBean(typeLink);
                            tpBean.setClassPath(clazz.getName());
                            tpBean.setClazz(clazz);
                            tpBean.setName(mapName);
                            DataStatContainer.setDataStatBeanMap(typeLink.module(), tpBean);
                        }
                    }
                }
            } catch (Exception e) {
                // Logging and continuing here keeps one faulty bean from stopping the others from
                // registering.
                logger.error(e.getMessage(), e);
            }
        }
    }

    @Deprecated
    public static Object getBean(@NotNull Object clazz) throws BeansException {
        // Looks up by the runtime class of the argument, not by the argument treated as a Class.
        return applicationContext != null ? SpringContext.getBean(clazz.getClass()) : null;
    }

    public static Object getBeanByObject(@NotNull Object clazz) throws BeansException {
        // Casts the argument to Class and asks the stored context for the bean of that type.
        return applicationContext != null ? applicationContext.getBean((Class)clazz) : null;
    }

}
