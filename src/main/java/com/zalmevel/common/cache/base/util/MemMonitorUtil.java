/*
 * Reads per-service cache-size figures from Redis and totals them. intData scans every key
 * matching the monitorCache pattern, parses each key's integer value and fills two static HashMaps
 * shared by all callers: a list of "suffix value" strings per service, and the summed value per
 * service. Each report method clears those maps, reloads them, then derives a heap figure from
 * each service total.
 */
package com.zalmevel.common.cache.base.util;

import com.carrotsearch.sizeof.RamUsageEstimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;

/**
 * 这是内存管理工具类
 * 
 *
 */
public class MemMonitorUtil {

	/**
	 * Runs the size estimate and both Redis reports with fixed arguments.
	 */
	public static void main(String args[]) {
		// Object Size
		printObjectSize("ssssssssssssssssss");

		// MyService Cache Detail

		printMyServiceCacheDetail("weaver-workflow-core-service-demo", "192.168.0.190", 6379, "<redis-password>", 9);

		// All Service Cache Detail
		printAllServiceCacheDetail("192.168.0.190", 6379, "<redis-password>", 9);

	}

	/**
	 * Service name (the key text before the marker) to its "suffix size" strings, in scan order.
	 */
	static HashMap<String, List<String>> serviceDataMap = new HashMap<String, List<String>>();
	/**
	 * Service name to the sum of the integer values of its keys.
	 */
	static HashMap<String, Integer> resultMap = new HashMap<String, Integer>();

	/**
	 * 删除全局变量的数据
	 * 
	 */
	public static void delData() {
		serviceDataMap.clear();
		resultMap.clear();
	}

	/**
	 * 初始化数据
	 * 
	 */
	public static void intData(String redisHost, int redisPort, String redisPassword, int dataBase) {

		// Glob: any key containing "-v3.0:monitorCache:" with anything before and after it.
		String key = "*-v3.0:monitorCache:*";
		// COUNT only hints how many keys Redis examines per SCAN step; it does not cap the result.
		int count = 10000;
		String cursor = ScanParams.SCAN_POINTER_START;
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxIdle(5);
		config.setTestOnBorrow(true);
		// A new pool is built for each call with a 20000 ms timeout on database dataBase, and
		// destroyed in the finally block.
		JedisPool pool = new JedisPool(config, redisHost, redisPort, 20000, redisPassword, dataBase);
		Jedis jedis = pool.getResource();
		try {
		ScanParams scanParams = new ScanParams();
		scanParams.match(key);
		scanParams.count(count);
		List<String> datalist = new ArrayList<String>();
		
		// SCAN is incremental, so the loop continues until Redis hands back cursor "0".
		do {
			ScanResult<String> scanResult = jedis.scan(cursor,scanParams);
			cursor = scanResult.getCursor();
			List<String> list = scanResult.getResult();
			for(int m=0;m<list.size();m++){
				String mapentry = list.get(m);
				datalist.add(mapentry);
			}					
			
		} while (!"0".equals(cursor));
		
			for(int m=0;m<datalist.size();m++){
				String dataKey = datalist.get(m);
				
			// split takes a regex (the dot matches any character). Example:
			// "svc-a-v3.0:monitorCache:Foo.bar" gives service "svc-a" and suffix "Foo.bar".
			String serviceName = dataKey.split("-v3.0:monitorCache:")[0];
			String classNameAndMethodName = dataKey.split("-v3.0:monitorCache:")[1];
			// A missing or non-numeric value throws NumberFormatException, ending the call once
			// the finally block has run.
			int maxSize = Integer.parseInt(jedis.get(dataKey));
			String classNameAndMehthodNameAndMaxSize = classNameAndMethodName + " " + maxSize;
			if (resultMap.containsKey(serviceName)) {
				int result = resultMap.get(serviceName) + maxSize;
				resultMap.put(serviceName, result);
			} else {
				resultMap.put(serviceName, maxSize);
			}
			if (serviceDataMap.containsKey(serviceName)) {
				serviceDataMap.get(serviceName).add(classNameAndMehthodNameAndMaxSize);
			} else {
				List<String> list = new ArrayList<String>();
				list.add(classNameAndMehthodNameAndMaxSize);
				serviceDataMap.put(serviceName, list);
			}
		}
		} finally {
			jedis.close();
			pool.destroy();
		}

	}

	/**
	 * 计算Object的Size
	 * 
	 */
	public static void printObjectSize(Object object) {
		// Estimated deep size in bytes of the object and everything it references.
		long objectSize = RamUsageEstimator.sizeOf(object);
		
		// Integer division, e.g. an estimate of 56 bytes gives 100000000 / 56 = 1785714.
		long firstMaxSize = 100000000L / objectSize;
	
	}

	/**
	 * 统计某个服务的缓存信息
	 * 
	 */
	public static void printMyServiceCacheDetail(String serviceName,
			String redisHost, int redisPort, String redisPassword, int dataBase) {
		delData();
		intData(redisHost, redisPort, redisPassword, dataBase);
		// An unknown service gives null here, so the loop below throws NullPointerException.
		List<String> classNameAndMethodNameList = serviceDataMap
				.get(serviceName);
		
		
		for (String s : classNameAndMethodNameList) {
		}

		int maxSize = resultMap.get(serviceName);
		// int arithmetic, e.g. a total of 204800 gives 204800*10/1024 = 2000, then 5000;
		// maxSize*10 overflows above 214748364.
		int jvmXmx = (maxSize * 10) / 1024;
		int xmx = jvmXmx + 3000;
		

	}

	/**
	 * 统计所有服务的缓存信息
	 * 
	 */
	public static Object printAllServiceCacheDetail(String redisHost,
			int redisPort, String redisPassword, int dataBase) {
		delData();
		intData(redisHost, redisPort, redisPassword, dataBase);

		// j and i count services in HashMap iteration order, which is unspecified.
		int j = 1;
		for (Object mapKey : serviceDataMap.keySet()) {
			List<String> classNameAndMethodNameList = serviceDataMap
					.get(mapKey);

			for (String s : classNameAndMethodNameList) {
			}
			j++;
		}

		int i = 1;
		for (Object mapKey : resultMap.keySet()) {

			int maxSize = resultMap.get(mapKey);
			int jvmXmx = (maxSize * 10) / 1024;
			int xmx = jvmXmx + 3000;

			i++;
		}
		return null;
	}

}
