package com.zalmevel.common.cache.util.monitor.redis.client;

import java.util.List;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.util.Slowlog;

/**
 * redis client
 *
 */
public interface IRedisClient {

	/**
	 * get jedis
	 *
	 * @return
	 */
	public Jedis getJedisClient();

	/**
	 * info
	 *
	 * @return
	 */
	public Map<String, String> getInfo() throws Exception;

	/**
	 * info
	 *
	 * @param section
	 *            info section
	 * @return
	 */
	public Map<String, String> getInfo(String section)throws Exception;

	/**
	 * cluster 集群
	 *
	 *
	 * @return
	 */
	public Map<String, String> getClusterInfo()throws Exception;

	/**
	 * memory
	 *
	 * @return
	 */
	public String getMemory();

	/**
	 * memory
	 *
	 * @param key
	 * @return
	 */
	public String getMemory(String key);

	/**
	 * curr db size
	 *
	 * @return
	 */
	public Long dbSize();

	/**
	 * redis auth
	 *
	 * @param password
	 * @return
	 */
	public boolean auth(String password);

	/**
	 * get client access info
	 *
	 * @return
	 */
	public String clientList();

	/**
	 * redis set config
	 *
	 * @param parameter
	 * @param value
	 * @return
	 */
	public boolean setConfig(String parameter, String value);

	/**
	 * redis get config
	 *
	 * @return
	 */
	public Map<String, String> getConfig();

	/**
	 * redis get config
	 *
	 * @param parameter
	 * @return
	 */
	public Map<String, String> getConfig(String parameter);

	/**
	 * redis slow log
	 *
	 * @param count
	 * @return
	 */
	public List<Slowlog> getSlowLog(int count);

	/**
	 * ping
	 *
	 * @return
	 */
	public boolean ping();

	/**
	 * close
	 */
	public void close();

}
