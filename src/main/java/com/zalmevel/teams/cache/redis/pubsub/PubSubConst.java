/*
 * Names shared by the pub/sub code: the cache channel and the key of the null-value bitmap.
 */
package com.zalmevel.teams.cache.redis.pubsub;

public class PubSubConst {

	public static final String CHANNEL_NAME = "eteams-cache-channel";
	public static final String NullValueCacheKey = "NullValueCacheKey";

}
