/*
 * Answers whether an action under a key may run, allowing at most maxCount runs per period
 * seconds. With a RedisTemplate it runs a Lua sliding-window script against a sorted set under a
 * "CacheLimit-1.0:" key; without one it falls back to an in-process list of recent timestamps per
 * key. A Redis failure lets the action through.
 */
package com.zalmevel.common.cache.util.limit;

import com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient.WeaJedisLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;

@Service("cacheLimitUitlImpl")
public class CacheLimitUitlImpl  implements ICacheLimitUtil {
	Logger logger = LoggerFactory.getLogger(CacheLimitUitlImpl.class);
	@Autowired(required = false)
	private RedisTemplate redisTemplate;

	//无redis环境用的
	private static volatile Map<String, List<Long>> MAP = new ConcurrentHashMap<>();
	private static final String CacheLimitUitlKeyPrefix = "CacheLimit-1.0:";

	/**

	 * 是否请求是否执行。
	 * @param key
	 * @param period
	 * @param maxCount
	 *
	 * @return
	 *
	 *
	 */
	@Override
	public boolean isActionAllowed(String key, int period, int maxCount) {
		// period arrives in seconds: the local path converts it to milliseconds, while the Lua
		// path converts it inside isActionAllowedByLua.
		return  null == redisTemplate ? isActionAllowedByJava	(key,1000 * period, maxCount):isActionAllowedByLua(CacheLimitUitlKeyPrefix.concat(key),period, maxCount);
	}

	/**
	 *
	 * 没请求中心 直接走本地java 。
	 *
	 * @param key
	 * @param period 多少毫秒内，
	 * @param maxCount ，最多允许发送多少次请求
	 *
	 *
	 * @return
	 */
	public static synchronized  boolean isActionAllowedByJava(String key, long period, int maxCount) {
		long nowTime = System.currentTimeMillis();
		List<Long> list = MAP.computeIfAbsent(key, k->new LinkedList<>());
		if(list.size() < maxCount){ // 不超限
			list.add(0, nowTime);
			return true;
		}else {
			// With maxCount 3, period 1000 and stored times [900, 500, 100], a call at 1050 sees
			// 1050 - 100 = 950 and is refused; a call at 1200 sees 1100, drops 100 and stores
			// [1200, 900, 500].
			Long farTime = list.get(maxCount - 1);
			if(nowTime - farTime <= period){ // 超限
				return false;
			}
			list.remove(maxCount - 1);
			list.add(0, nowTime);
			return true;
		}
	}

	/**
	 * 利用lua脚本，真正实现原子处理，不会出现 incr成功，但expire消息发送到落盘掉电（虽然掉电机率极低）。
	 * 滑动窗口，特点，更统一
	 * @param key
	 * @param period
	 * @param maxCount
	 * @return
	 */
	private boolean isActionAllowedByLua(final String key,final int period, final int maxCount) {
		final String luaScript =  limitLuaScript();
		long ts = System.currentTimeMillis();
		List<String> keys = new ArrayList<String>() {{ add(key); }};
		// Script arguments: the current time as score, the window start now - period*1000 in ms,
		// period in seconds as the key's expiry, maxCount, and a generated id as the member so
		// calls within the same millisecond are counted apart when their ids differ.
		List<String> args = new ArrayList<String>() {{ add(String.valueOf(ts));add(String.valueOf(ts-period*1000));add(String.valueOf(period));add(String.valueOf(maxCount)); add(String.valueOf(SnowflakeIdWorkerUtil.genId())); }};
		try {
			Object result = redisTemplate.execute((RedisCallback<Object>) redisConnection -> {
				Object nativeConnection = redisConnection.getNativeConnection();
				if (nativeConnection instanceof JedisCluster) {
					return ((JedisCluster) nativeConnection).eval(luaScript, keys, args);
				} else if (nativeConnection instanceof Jedis) {
					return ((Jedis) nativeConnection).eval(luaScript, keys, args);
				}
				// Any other connection type yields -1, which is below any positive maxCount and so
				// allows the action.
				return -1;
			}, true);

			// The script returns the count before this call was added, so the action is allowed
			// while that count is below maxCount.
			return result != null  && ((Number)result).intValue() < maxCount;
		} catch (Exception e) {
			logger.error("CacheLimitUitlImpl.isActionAllowedByLua error", e);
		}finally {
			String lua = "eval " + limitLuaScript();
			long end = System.currentTimeMillis();
			WeaJedisLog.getInstance().writePerformanceLog(end-ts, lua);
		}

		// Reached only after an exception, so a failing Redis allows the action.
		return true;
	}

	private static final String limitLuaScript() {
		return "\n" +
				" local c\n" +
				" redis.call('ZREMRANGEBYSCORE', KEYS[1], 0, tonumber(ARGV[2]))\n" + // 移除时间窗口之前的行为记录，剩下的都是时间窗口内的 zremrangebyscore 命令
				" c = redis.call('ZCARD', KEYS[1])\n" + //获取窗口内的行为数量 zcard命令
				" if(c < tonumber(ARGV[4])) then \n" + //比较count和max_count
				" redis.call('ZADD', KEYS[1], tonumber(ARGV[1]), ARGV[5])\n" +  // 记录行为 zadd命令
				" redis.call('EXPIRE', KEYS[1], tonumber(ARGV[3]))\n" + //设置zset的过期时间是时间窗口的长度，避免冷用户持续占用内存
				" end \n" +
				"return c;";
	}
}
