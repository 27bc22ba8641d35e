package com.zalmevel.common.cache.util.monitor.redis.schedule;

import com.zalmevel.common.cache.util.monitor.redis.entity.RedisAnalyseDto;

/**
 * redis 拦截
 *
 */
public interface RedisMonitorHandler {

	/**
	 * 处理逻辑
	 *
	 * @param redisAnalyseDto
	 * @return boolean res
	 */
	public boolean process(RedisAnalyseDto redisAnalyseDto);

	/**
	 * 处理成功后
	 *
	 * @param redisAnalyseDto
	 */
	public void afterSuccess(RedisAnalyseDto redisAnalyseDto);

	/**
	 * 处理失败后
	 *
	 * @param redisAnalyseDto
	 */
	public void afterFail(RedisAnalyseDto redisAnalyseDto);
}
