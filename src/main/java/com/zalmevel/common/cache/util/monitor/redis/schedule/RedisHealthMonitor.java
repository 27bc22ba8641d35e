/*
 * Runs a periodic Redis health check through one shared instance. createMonitor builds the client,
 * records host and port, and creates a one-thread daemon scheduler; addHandler fills the chain;
 * start refuses to run until both have happened. Each tick reads the maxclients setting and INFO
 * output, appends the sample to a bounded history and hands config, history and client to the
 * handler chain.
 */
package com.zalmevel.common.cache.util.monitor.redis.schedule;

import com.zalmevel.common.cache.util.monitor.redis.client.RedisClient;
import com.zalmevel.common.cache.util.monitor.redis.client.RedisClientFactory;
import com.zalmevel.common.cache.util.monitor.redis.client.RedisURI;
import com.zalmevel.common.cache.util.monitor.redis.client.RedisUtil;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisAnalyseDto;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisConfig;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisInfo;
import com.zalmevel.common.cache.util.monitor.redis.entity.RedisNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * redis监听
 *
 */
public class RedisHealthMonitor {

	private static final Logger log = LoggerFactory.getLogger(RedisHealthMonitor.class);

	private static volatile RedisHealthMonitor INSTANCE = null;
	private ScheduledExecutorService executorService;
	private RedisClient redisClient;
	private String host;
	private int port;

	/**
	 * Oldest sample first, so the last element is the newest, which is the one handlers such as
	 * RedisClientHandler read.
	 */
	private static List<RedisInfo> redisInfos = new ArrayList<>(20);

	/**
	 * 拦截链
	 */
	private RedisMonitorChain redisMonitorChain = new RedisMonitorChain();

	/**
	 * redisInfos 最大容量
	 */
	private int redisAnalyseDtoSize = 20;

	/**
	 * 连接池初始化延时设定
	 */
	private int poolInitialDelay = 5;
	/**
	 * 连接池定时间隔
	 */
	private int poolPeriod = 10;

	/**
	 * 标志初始化
	 */
	private boolean finishInit = false;

	private RedisHealthMonitor() {

	}

	/**
	 * 设置 redisClient
	 *
	 * @param host
	 * @param port
	 * @param passowrd
	 * @return
	 */
	private RedisClient setRedisClient(String host, int port, String passowrd) {
		// Wraps host and port in a RedisNode, then a RedisURI with the password, and lets
		// RedisClientFactory build the client; failures are logged and rethrown.
		RedisClient client = null;
		try {
			RedisNode redisNode = new RedisNode(host, port);
			RedisURI redisServer = new RedisURI(redisNode, passowrd);
			client = RedisClientFactory.buildRedisClient(redisServer);
			return client;
		} catch (Exception e) {
			log.error("Get redisClient error", e);
			throw e;
		}
	}

	public static RedisHealthMonitor getInstance() {
		// Double-checked locking: the volatile field makes the unlocked check see a fully built
		// instance, and the second check stops two threads from both creating one.
		if (INSTANCE == null) {
			synchronized (RedisHealthMonitor.class) {
				if (INSTANCE == null) {
					INSTANCE = new RedisHealthMonitor();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 默认每隔10秒执行一次
	 */
	public void start() {
		if (null == redisMonitorChain || redisMonitorChain.handlerSize() == 0) {
			throw new RuntimeException("请添加 monitor chain");
		}
		if (!finishInit) {
			throw new RuntimeException("请初始化 指定 host port passwowrd");
		}
		// Delay and period are read here, so their setters only matter before start; each call
		// adds another repeating task to the single-thread executor, which runs ticks one after
		// another.
		executorService.scheduleAtFixedRate(() -> {
			try {
				RedisAnalyseDto redisAnalyseDto = new RedisAnalyseDto();
				redisAnalyseDto.setHost(host);
				redisAnalyseDto.setPort(port);

				RedisConfig redisConfig = RedisUtil.configMap2RedisConfig(redisClient.getConfig("maxclients"));
				redisAnalyseDto.setRedisConfig(redisConfig);

				RedisInfo redisInfo = RedisUtil.infoMap2RedisInfo(redisClient.getInfo());
				// Caps the history at redisAnalyseDtoSize: with the default 20 and 20 held, index
				// 0 is dropped before the add, leaving 20.
				if (redisInfos.size() >= redisAnalyseDtoSize) {
					redisInfos.remove(0);
				}
				redisInfos.add(redisInfo);
				redisAnalyseDto.setRedisInfos(redisInfos);
				redisAnalyseDto.setRedisClient(redisClient);
				redisMonitorChain.process(redisAnalyseDto);
			} catch (Exception e) {
				// Catching here keeps the fixed-rate schedule alive, since a task that throws
				// stops all later runs of a ScheduledExecutorService.
				log.error("不会影响业务以及性能的报错 ", e);
			}
		}, poolInitialDelay, poolPeriod, TimeUnit.SECONDS);
	}

	/**
	 * 添加实现 RedisMonitorHandler 方法，直接形成链
	 *
	 * @param monitorHandler
	 * @return
	 */
	public RedisHealthMonitor addHandler(RedisMonitorHandler monitorHandler) {
		redisMonitorChain.addHandler(monitorHandler);
		return this;
	}

	/**
	 * 清除拦截链
	 */
	public void clearHandler() {
		redisMonitorChain.clearHandler();
	}

	/**
	 * 设置连接池
	 *
	 * @return
	 */
	public synchronized RedisHealthMonitor createMonitor(String host, int port, String passowrd) {
		// If building the client throws, no field changes; a repeat call replaces client, host and
		// port but reuses the existing executor.
		redisClient = setRedisClient(host, port, passowrd);
		this.host = host;
		this.port = port;
		if (executorService != null) {
			finishInit = true;
			return this;
		}
		// One core thread, made daemon so it does not keep the JVM alive.
		executorService =
				new ScheduledThreadPoolExecutor(
						1,
						new BasicThreadFactory.Builder()
								.namingPattern("RedisHealthMonitor-schedule-pool-%d")
								.daemon(true)
								.build());
		finishInit = true;
		return this;
	}

	public int getRedisAnalyseDtoSize() {
		return redisAnalyseDtoSize;
	}

	public RedisHealthMonitor setRedisAnalyseDtoSize(int redisAnalyseDtoSize) {
		this.redisAnalyseDtoSize = redisAnalyseDtoSize;
		return this;
	}

	public int getPoolInitialDelay() {
		return poolInitialDelay;
	}

	public RedisHealthMonitor setPoolInitialDelay(int poolInitialDelay) {
		this.poolInitialDelay = poolInitialDelay;
		return this;
	}

	public int getPoolPeriod() {
		return poolPeriod;
	}

	public RedisHealthMonitor setPoolPeriod(int poolPeriod) {
		this.poolPeriod = poolPeriod;
		return this;
	}
}
