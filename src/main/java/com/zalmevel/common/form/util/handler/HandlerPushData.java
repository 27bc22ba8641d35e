package com.zalmevel.common.form.util.handler;

/**
 * Callback that consumes an object with parameters and returns nothing.
 */
public interface HandlerPushData<T,K> {
    /**
     * 通用处理
     * @param object
     * @param params
     */
     void handler(T object,K params);
}
