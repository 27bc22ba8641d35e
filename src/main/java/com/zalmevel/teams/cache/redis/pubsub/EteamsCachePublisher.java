/*
 * Publishes cache messages as JSON on the shared cache channel. It uses a StringRedisTemplate
 * found by name in the Spring context, first in a static block and again on publish if it is still
 * null. When no template can be found, the message is dropped silently. Each publish opens and
 * closes its own connection and writes the elapsed time to a performance log, even when publishing
 * fails.
 */
package com.zalmevel.teams.cache.redis.pubsub;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaJedisLog;
import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;

public class EteamsCachePublisher {

	public static StringRedisSerializer keySerializer = new StringRedisSerializer();

	/**
	 * Stays null when the static lookup fails, for example before the context is ready; publish
	 * retries the lookup.
	 */
	private static StringRedisTemplate redisTemplate = null;

	static{
		try {
			redisTemplate = CustomizeSpringContextHolder.getApplicationContext()
					.getBean("stringRedisTemplate", StringRedisTemplate.class);
		} catch (Exception e) {
		}
	}

	private static void publish(String channel, EteamsCacheListenMessage message) {
		if(null == redisTemplate){
			try {
				redisTemplate = CustomizeSpringContextHolder.getApplicationContext()
						.getBean("stringRedisTemplate", StringRedisTemplate.class);
			} catch (Exception e) {}
			if(null == redisTemplate){
				return;
			}
		}
		long startTime = System.currentTimeMillis();
		RedisConnection connection = null;
		try {
			connection = redisTemplate.getConnectionFactory().getConnection();
			// The channel and the JSON body are both encoded as strings, which matches the
			// listener decoding the body as text.
			connection.publish(keySerializer.serialize(channel), keySerializer.serialize(JSON.toJSONString(message)));
		} catch (Exception e) {
			// Returning here still runs the finally block, so the connection is closed and the
			// timing is logged.
			return;
		} finally {
			if (null != connection) {
				connection.close();
			}
			//记录日志
			String lua = "publish "+channel+" "+message;
			long endTime = System.currentTimeMillis();
			long duration = endTime-startTime;
			WeaJedisLog.getInstance().writePerformanceLog(duration,lua);
		}
	}

	/**
	 * Every public publish goes to CHANNEL_NAME.
	 */
	public static void publishEteamsFirstCache(EteamsCacheListenMessage message) {
		EteamsCachePublisher.publish(PubSubConst.CHANNEL_NAME, message);
	}


}
