/*
 * Runtime-retained annotation for methods and types that carries only a name, which falls back to
 * a fixed label when it is omitted.
 */
package com.zalmevel.common.esearch.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Document: 获取请求入参，返回的tps（吞吐量）
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ESearchTps {
    String name() default "default名称";
}
