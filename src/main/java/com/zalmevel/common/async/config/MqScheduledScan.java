/*
 * Resets shared per-key counters once a minute. A scheduled job reads the static flag startLimit
 * and the map concurrentMap from AsyncConstant and, when startLimit is false and the map exists,
 * sets each non-null AtomicInteger back to zero, so other code that increments these counters sees
 * them restart every minute. At startup it only writes a log line.
 */
package com.zalmevel.common.async.config;

import com.zalmevel.common.async.constant.AsyncConstant;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MqScheduledScan implements CommandLineRunner{

	private static final Logger logger = LoggerFactory.getLogger(MqScheduledScan.class);

	/**
	 * Spring Boot runs this once after the application context has started.
	 */
	@Override
	public void run(String... args) throws Exception {
		logger.info("================MqScheduledScan initLoad=================");
	}
	
	public void init() {
		logger.info("================MqScheduledScan init=================");
	}

	/**
	 * The cron fires at second 0 of every minute; any exception is caught and logged through its
	 * toString only, with no stack trace.
	 */
	@Scheduled(cron = "0 * * * * ?")
	public void mqScanTargetTable() {
		logger.info("start mqScanTargetTable===>{}===>{}", AsyncConstant.startLimit,AsyncConstant.concurrentMap);
		try {
			// With startLimit true, or with no map, nothing is reset and the counts keep growing.
			if(!AsyncConstant.startLimit && AsyncConstant.concurrentMap != null){
				Map<String, AtomicInteger> concurrentMap = AsyncConstant.concurrentMap;
				for (Map.Entry<String, AtomicInteger> entry: concurrentMap.entrySet()) {
					AtomicInteger value = entry.getValue();
					logger.info("mqScanTargetTable clear===>{}===>{}", entry.getKey(),value);
					// Null entries are skipped; keys stay in the map and only their counts go back
					// to zero.
					if(value != null){
						value.set(0);
					}
				}
			}
		}catch (Exception e) {
			logger.error("mqScanTargetTable error===>{}", e.toString());
		}
	}
}
