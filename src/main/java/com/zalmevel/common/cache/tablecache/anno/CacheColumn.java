/*
 * Defines a field annotation kept at runtime for reflection, with one optional name that defaults
 * to the empty string.
 */
package com.zalmevel.common.cache.tablecache.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CacheColumn {
    /**缓存有些字段需要以新的别名返回*/
    String name() default "";
}
