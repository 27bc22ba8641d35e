package com.zalmevel.teams.cache.memcached;

import com.zalmevel.teams.cache.MemcacheClient;

/**
 * The cache client of the teams modules: the MemcacheClient operations, kept in Redis with a
 * first-level copy (RedisMemcacheClient).
 */
public interface TeamsMemcacheClient<T> extends MemcacheClient<T> {
}
