/*
 * Runtime annotation for types or methods that gives a module and whether the permission is
 * public; unlike DataScope, it is neither repeatable nor inherited by subclasses.
 */
package com.zalmevel.common.authority.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface WeaPermission {
    /**
     * 模块类型
     * @return 模块类型
     */
    ModuleType moduleType() default ModuleType.DEFAULT;

    /**
     * 是否公开权限
     * @return 是否
     */
    boolean publicPermission() default false;
}
