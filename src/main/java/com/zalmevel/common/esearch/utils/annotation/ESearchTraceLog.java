/*
 * Runtime-retained annotation that marks a method for call tracing: name labels the record,
 * openFlag turns on capture of arguments and results, and storePolicy chooses how the record is
 * kept. Arguments and results are captured only when openFlag is true.
 */
package com.zalmevel.common.esearch.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Document: 获取请求入参，返回值，类名，方法。
 * 通过注解的方式，在方法或者类上使用。
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ESearchTraceLog {
    /**
     * 自定义名称
     */
    String name() default "default名称";

    /**
     * 开关，默认为false
     */
    boolean openFlag() default false;

    /**
     * 请求信息存储方式
     */
    StorePolicy storePolicy() default StorePolicy.PRINTINFOLOG;

    enum StorePolicy {
        /**
         * 请求信息存储ES索引库
         */
        SAVETOES,
        /**
         * 非正常返回时，通过Error方式打印请求信息
         */
        PRINTERRORLOG,
        /**
         * 所有请求都通过Info方式打印请求信息
         */
        PRINTINFOLOG
    }
}
