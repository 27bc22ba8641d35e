/*
 * Operations a comInfo cache message can request: drop one key or empty the whole cache.
 */
package com.zalmevel.teams.cache.redis.pubsub;

/**
 * 	监听操作的枚举
 */
public enum CacheListenOperationEnum {
	DELETE_SINGLE, DELETE_ALL
}
