/*
 * Shared Redis key names, key prefixes and a set TTL for the cache listeners. EXPIRETIME works out
 * to 60*60*24*3 = 259200 seconds. EXPIRED_CHANNEL carries a "DB" placeholder that subscribers
 * replace with the database index, so database 0 gives "__keyevent@0__:expired".
 */
package com.zalmevel.common.cache.laycache.core.listener.contant;

/**
 * All members are static, so the class is used for its fields only.
 */
public class CacheConstant {
    /**
     *  redis key过期集合，存放过期的key
     */
    public static final String EXPIREKEYSET = "expireKeySet";

    /**
     * 事件key
     */
    public static String EXPIRED_CHANNEL = "__keyevent@DB__:expired";

    /**
     *  key锁
     */
    public static final String KEYLOCK = "key_job_lock:";
    /**
     *  模块key集合
     */
    public static final String KEYSET = "KEYSET:";
    /**
     *  设置key集合超时时间,单位秒
     */
    public static final long EXPIRETIME = 60 * 60 * 24 * 3;

    /**
     * key的LIST集合
     */
    public static final String KEYSETLIST = "KEYSETLIST";

    /**
     * This is a plain key name with no prefix, like KEYSETLIST.
     */
    public static final String KEYZSETLIST = "KEYZSETLIST";



}
