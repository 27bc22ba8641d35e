package com.zalmevel.common.batch.utils;

import com.zalmevel.common.cache.base.BaseCache;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * Keeps the messages of batch tasks in the common cache.
 */
@Component
public class BatchBaseCacheUtils {

    @Resource
    private BaseCache baseCache;

    /** Stores the value under module, key and index for the given seconds. */
    public boolean set(String module, String key, String index, Object value, int expireTime) {
        return baseCache.set(module, key, index, value, expireTime);
    }
}
