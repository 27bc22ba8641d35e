/*
 * Callback contract that produces a value from no input.
 */
package com.zalmevel.common.form.util.handler;

public interface HandlerCreate<T> {
    /**
     * 处理无参数对象生成
     * @return
     */
    T handler();
}
