package com.zalmevel.common.form.util.handler;

/**
 * Callback that decides whether a source and a destination object match.
 */
public interface HandlerCompare<T,K>{
    /**
     * 比较两个对象
     * @param source
     * @param dest
     * @return
     */
    boolean compare(T source,K dest);
}
