/*
 * Singleton that forwards Redis performance records (elapsed time, script text and an optional
 * value) to RedisLogFilter.setThreadLocal.
 */
package com.zalmevel.common.cache.laycache.core.redis.clinet.JedisClient;

import com.zalmevel.framework.log4j2.filter.RedisLogFilter;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeaJedisLog {
	
	Logger logger= LoggerFactory.getLogger(WeaJedisLog.class);
	
	public static WeaJedisLog getInstance(){

		return WeaJedisLogHolder.instance;
	}
	
	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and JVM
	 * class initialization makes that happen once.
	 */
	private static class WeaJedisLogHolder{
		private static final WeaJedisLog instance=new WeaJedisLog();
		
	}
	
	private static boolean flag=true;
	
	private static Method method=null;
	
	private static Object object=null;
	
	
	private WeaJedisLog() {

	}

	/**
	 * Delegates with a null value.
	 */
	public void writePerformanceLog(long time,String lua) {
		this.writePerformanceLog(time,lua,null);
	}
	
	public void writePerformanceLog(long time, String lua, String value) {
		RedisLogFilter.setThreadLocal(time, lua, value);
	}
}
