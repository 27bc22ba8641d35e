/*
 * Keeps handlers in insertion order and, for each sample, calls every handler's process, then its
 * afterSuccess or afterFail by the result; a false result does not skip later handlers.
 */
package com.zalmevel.common.cache.util.monitor.redis.schedule;

import com.zalmevel.common.cache.util.monitor.redis.entity.RedisAnalyseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * redis拦截链
 *
 */
public class RedisMonitorChain {

	private List<RedisMonitorHandler> handlers = new ArrayList<>();

	public void addHandler(RedisMonitorHandler handler) {
		handlers.add(handler);
	}

	public void clearHandler() {
		if (!handlers.isEmpty()) {
			handlers.clear();
		}
	}

	public int handlerSize() {
		return handlers.isEmpty() ? 0 : handlers.size();
	}

	public void process(RedisAnalyseDto redisAnalyseDto) {
		if (handlers.isEmpty()) {
			return;
		}
		// An exception from any handler ends the loop and reaches RedisHealthMonitor, which logs
		// it.
		for (RedisMonitorHandler handler : handlers) {
			boolean res = handler.process(redisAnalyseDto);
			if (res) {
				handler.afterSuccess(redisAnalyseDto);
			} else {
				handler.afterFail(redisAnalyseDto);
			}
		}
	}
}
