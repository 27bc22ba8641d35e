package com.zalmevel.common.async.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 功能描述：异步消费者过滤器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Component
public @interface AsyncConsumerFilter {
    //顺序
    public int order() default 0;

    //名称
    public String name() default "";
}
