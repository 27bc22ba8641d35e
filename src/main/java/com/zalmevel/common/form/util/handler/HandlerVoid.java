/*
 * Callback contract that consumes one object and returns nothing.
 */
package com.zalmevel.common.form.util.handler;

public interface HandlerVoid<T> {
    /**
     * 不带返回值处理对象
     */
     void handler(T object);
}
