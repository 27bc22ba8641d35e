/*
 * Marks a type at runtime with a module, a type and a login flag; empty module and type and a
 * required login are the defaults.
 */
package com.zalmevel.common.component.browser.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface WeaBrowserTypeLink {
    /**
     * 模块
     */
    String module() default "";

    /**
     * 类型
     */
    String type() default "";

    /**
     * 是否需要登陆
     */
    boolean needLogin() default true;
}
