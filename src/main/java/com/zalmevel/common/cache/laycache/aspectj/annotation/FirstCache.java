package com.zalmevel.common.cache.laycache.aspectj.annotation;

import com.zalmevel.common.cache.laycache.core.support.ExpireMode;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * The first (in-process) level of a @Cacheable or @CachePut cache.
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface FirstCache {

    int initialCapacity() default 10;

    int maximumSize() default 5000;

    /**
     * Lifetime of an entry, counted in timeUnit.
     */
    int expireTime() default 9;

    TimeUnit timeUnit() default TimeUnit.MINUTES;

    ExpireMode expireMode() default ExpireMode.WRITE;
}
