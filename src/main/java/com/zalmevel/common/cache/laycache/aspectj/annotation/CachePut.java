package com.zalmevel.common.cache.laycache.aspectj.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runs the method and puts its result in the layered caches named, whatever they held.
 * The key is a SpEL expression over the arguments (the key generator when empty).
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface CachePut {

    String[] cacheNames() default {};

    String key() default "";

    String depict() default "";

    boolean enableFirstCache() default true;

    FirstCache firstCache() default @FirstCache();

    SecondaryCache secondaryCache() default @SecondaryCache();
}
