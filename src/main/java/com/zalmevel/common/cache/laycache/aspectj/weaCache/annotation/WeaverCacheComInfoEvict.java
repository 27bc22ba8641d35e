/*
 * Runtime annotation for methods or types that names the cache modules and key whose entries are
 * to be evicted, or every entry of those modules when allEntries is true. Its options stop at
 * allEntries and forceFirstCache.
 */
package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 判断该api接口是否ecology9 数据
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface WeaverCacheComInfoEvict {
    // Required, with no default value.
    String[] cacheModule();
    // 必须指定 缓存key
    String cacheKey();
    String index() default "";
    @Deprecated
    boolean ignoreException() default true;
    @Deprecated
    String keyGenerator() default "";
    // 根据cacheModule模块，是否删除所有的该模块数据
    boolean allEntries() default false;
    //不使用二级缓存
    boolean forceFirstCache()  default false;
}
