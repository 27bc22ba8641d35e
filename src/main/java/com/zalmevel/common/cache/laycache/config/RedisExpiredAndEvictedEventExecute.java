/*
 * Removes an expired entry from the local first-level cache of a layered cache. clearFirstCache
 * parses the expired Redis key into a cache name and an entry key, then looks up caches by that
 * name in a statically held manager. setCacheManager must run on some instance before
 * clearFirstCache is called.
 */
package com.zalmevel.common.cache.laycache.config;

import com.zalmevel.common.cache.laycache.core.cache.Cache;
import com.zalmevel.common.cache.laycache.core.cache.LayeringCache;
import com.zalmevel.common.cache.laycache.core.manager.AbstractCacheManager;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RedisExpiredAndEvictedEventExecute {

    private static AbstractCacheManager cacheManager;

    public void setCacheManager(AbstractCacheManager cacheManager) {
        RedisExpiredAndEvictedEventExecute.cacheManager = cacheManager;
    }

    public static void clearFirstCache(String expiredKey)
    {
        if(StringUtils.isEmpty(expiredKey))
        {
            return;
        }
        // Split the expired Redis key into its cache name prefix and the entry key
        Pattern patternStr = Pattern.compile("\\w+-v4.0:\\w+::");
        Matcher matcher = patternStr.matcher(expiredKey);
        if (matcher.find()) {
            String group = matcher.group();
            // For "app-v4.0:users::42" the matched group is "app-v4.0:users::", so cacheName
            // becomes "app-v4.0:users:" (only one trailing colon is dropped) and key below becomes
            // "42".
            String cacheName = group.substring(0,group.length()-1);
            String key = expiredKey.split(group)[1];

            Collection<Cache> caches = cacheManager.getCache(cacheName);

            for (Cache cache : caches) {
                if (cache instanceof LayeringCache) {
                    ((LayeringCache) cache).getFirstCache().evict(key);
                    // Only the first LayeringCache in the collection is evicted; any later ones
                    // are left untouched.
                    break;
                }
            }
        }
    }
}
