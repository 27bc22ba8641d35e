package com.zalmevel.common.cache.util.monitor.redis.schedule.handler;

import com.zalmevel.common.cache.util.monitor.redis.client.RedisClient;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisAnalyseDto;
import com.zalmevel.common.cache.util.monitor.redis.schedule.RedisMonitorHandler;

/**
 * redis ping not pong 的条件判定 template
 *
 */
public class RedisPingHandler implements RedisMonitorHandler {

	/**
	 * 处理逻辑
	 *
	 * @param redisAnalyseDto
	 * @return boolean res
	 */
	@Override
	public boolean process(RedisAnalyseDto redisAnalyseDto) {
		// Null input counts as a pass.
		if (null == redisAnalyseDto) {
			return true;
		}
		RedisClient redisClient = redisAnalyseDto.getRedisClient();
		// A failed ping returns false, so the chain calls afterFail. The client comes from the DTO
		// the monitor fills each run.
		if (!redisClient.ping()) {
			return false;
		}
		return true;
	}

	/**
	 * 处理成功后
	 *
	 * @param redisAnalyseDto
	 */
	@Override
	public void afterSuccess(RedisAnalyseDto redisAnalyseDto) {
		// 处理后置逻辑
	}

	/**
	 * 处理失败后
	 *
	 * @param redisAnalyseDto
	 */
	@Override
	public void afterFail(RedisAnalyseDto redisAnalyseDto) {
		// 处理后置逻辑
	}
}
