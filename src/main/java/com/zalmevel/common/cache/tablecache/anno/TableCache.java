/*
 * Defines a class-level annotation kept at runtime that holds cache settings for a type: a name, a
 * first-cache size limit of 5000 by default, and three switches that default to cache on, tenant
 * id unbound, and hash storage.
 */
package com.zalmevel.common.cache.tablecache.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TableCache {
    String name() default "";
    /**cache 第一缓存的最大容量*/
    int firstCacheMaxSize() default 5000;
    /**控制cache是否不启用缓存*/
    boolean cacheClose() default false;
    /**将租户id做为cache缓存的key*/
    boolean bindTenantId() default false;
    /**cache存放到哈希结构中，为false时存放到字符串中*/
    boolean cacheFromHash() default true;
}
