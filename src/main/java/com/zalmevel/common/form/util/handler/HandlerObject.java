package com.zalmevel.common.form.util.handler;

/**
 * Callback that maps one object to a result of another type.
 */
public interface HandlerObject<T,K> {
    /**
     * 根据原始对象处理对象生成
     * @param object
     * @return
     */
     K handler(T object);
}
