package com.zalmevel.common.form.physical.redis;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps it readable by reflection. timeOut defaults to 86400 seconds, which is
 * 24 hours. limit defaults to -1. attrName accepts several keys.
 */
@Target({ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PhysicalRedisCacheable {

    /**
     * Redis 属性，即 key
     * @return String
     */
    String[] attrName();

    /**
     * 返回类型
     * @return String
     */
    String returnType() default "String";


    /**
     * 有效期
     * @return int。默认为86400，单位秒
     */
    int timeOut() default 86400;

    /**
     * 查询条数
     * @return int 。 默认 -1
     */
    int limit() default -1;
}
