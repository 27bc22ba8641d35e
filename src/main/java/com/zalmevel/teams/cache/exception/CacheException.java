/*
 * Checked exception that carries only a message, for cache errors.
 */
package com.zalmevel.teams.cache.exception;

/**
 * 统一缓存异常
 *
 */
public class CacheException extends Exception {

    public CacheException(String message) {
        super(message);
    }

}
