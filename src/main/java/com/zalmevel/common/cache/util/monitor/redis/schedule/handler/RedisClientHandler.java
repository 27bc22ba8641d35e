package com.zalmevel.common.cache.util.monitor.redis.schedule.handler;

import com.zalmevel.common.cache.util.monitor.redis.entity.RedisAnalyseDto;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisConfig;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisInfo;
import com.zalmevel.common.cache.util.monitor.redis.schedule.RedisMonitorHandler;

import java.util.List;

/**
 * redis 连接客户端的条件判定 template
 *
 */
public class RedisClientHandler implements RedisMonitorHandler {

	/**
	 * 处理逻辑
	 *
	 * @param redisAnalyseDto
	 * @return boolean res
	 */
	@Override
	public boolean process(RedisAnalyseDto redisAnalyseDto) {
		// Missing input counts as healthy, so returning true here leads the chain to call
		// afterSuccess.
		if (null == redisAnalyseDto) {
			return true;
		}
		List<RedisInfo> redisInfos = redisAnalyseDto.getRedisInfos();
		if (null == redisInfos || redisInfos.isEmpty()) {
			return true;
		}
		RedisConfig redisConfig = redisAnalyseDto.getRedisConfig();
		if (null == redisConfig) {
			return true;
		}
		// 判定逻辑
		RedisInfo redisInfo = redisInfos.get(redisInfos.size() - 1);
		// 已连接客户端的数量（不包括通过从属服务器的连接）<=maxclients
		Long realClients = redisInfo.getConnected_clients();
		// 允许同一时间最大客户端连接数
		Long configTotalClients = redisConfig.getMaxclients();
		// 最大连接数配置过小
		if (configTotalClients <= 10001L) {
			// Checks read the last entry of redisInfos, the newest sample the monitor keeps. Any maxclients
			// up to 10001 fails outright, whatever the client count.
			return false;
		}
		// 剩余可用连接数不足
		if (configTotalClients - realClients < 300L) {
			// Headroom example: maxclients 20000 with 19800 connected leaves 200, which is below
			// 300, so it fails.
			return false;
		}
		// 已连接客户端过多
		if (realClients >= 26000L) {
			// 26000 or more connected fails even when the headroom above is enough.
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
