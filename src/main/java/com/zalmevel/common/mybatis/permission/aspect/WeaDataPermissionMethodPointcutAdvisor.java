package com.zalmevel.common.mybatis.permission.aspect;

import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;

import java.lang.reflect.Method;

import org.springframework.aop.support.AopUtils;
import org.springframework.aop.support.StaticMethodMatcherPointcutAdvisor;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Applies the data-permission advice (WeaDataPermissionInterceptor) to every method annotated
 * with {@link WeaDataPermission}: mapper interface methods as well as service methods.
 */
public class WeaDataPermissionMethodPointcutAdvisor extends StaticMethodMatcherPointcutAdvisor {

    private static final long serialVersionUID = 1L;

    @Override
    public boolean matches(Method method, Class<?> targetClass) {
        if (method.isAnnotationPresent(WeaDataPermission.class)) {
            return true;
        }
        Method specificMethod = AopUtils.getMostSpecificMethod(method, targetClass);
        return AnnotationUtils.findAnnotation(specificMethod, WeaDataPermission.class) != null;
    }
}
