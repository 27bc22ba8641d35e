/*
 * Names the two value types a cached column can hold.
 */
package com.zalmevel.common.cache.tablecache.enums;

/**
 *
 * 缓存字段类型
 *
 */
public enum CacheColumnType {
			NUMBER,STRING;
}
