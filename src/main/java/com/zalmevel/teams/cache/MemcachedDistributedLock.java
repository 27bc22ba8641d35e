/*
 * Spring component, created lazily, that uses a MemcacheClient entry under a "Lock:" prefix as a
 * cross-process lock. lock adds the entry and unLock deletes it, and any cache error is turned
 * into false.
 */
package com.zalmevel.teams.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Lazy
public class MemcachedDistributedLock {

	private final Logger logger = LoggerFactory.getLogger(getClass());
	private static final String KEY_PREFIX="Lock:";
	private static final String LOCK_VALUE="Distributed Lock";
	
	@Autowired
	private MemcacheClient<String> memcachedClient;
	
	/**
	 * 尝试加分布锁
	 * @param key 缓存key值
	 * @return 是否加锁成功
	 */
	public boolean lock(String key){
		try{
		   // Relies on add storing only when the key is absent, so a second caller gets false
		   // while the entry exists; 100 is passed as its expire.
		   boolean success = memcachedClient.add(KEY_PREFIX + key, LOCK_VALUE,100);
           return success;
	     }catch (Exception e) {
	    	logger.warn("try lock {} in cache error:"+e.getMessage(),key);
	        return false;
	    }
	}
	
	
	/**
	 * 释放分布锁
	 * @param key
	 * @return 是否成功
	 */
	public boolean unLock(String key){
		try{
	         boolean success = memcachedClient.delete(KEY_PREFIX + key);
	         return success;
	       }catch (Exception e) {
	    	  logger.warn("release lock {} in cache error:"+e.getMessage(),key);
	          return false;
	    }
	}
	
}
