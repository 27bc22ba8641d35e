/*
 * Runtime annotation that places a named data scope on a method or type; it can be stacked, and
 * Java then wraps the repeats in DataScopes.
 */
package com.zalmevel.common.authority.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
@Repeatable(DataScopes.class)
public @interface DataScope {
    DataScopeType type() default DataScopeType.ORGANIZATION;

    ModuleType moduleType() default ModuleType.DEFAULT;

    // Has no default, so every use must set it.
    String scopeName();
}
