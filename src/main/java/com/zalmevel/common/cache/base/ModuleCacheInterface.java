/*
 * Requires a single register method, marked @PostConstruct, whose implementations may throw
 * IllegalCacheAccessException or IllegalAccessException.
 */
package com.zalmevel.common.cache.base;

import com.zalmevel.common.cache.base.exception.IllegalCacheAccessException;

import javax.annotation.PostConstruct;

public interface ModuleCacheInterface {

    @PostConstruct
    void register() throws IllegalCacheAccessException, IllegalAccessException;

}
