package com.zalmevel.common.form.util.handler;

/**
 * Callback that works on an object and parameters and returns nothing.
 */
public interface HandlerPage<T,K,J> {
    /**
     * 根据原始对象和其他参数处理
     * @param object
     * @param params
     */
     void handlerPage(T object, J params);
}
