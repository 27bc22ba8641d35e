/*
 * Declares module-scoped cache operations: plain and hash-field (index) variants of expire,
 * lookup, delete and set, with expiry times given as long. It also declares registration of a
 * class for a module.
 */
package com.zalmevel.common.cache.base;

public interface BaseCacheInterface {
    //redis 动作
    Boolean expire(String module,String key,long expireTime);

    Boolean expire(String module,String key,String index,long expireTime);

    long getExpire(String module,String key);

    long getExpire(String module,String key,String index);

    boolean containsKey(String module,String key);

    boolean containsKey(String module,String key,String index);

    /**
     * Takes any number of keys and returns an int, unlike the single-field hash delete, which
     * returns boolean.
     */
    int del(String module, String... keys);

    boolean del(String module,String key,String index);
    
    Object get(String module, String key);
    
    Object get(String module, String key, String index);
    //新增
     boolean set(String module,String key, Object value);
    //hset
     boolean set(String module,String key, String index, Object value);
    //新增
     boolean set(String module,String key, Object value, long expireTime);
    //hset
     boolean set(String module,String key, String index, Object value, long expireTime);

    void register(String module,Class<?> clazz) throws IllegalAccessException;
}
