/*
 * Deletes cached entries tied to a database table: the table's sorted set, recorded by
 * TableAndCacheUtil, lists cache keys, and each listed key is deleted from Redis and, when
 * enabled, announced to the first-level cache through a published message. Work runs on
 * TableAndCacheUtil's shared pool if it exists, else on the caller's thread. A separate helper
 * scans Redis nodes for keys matching a fixed pattern and deletes them.
 */
package com.zalmevel.common.cache.util;

import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCacheListenMessage;
import com.zalmevel.teams.cache.redis.pubsub.EteamsCachePublisher;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisClusterConnection;
import org.springframework.data.redis.connection.RedisClusterNode;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

@Component
public class WeaverCacheCleaner{
	private static final Logger log = LoggerFactory.getLogger(WeaverCacheCleaner.class);

	/**
	 * Optional injection; without a RedisTemplate, cleanCacheByTable does nothing.
	 */
	@Autowired(required = false)
	private RedisTemplate redisTemplate;
	
	/**
	 * Optional; when absent, no first-level cache messages are published.
	 */
	@Autowired(required = false)
	private ComInfoCacheExtendConfig  extendConfig;


	/**
	 * 根据表名清除缓存
	 * 
	 */
	public void cleanCacheByTable(String tableName) {
		if(null ==redisTemplate) { return; }
		// The executor exists only after TableAndCacheUtil.saveTableNamesForCache has run once
		// with recording enabled; until then the task runs on the calling thread.
		if (null == TableAndCacheUtil.executor) {
			new CleanCacheTask(tableName).run();
			return;
		}
		// Runs asynchronously, so the caller may return before any key is deleted.
		TableAndCacheUtil.executor.submit(new CleanCacheTask(tableName));
	}

    /**
     * An inner, non-static class so the task reaches the outer redisTemplate and extendConfig.
     */
    private class CleanCacheTask implements Runnable{
		 private CleanCacheTask() {  }

        public CleanCacheTask(String tableName) {
            this.tableName = tableName;
        }

        @Override
		public void run() {
			try {
				// Reads the prefixed key, matching what TableAndCacheUtil writes through a
				// RedisTemplate.
				String tableNamesKey = TableAndCacheUtil.getTablenameskeyWithPrefix(getTableName());
				boolean exist = redisTemplate.hasKey(tableNamesKey);
				if(exist) {
					int size = 5000;
					long length = redisTemplate.opsForZSet().zCard(tableNamesKey);
					// Members are read in pages of 5000 ranks: 12001 members gives 2 full pages
					// plus a remainder, so 3 reads covering ranks 0-4999, 5000-9999 and
					// 10000-14999.
					long exeTime = length / size;
					long yu = length % size;
					if(yu != 0){
						exeTime ++ ;
					}
					for (int i = 0; i < exeTime; i++) {
						long start = (long) (i * size);
						long end = start + (size-1);
						// Ranks are inclusive at both ends, and the sorted set itself is left in
						// place after its listed keys are deleted.
						Set<String> resList = redisTemplate.opsForZSet().range(tableNamesKey,start,end);
						for (String res : resList) {
							boolean deleteRes = redisTemplate.delete(res);
							//开启二级缓存监听
							if(null != extendConfig && extendConfig.isEnableKeyzsetFirstCache()){
								EteamsCacheListenMessage message = new EteamsCacheListenMessage();
								message.setType("layeringCacheType");
								message.setModule("zsetFirstCache");
								// The first eight characters of the member are dropped before
								// publishing; a member shorter than that throws, which ends the
								// whole task at the catch below.
								message.setKey(res.substring(8));
								EteamsCachePublisher.publishEteamsFirstCache(message);
							}
						}
					}
				}
			}catch (Exception e){
				// Any failure abandons the remaining members and pages; nothing is retried.
				log.error("cleanCacheByTable.error ",e);
			}
		}

		/**
		 * On a cluster it walks every node reported by the cluster and scans each through its node
		 * pool, looked up by its host:port string; on a single Jedis connection it scans that
		 * connection; any other connection type is left alone.
		 */
		private void cleanLayeringCache() {
			redisTemplate.execute((RedisCallback<Void>) connection -> {
				redisTemplate.getValueSerializer();
				Object nativeConnection = connection.getNativeConnection();
				if (nativeConnection instanceof JedisCluster) {
					RedisClusterConnection clusterConnection = redisTemplate.getConnectionFactory().getClusterConnection();
					try {
						// 获取所有的主节点和从节点
						Iterable<RedisClusterNode> nodes = clusterConnection.clusterGetNodes();
						for (RedisClusterNode clusterNode : nodes) {
							// 逐个节点扫描删除
							JedisPool jedisPool = ((JedisCluster) nativeConnection).getClusterNodes().get(new HostAndPort(clusterNode.getHost(), clusterNode.getPort()).toString());
							Jedis jedis = jedisPool.getResource();
							scanAndDelete(jedis);
						}
					} catch (Exception e) {
						log.error("getsByPipeline error", e);
					} finally {
						// The cluster connection is obtained separately from the callback's
						// connection, so it is released here even when a scan fails.
						RedisConnectionUtils.releaseConnection(clusterConnection, redisTemplate.getConnectionFactory());
					}
				} else if (nativeConnection instanceof Jedis){
					//单机模式
					Jedis jedis = (Jedis) nativeConnection;
					scanAndDelete(jedis);
				}
				return null;
			},true);
		}

		private void scanAndDelete(Jedis jedis) {
			String cursor = ScanParams.SCAN_POINTER_START;// 初始值 0
			// Matches every key starting with "KEYZSET:".
			String  key  =  "KEYZSET:".concat("*");
			ScanParams scanParams =  new  ScanParams ();
			scanParams.match(key);
			// The count is only a hint to Redis for keys examined per SCAN step; a step may return
			// more, fewer or none.
			scanParams.count(1000);
			do  {
				ScanResult < String > scanResult = jedis.scan(cursor, scanParams);
				cursor = scanResult.getCursor(); //返回0 说明遍历完成
				List < String > list = scanResult.getResult();
				long t1 = System.currentTimeMillis();
				for (int m = 0; m <list.size(); m++) {
					String mapentry = list.get(m);
					jedis.del(mapentry);
				}
				long t2 = System.currentTimeMillis();
				log.info("删除{}条数据，keys={},耗时:{} 毫秒,cursor:{}", list.size(), list, t2 -t1, cursor);
			}  while (!"0".equals(cursor));
		}

		private String tableName;

		public String getTableName() {
			return tableName;
		}

		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
		
	}
}
