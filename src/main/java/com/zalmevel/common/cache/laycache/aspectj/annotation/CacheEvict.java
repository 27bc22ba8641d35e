package com.zalmevel.common.cache.laycache.aspectj.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * After the method has run, removes the key (SpEL over the arguments) from the layered caches
 * named, or everything in them when allEntries.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface CacheEvict {

    String[] cacheNames() default {};

    String key() default "";

    boolean allEntries() default false;
}
