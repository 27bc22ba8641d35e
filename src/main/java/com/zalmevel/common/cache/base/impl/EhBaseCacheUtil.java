/*
 * Answers every BaseCache call with a fixed value and touches no storage. Each set, add, replace,
 * del, touch and containsKey call returns false, and each read, index lookup and counter call
 * returns null. getExpire returns 0, expire returns false without an index and null with one, and
 * register does nothing. With no fields there is no shared state and no call order to keep, so a
 * get after a set still returns null and callers see every entry as missing.
 */
package com.zalmevel.common.cache.base.impl;

import com.zalmevel.common.cache.base.BaseCache;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EhBaseCacheUtil implements BaseCache{

	/**
	 * The false literal is autoboxed to Boolean.FALSE, so a caller may unbox this result into a
	 * boolean safely.
	 */
	@Override
	public Boolean expire(String module, String key, int time) {
		return false;
	}
	
	/**
	 * Unlike the three-argument overload this returns null, so unboxing the result into a
	 * primitive boolean throws NullPointerException.
	 */
	@Override
	public Boolean expire(String module, String key, String index, int time) {
		return null;
	}

	/**
	 * Yields 0 for any module and key, whatever was stored or expired before.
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
	 * Returns null regardless of earlier set calls, since no set overload keeps the object.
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
     * Gives null rather than an empty list, so iterating the result without a null check throws
     * NullPointerException.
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
	 * This and every other set and setWithTableNames overload, with or without index, time or
	 * table names, returns false and stores nothing.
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
	 * The four counter methods return null, not zero, so assigning the result to a primitive long
	 * throws NullPointerException.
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
	 * Returns null instead of a map, even when the key collection is empty.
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
	 * Declares IllegalAccessException, but the empty body never throws and records nothing for the
	 * module.
	 */
	@Override
	public void register(String module, Class<?> clazz) throws IllegalAccessException {

	}
}
