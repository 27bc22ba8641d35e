/*
 * Runs two single-thread schedulers once the bean is initialized and monitoring is enabled. One
 * samples the Jedis connection pool every 5 seconds, reaching the pool through reflection
 * according to the configured deploy mode, logs its size and switches the shared RedisLimitConfig
 * limit flag on when the pool reaches the configured size. It switches the flag off after three
 * recorded samples below that size. The other, every 30 seconds after a 5 second delay, publishes
 * locally recorded check timestamps to a Redis hash and compares the hash with local timestamps,
 * evicting first-level cache entries whose times drift apart. destroy shuts both schedulers down.
 */
package com.zalmevel.common.cache.monitor;

import com.zalmevel.common.cache.firstcache.CaffeineDefaultClient;
import com.zalmevel.common.cache.laycache.core.cache.LayeringCache;
import com.zalmevel.common.cache.laycache.core.manager.CacheManager;
import com.zalmevel.common.cache.laycache.core.manager.LayeringCacheManager;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;
import com.zalmevel.teams.cache.config.CacheRefreshConfig;
import com.zalmevel.teams.cache.config.EteamsCacheConfig;
import com.zalmevel.teams.cache.firstcache.FirstCacheContainer;
import com.zalmevel.teams.cache.limit.RedisLimitConfig;
import com.zalmevel.teams.cache.limit.RedisQpsCounter;
import com.zalmevel.teams.cache.task.CheckTools;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.util.Pool;

/**
 * 监控Redis连接池使用情况，按需开启/关闭限流，并定期校验一级缓存的一致性
 *
 */
@Component
public class RedisPoolMonitor implements InitializingBean, DisposableBean {
	
	/**
	 * Name of the Redis hash holding check timestamps; getCheckFirstCacheKey adds the configured
	 * prefix when one exists.
	 */
	public static String checkFirstCache = "WeaverCheckFirstCache";

	@Autowired
	private RedisTemplate redisTemplate;
	
	@Autowired(required = false)
	private RedisClient redisClient;

	@Autowired
	private ComInfoCacheExtendConfig extendConfig;
	
	@Value("${weaver.cache.layering-cache.redis.deploy}")
	private String deploy;
	
	@Autowired
	private CacheRefreshConfig refreshConfig;
	
	@Autowired(required = false)	    
    private RedisQpsCounter redisQpsCounter;
	
	@Autowired(required = false)
	private CacheManager cacheManager;
	
	@Autowired
	private EteamsCacheConfig eteamsCacheConfig;
	
	@Autowired
	private CaffeineDefaultClient firstCacheClient;
	
	@Autowired	    
    private FirstCacheContainer firstCacheContainer;

	/**
	 * Size of the ring buffer that decides when limiting ends.
	 */
	private static final int activePoolNumWarningArraySize = 3;
	
	/**
	 * Grows by one per startStopLimit call; taken modulo 3 it picks the ring slot to overwrite.
	 */
	private int activePoolNumWarningCount = 0;
	
	/**
	 * Slots stay null until written, and isStopWarning does not count a null slot as a
	 * below-threshold sample.
	 */
	private final Boolean[] activePoolNumWarningArray = new Boolean[activePoolNumWarningArraySize];
	
	private static final Logger logger = LoggerFactory.getLogger("sys.dubboThreadPool.log");
	
	private static final Logger logger_limit = LoggerFactory.getLogger("sys.limit.log");
	
	/**
	 * Kept apart from the first-cache checker so a slow Redis scan cannot delay pool sampling.
	 */
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	
	private final ScheduledExecutorService executorCheckFirstCache = Executors.newScheduledThreadPool(1);
	
	@Override
	public void afterPropertiesSet() throws Exception {
		start();
	}

	@Override
	public void destroy() throws Exception {
		shutdown();
	}
	
