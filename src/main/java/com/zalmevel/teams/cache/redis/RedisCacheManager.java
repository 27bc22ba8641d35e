package com.zalmevel.teams.cache.redis;

import org.springframework.stereotype.Component;

/**
 * The plain cache of the program's modules (values of any kind), over the layered Redis cache.
 */
@Component("redisCacheManager")
public class RedisCacheManager extends RedisGenericCacheManager<Object> {
}
