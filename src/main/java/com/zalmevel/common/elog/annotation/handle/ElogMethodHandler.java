package com.zalmevel.common.elog.annotation.handle;

import com.zalmevel.common.elog.annotation.ElogMethod;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * The registry of elog method handlers: each bean method annotated with @ElogMethod is registered
 * under its name as the beans are made.
 */
@Component
public class ElogMethodHandler implements BeanPostProcessor {

    private static final Map<String, MethodHandler> HANDLERS = new ConcurrentHashMap<>();

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        ReflectionUtils.doWithMethods(AopUtils.getTargetClass(bean), method -> {
            ElogMethod elogMethod = AnnotationUtils.findAnnotation(method, ElogMethod.class);
            if (elogMethod != null) {
                Method invocable = AopUtils.selectInvocableMethod(method, bean.getClass());
                HANDLERS.put(elogMethod.value(), new MethodHandler(bean, invocable));
            }
        });
        return bean;
    }

    /** The handler registered under the name, or null when there is none (or the name is null). */
    public static MethodHandler loadMethodHandler(String name) {
        return name == null ? null : HANDLERS.get(name);
    }
}
