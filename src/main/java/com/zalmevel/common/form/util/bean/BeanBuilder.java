/*
 * Wraps one instance and lets setter-style handlers be applied to it in a fluent chain, with each
 * step returning the same builder and build handing back the wrapped instance. The static
 * factories either wrap a given object or take one from a HandlerCreate supplier.
 */
package com.zalmevel.common.form.util.bean;

import com.zalmevel.common.form.util.handler.HandlerCreate;
import com.zalmevel.common.form.util.handler.HandlerPushData;

import java.util.Objects;

/**
 * @Description: 表单自定义实体工具类
 *
 */
public class BeanBuilder<T> {

    private final T instance;

    public BeanBuilder(T object){
        this.instance = object;
    }

    public <K> BeanBuilder<T> with(HandlerPushData<T, K> handlerPushData, K k){
        // When the wrapped instance is null, each with call skips the handler, so the chain still
        // completes and build returns null.
        if(Objects.nonNull(instance)){
            handlerPushData.handler(instance, k);
        }
        return this;
    }

    public T build(){
        return instance;
    }

    /**
     * 构造对象
     */
    public static <T> BeanBuilder<T> of(T t){
        return new BeanBuilder<>(t);
    }

    /**
     * 构造对象
     */
    public static <T> BeanBuilder<T> create(T t){
        return new BeanBuilder<>(t);
    }

    /**
     * 构造对象
     */
    public static <C, T> BeanBuilder<T> create(HandlerCreate<T> sFun){
        return new BeanBuilder<>(sFun.handler());
    }

}
