package com.zalmevel.common.form.util.handler;

/**
 * Callback that builds a result from an object plus extra parameters.
 */
public interface HandlerEntity<T,K,J> {
    /**
     * 根据原始对象和其他参数处理对象生成
     * @param object
     * @param params
     * @return
     */
     K handler(T object,J params);
}
