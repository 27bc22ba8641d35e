package com.zalmevel.common.cache.laycache.aspectj.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Caches the result of the method in a layered cache: a hit returns the cached value, a miss runs the method and keeps its result.
 * The key is a SpEL expression over the arguments (the key generator when empty).
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface Cacheable {

    String[] cacheNames() default {};

    String key() default "";

    String depict() default "";

    boolean enableFirstCache() default true;

    FirstCache firstCache() default @FirstCache();

    SecondaryCache secondaryCache() default @SecondaryCache();
}
