/*
 * Spring Boot binds weaver.cache keys to these fields through the setters. For example,
 * weaver.cache.enable-first-cache=true calls setEnableFirstCache(true). Keys that are absent leave
 * the initial values in place: the second-level cache on, the first-level cache off, stats off,
 * the application name weaver-cache-application and the manager name LayCache.
 */
package com.zalmevel.common.cache.laycache.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(value = "weaver.cache")
public class LayeringCacheProperties {
	
	/**
	 * 缓存统计
	 */
	private boolean stats = false;
	
	/**
	 * 命名空间
	 */
	private String  namespace;
	
	/**
	 * 应用名称
	 * 如果不修改的话 默认为weaver-cache-application
	 */
	private String applicationName="weaver-cache-application";
	
	/**
	 * 缓存管理器名称
	 */
	private String cacheManage="LayCache";
	
	/**
	 * 是否开启一级缓存 默认关闭
	 */
	private boolean enableFirstCache= false;
	
	/**
	 * 是否开启二级缓存 默认开启
	 */
	private boolean enableSecondCache= true;
	
	/**
	 * 一级缓存默认初始化大小
	 */
	private int initialCapacity=10;
	
	/**
	 * 一级缓存默认缓存大小
	 */
	private int maxSizeCache=3000;
	
	
	/**
	 * Size cap for the comminfo first-level cache, 5000 unless set. It is bound from
	 * weaver.cache.comminfo-first-cachce-max-size, spelled as the field is.
	 */
	private int comminfoFirstCachceMaxSize=5000;
	
	/**
	 * False unless weaver.cache.weaver-cache-first-cache is set.
	 */
	private boolean weaverCacheFirstCache=false;
	

	public int getComminfoFirstCachceMaxSize() {
		return comminfoFirstCachceMaxSize;
	}

	public void setComminfoFirstCachceMaxSize(int comminfoFirstCachceMaxSize) {
		this.comminfoFirstCachceMaxSize = comminfoFirstCachceMaxSize;
	}

	public boolean isComminfoFirstCache() {
		return comminfoFirstCache;
	}

	public void setComminfoFirstCache(boolean comminfoFirstCache) {
		this.comminfoFirstCache = comminfoFirstCache;
	}

	/**
	 * Declared after its accessors, but binding goes through the setter, so where the field sits
	 * does not matter; it defaults to false.
	 */
	private boolean  comminfoFirstCache=false;

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCacheManage() {
		return cacheManage;
	}

	public void setCacheManage(String cacheManage) {
		this.cacheManage = cacheManage;
	}

	public boolean isEnableFirstCache() {
		return enableFirstCache;
	}

	public void setEnableFirstCache(boolean enableFirstCache) {
		this.enableFirstCache = enableFirstCache;
	}

	public boolean isEnableSecondCache() {
		return enableSecondCache;
	}

	public void setEnableSecondCache(boolean enableSecondCache) {
		this.enableSecondCache = enableSecondCache;
	}

	public int getInitialCapacity() {
		return initialCapacity;
	}

	public void setInitialCapacity(int initialCapacity) {
		this.initialCapacity = initialCapacity;
	}

	public int getMaxSizeCache() {
		return maxSizeCache;
	}

	public void setMaxSizeCache(int maxSizeCache) {
		this.maxSizeCache = maxSizeCache;
	}

	public boolean isStats() {
		return stats;
	}

	public void setStats(boolean stats) {
		this.stats = stats;
	}

	/**
	 * Null when weaver.cache.namespace is absent, since the field has no initializer.
	 */
	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public boolean isWeaverCacheFirstCache() {
		return weaverCacheFirstCache;
	}

	public void setWeaverCacheFirstCache(boolean weaverCacheFirstCache) {
		this.weaverCacheFirstCache = weaverCacheFirstCache;
	}

	public boolean isMonitorCache() {
		return monitorCache;
	}

	public void setMonitorCache(boolean monitorCache) {
		this.monitorCache = monitorCache;
	}
	
	/**
	 * False unless weaver.cache.monitor-cache is set.
	 */
	private boolean monitorCache=false;
	
	
	
	
	

}
