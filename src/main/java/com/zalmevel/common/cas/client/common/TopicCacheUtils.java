package com.zalmevel.common.cas.client.common;

import com.zalmevel.common.cache.base.BaseCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * The cached topics (feature and blog topics) of a tenant; a change of their shares drops the
 * tenant's entry so that it is read again.
 */
@Component
public class TopicCacheUtils {

    public static final String TOPIC_CACHE_MODULE = "TOPIC";

    @Lazy
    @Autowired
    private BaseCache baseCache;

    public void reflushTopicCache(String tenantKey) {
        if (tenantKey == null) {
            return;
        }
        baseCache.del(TOPIC_CACHE_MODULE, tenantKey.toLowerCase());
    }
}
