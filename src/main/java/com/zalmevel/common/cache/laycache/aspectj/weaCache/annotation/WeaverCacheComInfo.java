package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 判断该api接口是否ecology9 数据
 * 已过期，新使用WeaverCache注解
 */
@Deprecated
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface WeaverCacheComInfo {
    // 2592000 seconds is 30 days (30 × 86400). The value is counted in timeUnit, so change both
    // together. cacheModule, cacheKey and depict have no default, so every use must set them.
    int expireTime() default 2592000;   // 缓存时间，默认一个月
    TimeUnit timeUnit() default TimeUnit.SECONDS;    //过期时间的时间单位 秒为单位
    /*
    指定缓存的表名
    hrmresource;ECOLOGY_PINGCONTENT;hrmjobtitles
     */
    String tableNames() default "";
    // 必须指定 缓存key  key存在多个模块中，然后使用多个模块名  用 ; 分隔
    String[] cacheModule();
    // 必须指定 缓存key
    String cacheKey();
    /*
    一：指定缓存key。被代理参数对象  属性名1.属性名2.属性名3:键数据类型.#.这个对象属性名A,这个对象属性名B;参数对象名1.参数对象名2.参数对象名3....
    @Cacheable(value = "userByName", key="#user.id")
    比如：com.eteams.setting.cmd.ReflectModifyMenuElementsCmd_#_0.id1         // id1对象属性键，就时名字获取，如果意义不明感觉没啥用

    1:属性名1.属性名2.属性名3
        都表示对象属性访问->1->2->3
    2:表示为属性的返回类型      键数据类型
    3:代表Map结构，需要指定Map结构的类型，可能是变量也可能是常量.#.索引键字符名
    4: "这个对象属性名A","这个对象属性名B"  此处参数名为 :被代理参数对象属性名如   systaskbasebean.taskType
     */
    String index() default "";
    // 必须指定 api方法描述,如查询人力资源信息，getResource
    String depict();
    //指定一级缓存多少条数据，选其一使用缓存 ,指定 tableNames 时会合并配置进单表配置中
    int firstCacheMaxSize() default 0;
    //是否关闭缓存
    boolean closeCache() default false;
    //不使用二级缓存，使用后，一级缓存不冲突，可覆盖原配置
    boolean forceFirstCache()  default false;
    //允许缓存空值
    boolean allowNullValues() default false;
    //值为空放大倍数
    int nullValuesMagnification() default 9500;

    /**
     * 是否适用于java sapi接口缓存，接口参数lang语言，登壮号不同也共用缓存
     */
    boolean sapiServer() default false;
}