	/**
	 * Nothing is scheduled when monitoring is disabled; a deploy value other than the three
	 * handled ones schedules a task that does nothing.
	 */
	private void start() {
		if(extendConfig.isMonitorEnable()){
			try {
				executor.scheduleWithFixedDelay(()-> {
					if("cluster".equals(deploy)) {
						clusterMonitor();
					}else if("standalone".equals(deploy)) {
						standaloneMonitor();
					}else if("sentinel".equals(deploy)) {
						//哨兵模式下按单机方式监控
						standaloneMonitor();
					}
				}, 0, 5, TimeUnit.SECONDS);
			} catch (Exception e) {
				logger.error("RedisPoolMonitor schedule error", e);
			}
			
			try {
				// syncCheck2Redis is wrapped so its failure still lets checkFirstCache run; an
				// exception escaping a scheduled task would cancel all its later runs.
				executorCheckFirstCache.scheduleWithFixedDelay(() -> {
					try {
						syncCheck2Redis();
					} catch (Exception e) {
						logger.error("syncCheck2Redis-err", e);
					}
					checkFirstCache();
				}, 5, 30, TimeUnit.SECONDS);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Copies pending local check entries into the Redis hash and refreshes a 120 second expiry on
	 * the whole hash.
	 */
	private void syncCheck2Redis() {
		Map<String, Long> checkKeys = CheckTools.getCheckKeys();
		if (null != checkKeys && checkKeys.size() > 0) {
			try {
				for (Entry<String, Long> item : checkKeys.entrySet()) {
					redisTemplate.opsForHash().put(getCheckFirstCacheKey(), item.getKey(), item.getValue());
				}
				redisTemplate.expire(getCheckFirstCacheKey(), 120, TimeUnit.SECONDS);
			} finally {
				// Runs in finally, so pending entries are dropped even when a Redis write fails
				// and are not retried.
				CheckTools.removeAllCacheCheck();
			}
		}
	}

	private void checkFirstCache() {
		List<String> firstCacheKeys = eteamsCacheConfig.getCheckKeys();
		// The configured key list acts only as an on/off switch here; its contents are not used
		// below.
		if (null == firstCacheKeys || firstCacheKeys.size() == 0) {
			return;
		}

		// Scans the whole hash in batches of about 1000 fields; try-with-resources closes the
		// cursor even on error.
		try (Cursor<Entry<String, Long>> cursor = redisTemplate.opsForHash().scan(getCheckFirstCacheKey(), ScanOptions.scanOptions().match("*").count(1000).build())) {
            while (cursor.hasNext()) {
                try {
                    Entry<String, Long> entry = cursor.next();
                	String key = entry.getKey();
					Long updateTime = entry.getValue();
					// 超过2分钟未更新的，进行删除
					if (System.currentTimeMillis() - updateTime > (120 * 1000)) {
						redisTemplate.opsForHash().delete(getCheckFirstCacheKey(), key);
						continue;
					}

					// No local timestamp means this node has nothing pending for the key, so it is
					// skipped.
					Long updateTimeLocal = CheckTools.getCheckKeysLocal().getIfPresent(key);
					if (null == updateTimeLocal) {
						continue;
					}

					// Times more than 10 seconds apart mean another node updated the key; e.g.
					// remote 50,000 ms and local 38,000 ms differ by 12,000, so the local entry is
					// evicted.
					if (Math.abs(updateTime - updateTimeLocal) > (10 * 1000)) {
						try {
							// 删除本地缓存cache
							if (key.startsWith("ETEAMSCACHE-v")) {
								firstCacheClient.doDelete(key);
							} else if (key.startsWith("COMINFOCACHE")) {
								firstCacheContainer.getComInfoFirstCache().invalidate(key);
							} else {
								// Other keys take the form name::key; e.g. "user::42" gives
								// cacheName "user:" and cacheKey "42", and the container is looked
								// up twice by cacheName.
								String[] setArray = key.split("::");
								String cacheName = setArray[0].concat(":");
								String cacheKey = setArray[1];
								LayeringCache flushCache = (LayeringCache)((ConcurrentMap)((LayeringCacheManager)cacheManager).getCacheContainer().get(cacheName)).get(cacheName);
								flushCache.getFirstCache().evict(cacheKey);
							}
						} finally {
							// The local record is removed whether or not eviction succeeded, so
							// each drifted key is handled once.
							CheckTools.removeCacheCheckLocal(key);
						}
					} else {
						CheckTools.removeCacheCheckLocal(key);
					}
                } catch (Exception e) {
                    // Caught per entry so one bad field does not stop the rest of the scan.
                    logger.error("checkFirstCache-compared-err", e);
                }
            }
        } catch (Exception e) {
            logger.error("checkFirstCache-err", e);
        }
		
	}

	private String getCheckFirstCacheKey() {
		if (eteamsCacheConfig.hasCachePrefix()) {
			return eteamsCacheConfig.getPrefixKey() + checkFirstCache;
		}
		return checkFirstCache;
	}
	
	private void standaloneMonitor() {
		// Casts assume a Jedis connection factory and pool config; any other factory fails here,
		// outside the try.
		JedisConnectionFactory connectionFactory = (JedisConnectionFactory)redisTemplate.getConnectionFactory();
		final JedisPoolConfig poolConfig = (JedisPoolConfig) connectionFactory.getPoolConfig();
		Field field = null;
		try {
			// Reads the factory's private "pool" field through reflection; if that field is
			// missing, the exception is logged and this run is skipped.
			field = JedisConnectionFactory.class.getDeclaredField("pool");
			field.setAccessible(true);
			@SuppressWarnings({ "unchecked" })
			Pool<Jedis> pool = (Pool<Jedis>) field.get(connectionFactory);
			// Active plus idle gives every connection the pool currently holds.
			int numActive = pool.getNumActive()+pool.getNumIdle();
			logger.info("[type:redisThreadPool],[serverHost:{}],[numActive:{}],[minIdle:{}],[maxTotal:{}]", 
					String.format("%s:%s", connectionFactory.getHostName(), connectionFactory.getPort()), 
					numActive,  poolConfig.getMinIdle(),  poolConfig.getMaxTotal());
			startStopLimit(numActive);
		} catch (Exception e) {
			logger.error("RedisPoolMonitor error", e);
		}
	}
	
	private void clusterMonitor() {
		JedisConnectionFactory connectionFactory = (JedisConnectionFactory)redisTemplate.getConnectionFactory();
		final JedisPoolConfig poolConfig = (JedisPoolConfig) connectionFactory.getPoolConfig();
		Field field = null;
		try {
			// Cluster mode reads the private "cluster" field and samples each node's pool.
			field = JedisConnectionFactory.class.getDeclaredField("cluster");
			field.setAccessible(true);
			JedisCluster cluster = (JedisCluster) field.get(connectionFactory);
			Map<String, JedisPool> jedisPoolMap = cluster.getClusterNodes();
			jedisPoolMap.forEach((keyString,jedisPool)->{
				int numActive = jedisPool.getNumActive()+jedisPool.getNumIdle();
				logger.info("[type:redisThreadPool],[serverHost:{}],[numActive:{}],[minIdle:{}],[maxTotal:{}]", 
						keyString, 
						numActive,  poolConfig.getMinIdle(),  poolConfig.getMaxTotal());
				// Every node feeds the same warning buffer, so one busy node can start limiting
				// for all of them.
				startStopLimit(numActive);
			});
		} catch (Exception e) {
			logger.error("RedisPoolMonitor error", e);
		}
	}
	
	private void shutdown() {
		// shutdown stops new runs but does not wait for a task already in progress.
		if (!executor.isShutdown()) {
			executor.shutdown();
		}
		if (!executorCheckFirstCache.isShutdown()) {
			executorCheckFirstCache.shutdown();
		}
	}
	
	/**
	 * Reached from both monitors, always on the single pool-monitor thread, so the counter and
	 * buffer are not shared across threads.
	 */
	private void startStopLimit(int numActive) {
		if(!refreshConfig.isLimitEnable()) {
			return;
		}
		// Reset well before int overflow; a negative count would give a negative ring index.
		if(activePoolNumWarningCount >= Integer.MAX_VALUE - 10000) {
			this.activePoolNumWarningCount = 0;
		}
		if (!RedisLimitConfig.isWeaverLimitEnable.get()) {
			// While limiting is off, only a sample at or above the threshold is recorded, and it
			// also switches limiting on.
			if (numActive >= refreshConfig.getLimitPoolSize()) {
				RedisLimitConfig.isWeaverLimitEnable.compareAndSet(false, true);
				activePoolNumWarningArray[activePoolNumWarningCount%activePoolNumWarningArraySize] = true;
				logger_limit.warn(
						"-------Redis-limit 限流开始: Redis线程池活跃数量告警 activeNum={},开始限制top{} 且 QPS超过{} limitPoolSize={} >>>>>>>", numActive,
						refreshConfig.getLimitTopNum(), refreshConfig.getLimitQps(), refreshConfig.getLimitPoolSize());
			}
			
		}else {
			// While limiting, each sample overwrites the oldest slot with whether it was at or
			// above the threshold.
			if(numActive < refreshConfig.getLimitPoolSize()) {
				activePoolNumWarningArray[activePoolNumWarningCount%activePoolNumWarningArraySize] = false;
			} else {
				activePoolNumWarningArray[activePoolNumWarningCount%activePoolNumWarningArraySize] = true;
			}
			if(isStopWarning()) {
				RedisLimitConfig.isWeaverLimitEnable.compareAndSet(true, false);
				// Ending the limit also clears the QPS top list so the next limit period starts
				// empty.
				redisQpsCounter.getLimitQueue().clearTop();
				logger_limit.warn("-------Redis-limit 限流结束,numActive={} <<<<<<<",numActive);
			}
		}
		// Logs the current top list on every sample taken while limiting is active.
		if(RedisLimitConfig.isWeaverLimitEnable.get()) {
			logger_limit.warn("---Redis QPS TOP {}",redisQpsCounter.getLimitQueue().toString());
		}
		activePoolNumWarningCount++;
	}
	
	/**
	 * True only when all three slots hold recorded below-threshold samples; e.g. slots false,
	 * false, true keep limiting on.
	 */
	private boolean isStopWarning() {
		int totalCount = 0;
		for (int i = 0; i < activePoolNumWarningArraySize; i++) {
			if (null != activePoolNumWarningArray[i] && !activePoolNumWarningArray[i]) {
				totalCount++;
			}
		}
		if(totalCount == activePoolNumWarningArraySize) {
			return true;
		}else {
			return false;
		}
	}

	private void clearMonitorData() {
		
	}
	
}
