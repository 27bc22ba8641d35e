/*
 * Primes security data once at startup as a Spring CommandLineRunner ordered 8 among runners. The
 * first phase loads server IPs, response headers and client address config, then schedules an
 * hourly refresh of that config. The second phase starts a background loader thread, then loads
 * all security config and transfer config. Each phase has its own try block, so a failure in the
 * first is logged and the second still runs.
 */
package com.zalmevel.common.security.task;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.security.rpc.SecurityConfigLoadThread;
import com.zalmevel.common.security.rpc.SecurityRpc;
import com.zalmevel.common.security.transfer.rpc.SecurityTransferRpc;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 加载安全相关配置数据(全局)
 * 
 */
@Component
@Order(8)
public class InitSecurityTask implements CommandLineRunner {

	@Autowired
	SecurityRpc securityRpc;

	@Autowired
	SecurityTransferRpc securityTransferRpc;

	@Autowired
	BaseCache baseCache;

	private static final Logger log = LoggerFactory.getLogger(InitSecurityTask.class);

	/**
	 * 启动安全配置加载线程
	 *
	 * @param args
	 * @throws Exception
	 */
	@Override
	public void run(String... args) throws Exception {

		try {
			log.info(">>>>>>>>>>>>>>>>>>>init server ip start<<<<<<<<<<<<<<<<<<<<<");
			securityRpc.getServerIpList(true);// 加载内网服务ip地址
			log.info(">>>>>>>>>>>>>>>>>>>init  server ip end<<<<<<<<<<<<<<<<<<<<<");

			log.info(">>>>>>>>>>>>>>>>>>>init response headers start<<<<<<<<<<<<<<<<<<<<<");
			securityRpc.refreshAllSecurityHeaders("all_teams");
			log.info(">>>>>>>>>>>>>>>>>>>init  response headers end<<<<<<<<<<<<<<<<<<<<<");

			// 缓存客户端访问地址配置信息，拦截器用
			log.info(">>>>>>>>>>>>>>>>>>>init client addr config info start<<<<<<<<<<<<<<<<<<<<<");
			securityRpc.getSecurityClientAddrConfig();

			// 设置定时器，定时刷新客户端访问地址配置信息
			Timer timer = new Timer();
			// The first refresh comes after 5,000 ms, then one every 3,600,000 ms (an hour); a new
			// Timer uses a non-daemon thread, so it keeps running after this method returns.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					securityRpc.getSecurityClientAddrConfig();
				}

			}, 500L * 10, 1000L * 3600);
			log.info(">>>>>>>>>>>>>>>>>>>init  client addr config info end<<<<<<<<<<<<<<<<<<<<<");

		} catch (Exception e) {
			log.error("init  security config failed! ", e);
		}

		try {
			log.info(">>>>>>>>>>>>>>>>>>>load security config thread start<<<<<<<<<<<<<<<<<<<<<");

			SecurityConfigLoadThread securityConfigLoadThread = new SecurityConfigLoadThread(securityRpc,
					securityTransferRpc, baseCache);// 安全配置加载线程
			Thread thread = new Thread(securityConfigLoadThread);

			// The thread is started before the two loads below, which run in this thread
			// concurrently with it.
			thread.start();
			securityRpc.refreshSecurityConfigJsonArray("all_teams", null);// 加载全部SecurityConfig配置
			securityTransferRpc.getSecurityTransferConfig("all_teams");// 加载安全配置

			log.info(">>>>>>>>>>>>>>>>>>>load security config thread end<<<<<<<<<<<<<<<<<<<<<");

		} catch (Exception e) {
			log.error("load security config thread start failed!", e);
		}
	}

}
