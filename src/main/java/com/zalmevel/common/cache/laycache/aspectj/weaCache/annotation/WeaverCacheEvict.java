/*
 * Runtime annotation for methods or types that names the cache modules and key to evict, with
 * allEntries widening removal to whole modules. Compared with WeaverCacheComInfoEvict it adds
 * case-insensitive key matching and the keyVersion and otherKeyVersions controls.
 */
package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface WeaverCacheEvict {
    // Required, with no default value.
    String[] cacheModule();
    // 必须指定 缓存key
    String cacheKey();
    // Defaults to empty, so it may be left out.
    String index() default "";
    @Deprecated
    boolean ignoreException() default true;
    @Deprecated
    String keyGenerator() default "";
    // 根据cacheModule模块，是否删除所有的该模块数据
    boolean allEntries() default false;
    //指定key是否忽略大小写，进行缓存，忽略缓存key中的大小写
    boolean ignoreIndexCase() default false;
    /*
     指定缓存版本控制 keyVersion keyVersion前缀值1_,其他等不上
     这里有坑注意，写了otherKeyVersions，但是key如果不带上keyVersion一样也会被清掉，
     如果不想被清掉,你的该key对应的缓存方法上应该带上WeaverCacheComInfo注解
      */
    String keyVersion() default "";
    // 指定谁被保留
    String otherKeyVersions() default "";
    //不使用二级缓存
    boolean forceFirstCache()  default false;
}
