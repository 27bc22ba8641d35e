package com.zalmevel.common.cache.laycache.aspectj.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * The second (Redis) level of a @Cacheable or @CachePut cache.
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface SecondaryCache {

    /**
     * Lifetime of a value, counted in timeUnit.
     */
    long expireTime() default 5;

    /**
     * A hit with no more than this left is loaded again.
     */
    long preloadTime() default 1;

    TimeUnit timeUnit() default TimeUnit.HOURS;

    /**
     * Load again at once (true) or in the background (false) when preloadTime is reached.
     */
    boolean forceRefresh() default false;

    boolean isAllowNullValue() default false;

    /**
     * A null result lives expireTime / magnification.
     */
    int magnification() default 1;
}
