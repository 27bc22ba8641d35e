package com.zalmevel.common.mybatis.classification.aspect;

import com.zalmevel.common.mybatis.classification.anno.WeaDataClassification;

import java.lang.reflect.Method;

import org.springframework.aop.support.StaticMethodMatcherPointcutAdvisor;
import org.springframework.core.annotation.AnnotatedElementUtils;

/**
 * Applies its advice (the classification interceptor) to the methods annotated with
 * {@link WeaDataClassification}, on the interface or on the implementing class.
 */
public class WeaDataClassificationMethodPointcutAdvisor extends StaticMethodMatcherPointcutAdvisor {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean matches(Method method, Class<?> targetClass) {
        if (AnnotatedElementUtils.hasAnnotation(method, WeaDataClassification.class)) {
            return true;
        }
        if (targetClass == null) {
            return false;
        }
        try {
            Method specific = targetClass.getMethod(method.getName(), method.getParameterTypes());
            return AnnotatedElementUtils.hasAnnotation(specific, WeaDataClassification.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
