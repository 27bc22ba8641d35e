/*
 * Selects cache levels: first level only, second level only, or both.
 */
package com.zalmevel.common.cache.laycache.core.support;

/**
 * 缓存配置模式
 *
 */
public enum CacheMode {
	/**
	 * 只是用一级缓存
	 */
	ONLY_FIRST("只是用一级缓存"),
	/**
	 * 只是使用二级缓存
	 */
	ONLY_SECOND("只是使用二级缓存"),
	/**
	 * 同时开启一级缓存和二级缓存
	 */
	ALL("同时开启一级缓存和二级缓存");

	/**
	 * Holds the Chinese description passed to each constant.
	 */
	private String label;

	private CacheMode(String label) {
		this.label = label;
	}
}
