package com.zalmevel.common.print.util.common;

/**
 * @description: KeyFunc
 */
public interface KeyFunc<T, K> {
    /**
     * GetKey
     *
     * @param t
     * @return
     */
    K getKey(T t);
}
