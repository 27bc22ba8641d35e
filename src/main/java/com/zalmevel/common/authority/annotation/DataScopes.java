/*
 * Container that Java uses when DataScope appears more than once on one element, kept at runtime
 * and inherited the same way as DataScope.
 */
package com.zalmevel.common.authority.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可重复 {@link DataScope} 的容器注解
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface DataScopes {
    // Empty by default.
    DataScope[] value() default {};
}
