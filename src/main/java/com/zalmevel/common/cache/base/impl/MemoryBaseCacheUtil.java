/*
 * Implements BaseCache by returning constants and keeping no entries in memory or anywhere else.
 * The add, replace, touch, containsKey, del and set-family methods answer false, while get, gets,
 * the pipeline reads, getAllIndex, getAndTouch and the counters answer null. getExpire reports 0,
 * expire gives false without an index and null with one, and register is empty. With no fields
 * there is no state shared between calls, so a value passed to set is never returned by a later
 * get.
 */
package com.zalmevel.common.cache.base.impl;

import com.zalmevel.common.cache.base.BaseCache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoryBaseCacheUtil implements BaseCache{

	/**
	 * Autoboxes false, so this overload never hands a caller a null Boolean.
	 */
	@Override
	public Boolean expire(String module, String key, int time) {
		return false;
	}
	
	/**
	 * Returns null, so code that unboxes it, for example in an if condition, throws
	 * NullPointerException.
	 */
	@Override
	public Boolean expire(String module, String key, String index, int time) {
		return null;
	}

	/**
	 * Always 0, whether or not the key was ever set with a time.
	 */
	@Override
	public long getExpire(String module, String key) {
		return 0;
	}

	@Override
	public long getExpire(String module, String key, String index) {
		return 0;
	}
	
	@Override
	public boolean containsKey(String module, String key) {
		 return false;
	}

	@Override
	public boolean containsKey(String module, String key, String index) {
		 return false;
	}
	
	@Override
	public boolean del(String module, String key) {
		return false;
	}
	
	@Override
	public boolean del(String module, String key, String index) {
		return false;
	}
	
	/**
	 * Returns null even straight after set with the same module and key, because nothing is kept.
	 */
	@Override
	public Object get(String module, String key) {
		return null;
	}
	
	@Override
	public Object get(String module, String key, String index) {
		return null;
	}

    /**
     * The result is null, not an empty list, for any keyArr including an empty one.
     */
    @Override
    public List getByPipeline(String module, String key, List<String> keyArr) {
        return null;
    }

	@Override
	public Set<String> getAllIndex(String module, String key) {
		return null;
	}

	/**
	 * False here and in each other set-family overload tells callers the write did not happen,
	 * whichever optional index, time or tableNames arguments are given.
	 */
	@Override
	public boolean set(String module, String key, Object obj) {
		return false;
	}

	@Override
	public boolean setWithTableNames(String module, String key, Object obj, String tableNames) {
		return false;
	}
	
	@Override
	public boolean set(String module, String key, String index, Object obj) {
		return false;
	}

	@Override
	public boolean setWithTableNames(String module, String key, String index, Object obj, String tableNames) {
		return false;
	}
	
	@Override
	public boolean set(String module, String key, Object obj, int time) {
		return false;
	}
	
	@Override
	public boolean setWithTableNames(String module, String key, Object obj, int time, String tableNames) {
		return false;
	}
	
	@Override
	public boolean set(String module, String key, String index, Object obj, int time) {
		return false;
	}

	@Override
	public boolean setByPipeline(String module, String key, List<String> indexList, List list, int time) {
		return false;
	}

	@Override
	public boolean setWithTableNames(String module, String key, String index, Object obj, int time, String tableNames) {
		return false;
	}


	/**
	 * decrby, decr, incr and incrby all return a null Long, so no counter value is ever produced.
	 */
	@Override
	public Long decrby(String module, String key, Long times) {
		return null;
	}

	@Override
	public Long decr(String module, String key) {
		return null;
	}
	
	@Override
	public Long incr(String module, String key) {
		return null;
	}

	@Override
	public Long incrby(String module, String key, Long times) {
		return null;
	}

	@Override
	public boolean add(String module, String key, Object obj) {
		return false;
	}
	
	@Override
	public boolean add(String module, String key, Object obj, int timeToExpire) {
		return false;
	}
	
	@Override
	public boolean replace(String module, String key, Object obj) {
		return false;
	}

	@Override
	public boolean replace(String module, String key, Object obj, int timeToExpire) {
		return false;
	}

	@Override
	public Object getAndTouch(String module, String key, int newExp) {
		return null;
	}

	@Override
	public boolean touch(String module, String key, int exp) {
		return false;
	}

	/**
	 * Yields null instead of a map, so a caller must check for null before reading any entry.
	 */
	@Override
	public <T> Map<String, T> gets(String module, Collection<String> keyCollections, Class<T> type) {
		return null;
	}

    @Override
    public List getsByPipeline(String module, List<String> keyCollections) {
        return null;
    }

	/**
	 * The body is empty, so the declared IllegalAccessException is never thrown.
	 */
	@Override
	public void register(String module, Class<?> clazz) throws IllegalAccessException {

	}
}
