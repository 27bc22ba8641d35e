package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Deprecated
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface WeaverCache {
    // 2592000 is 30 days (30 × 86400) only because timeUnit defaults to SECONDS. The number is
    // counted in whatever timeUnit says. Setting timeUnit to MINUTES without changing this gives
    // 2592000 minutes.
    int expireTime() default 2592000;   // 缓存时间，默认一个月
    TimeUnit timeUnit() default TimeUnit.SECONDS;    //过期时间的时间单位 秒为单位
    // 必须指定 缓存key 缓存key存在多个模块中，然后使用多个模块名  用 ; 分隔
    String[] cacheModule();
    // 必须指定 缓存key
    String cacheKey();
    /*
    ★★★★★★★★★★★★★★★★★★★★★★★★★★★★★★注解方式★★★★★★★★★★★★★★★★★★★★★★★★
    一：指定缓存key。被代理参数对象  属性名1.属性名2.属性名3:键数据类型.#.这个对象属性名A,这个对象属性名B;参数对象名1.参数对象名2.参数对象名3....
    说明：（spEl方式基于@Cacheable的注解方式获取缓存key，取被代理参数的属性后也会使用@RequestParam设定）
    @Cacheable(value = "userByName", key="#additionalUserInfoDto.userInfoDto.basicAuthBean.account")
    public List<UserBean> getUserByName(AdditionalUserInfoDto additionalUserInfoDto) {}

    可解析具体如下：
    1 属性名1.属性名2.属性名3   : 对象属性访问，1->2->3
    2 键数据类型                 : 对象属性返回数据类型
    3 #                        : 永远 #. 之后不用填写，不起到作用
    4 这个对象属性名A,这个对象属性名B   : 被代理参数对象属性名如   additionalUserInfoDto.userInfoDto.basicAuthBean.account

    说明：（不是spEl方式基于@Cacheable的注解方式获取缓存key）
    @WeaverCache(...cacheKey="#.auth",...)  //#为占位符
    public String getRedisTest2(@RequestParam(value = "auth") String auth) {}
    可解析具体如下：
    1 auth如何不使用@RequestParam(value = "auth") 指定，auth则为形参名auth
    2 .auth意思为取value值,不是spel方式使用#. ,如果方法返回类型为对象，可通过.属性名 取，无法使用 #.属性名
    3 #.通配符，#.后面内容无用，有没都行

    可解析具体如下：
    1 可读解析(基于参数名):ComWfManagerCmd_WfidNodeidFlownodeidBeforenodeidAfternodeid_&_ComWfManagerCmd.wfid.String_ComWfManagerCmd.nodeid.String_ComWfManagerCmd.flownodeid.String_ComWfManagerCmd.beforenodeid.String_ComWfManagerCmd.afternodeid.String
    2 simple解析(基于body.getRequestParams()):-1786546042
    3 基于@RequestParam如果形参存在@RequestParam(value = "wfid") String wfid则可读解析为：ComWfManagerCmd_wfid_&_ComWfManagerCmd.wfid.String
     */
    String index() default "";
    // 注解方式的api方法描述,必须指定。如查询人力资源信息的getResource，解析可读性不强的key <调用模块名<被代理方法名,jsondata字段>,值>
    String depict();

    /*
    指定缓存的表名,不指定便不在使用tableName规则进行缓存综合控制，使用cacheModule&,.单表/多表缓存中决策该数据是否刷新缓存。
    hrmresource;ECOLOGY_PINGCONTENT;hrmjobtitles
     */
    String tableNames() default "";
    //指定一级缓存多少条数据，选其一缓存，一级缓存优先 ,指定 tableNames 时会合并配置进单表配置中
    int firstCacheMaxSize() default 0;
    //指定key是否缓存
    boolean cacheClose() default false;
    //忽略大小写，进行缓存，忽略缓存key中的大小写
    boolean ignoreIndexCase() default false;
    //只对BaseBean对象名存在的对象才开启压缩,默认关闭
    boolean objectZip() default false;
    //key版本号，此次修改基于http请求中指定的key版本控制，针对指定的模块key进行版本控制 key前带有 v00001_ 等匹配匹配，和接口跟踪开关不要同时使用
    String keyVersion() default "";
    /*
    强制使用一级缓存，不建议使用
     */
    boolean forceFirstCache()  default false;
    /**
     * 一级缓存的深拷贝，默认关闭
     */
    boolean firstCacheDeepClone() default false;
    //允许缓存空值
    boolean allowNullValues() default false;
    // 值为空，放大倍数
    int nullValuesMagnification() default 9500;

    /**
     * 是否适用于java sapi接口缓存，接口参数lang语言，登壮号不同也共用缓存
     */
    boolean sapiServer() default false;


}
