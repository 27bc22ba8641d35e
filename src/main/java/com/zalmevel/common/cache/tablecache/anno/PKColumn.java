/*
 * Defines a field annotation kept at runtime whose type defaults to CacheColumnType.NUMBER and
 * whose name defaults to empty; AbtractComInfo puts it on its id field.
 */
package com.zalmevel.common.cache.tablecache.anno;

import com.zalmevel.common.cache.tablecache.enums.CacheColumnType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PKColumn {
    CacheColumnType type() default CacheColumnType.NUMBER;
    String name() default "";
}
