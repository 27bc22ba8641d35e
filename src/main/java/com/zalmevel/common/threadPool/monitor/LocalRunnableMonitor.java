/*
 * Keeps two static per-pool caches of task records, one of LocalRunnable and one of MonitorInfo,
 * each keyed first by pool name (the record's module) and then by the task description joined with
 * the current thread's name. The register and unregister overloads add and remove entries under
 * one shared lock, and the getters turn a pool's entries into elapsed times, skipping those
 * without a positive time. clearMonitorData drops a whole cache only once it holds a very large
 * number of pools.
 */
package com.zalmevel.common.threadPool.monitor;

import com.zalmevel.common.threadPool.entity.LocalRunnable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程已执行任务监控
 * 
 * 
 */
public class LocalRunnableMonitor {

	/** 线程任务执行监控缓存数据 */
	private static ConcurrentHashMap<String, Map<String, LocalRunnable>> LocalRunnableMonitorData = new ConcurrentHashMap<String, Map<String, LocalRunnable>>();

	// MonitorInfo 监控数据集
	private static ConcurrentHashMap<String, Map<String, MonitorInfo>> monitorData = new ConcurrentHashMap<String, Map<String, MonitorInfo>> ();

	private static Object syncLock = new Object();

	/**
	 * 将正在运行的线程实例注册到监控线程缓存<br>
	 * 缓存数据觉当前线程池->该线程池中已运行的线程任务:<br>
	 * 
	 * @param localRunnable
	 */
	public static void registInPool(LocalRunnable localRunnable) {

		// The key uses the calling thread's name, so unregister must run on the same thread as
		// register to find the entry, and a second task with the same description on the same
		// thread replaces the first. Example key: "sync:worker-1".
		String threadName = localRunnable.getFunctiondesc() + ":" + Thread.currentThread().getName();
		
		String poolName = localRunnable.getModule();
		synchronized (syncLock) {
			Map<String, LocalRunnable> map = LocalRunnableMonitorData.get(poolName);
			if (map == null) {
				map = new ConcurrentHashMap<String, LocalRunnable>();
				map.put(threadName, localRunnable);
			} else {
				map.put(threadName, localRunnable);
			}
			// Putting the map back is what stores a newly created inner map; for an existing one
			// it rewrites the same reference.
			LocalRunnableMonitorData.put(poolName, map);
		}
	}

	/**
	 * 将正在运行的线程实例注册到监控线程缓存<br>
	 * 缓存数据觉当前线程池->该线程池中已运行的线程任务:<br>
	 * 
	 * @param monitorInfo
	 */
	public static void registInPool(MonitorInfo monitorInfo) {

		String threadName = monitorInfo.getFunctiondesc() + ":" + Thread.currentThread().getName();
		
		String poolName = monitorInfo.getModule();
		synchronized (syncLock) {
			Map<String, MonitorInfo> map = monitorData.get(poolName);
			if (map == null) {
				map = new ConcurrentHashMap<String, MonitorInfo>();
				map.put(threadName, monitorInfo);
			} else {
				map.put(threadName, monitorInfo);
			}
			monitorData.put(poolName, map);
		}
	}

	/**
	 * 将结束运行的线程实例注销<br>
	 * 将当前线程任务实例当监控线程缓存中移除<br>
	 * 
	 * @param localRunnable
	 */
	public static void unregistInPool(LocalRunnable localRunnable) {
		String threadName = localRunnable.getFunctiondesc() + ":" + Thread.currentThread().getName();
		String poolName = localRunnable.getModule();
		Map<String, LocalRunnable> map = LocalRunnableMonitorData.get(poolName);
		synchronized (syncLock) {
			if (map != null) {
				map.remove(threadName);
			}
			if (map != null) {
				LocalRunnableMonitorData.put(poolName, map);
			}
		}
	}

	/**
	 * 将结束运行的线程实例注销<br>
	 * 将当前线程任务实例当监控线程缓存中移除<br>
	 * 
	 * @param functiondesc
	 * @param module
	 */
	public static void unregistInPool(String functiondesc, String module) {
		String threadName = functiondesc + ":" + Thread.currentThread().getName();
		String poolName = module;
		Map<String, MonitorInfo> map = monitorData.get(poolName);
		synchronized (syncLock) {
			if (map != null) {
				map.remove(threadName);
			}
			if (map != null) {
				monitorData.put(poolName, map);
			}
		}
	}

	/**
	 * 获取执行任务的监控数据
	 * 
	 * @param poolName
	 *            线程池名称
	 * @return
	 */
	public static Map<String, Long> getLocalRunnableMonitorData(String poolName) {
		// Returns a fresh HashMap, empty for an unknown pool, so callers can change it without
		// touching the cache.
		Map<String, LocalRunnable> map = LocalRunnableMonitorData.get(poolName);
		Map<String, Long> taskInfo = new HashMap<String, Long>();
		if (map != null) {
			for (String threadName : map.keySet()) {
				LocalRunnable localRunnable = map.get(threadName);
				if (localRunnable != null && localRunnable.getCostTime() > 0) {
					taskInfo.put(threadName, localRunnable.getCostTime());
				}
			}
		}
		return taskInfo;
	}
	/**
	 * 获取执行任务的监控数据
	 * 
	 * @param poolName
	 *            线程池名称
	 * @return
	 */
	public static Map<String, Long> getMonitorData(String poolName) {
		Map<String, MonitorInfo> map = monitorData.get(poolName);
		Map<String, Long> taskInfo = new HashMap<String, Long>();
		if (map != null) {
			for (String threadName : map.keySet()) {
				MonitorInfo monitorInfo = map.get(threadName);
				if (monitorInfo != null && monitorInfo.getCostTime() > 0) {
					taskInfo.put(threadName, monitorInfo.getCostTime());
				}
			}
		}
		return taskInfo;
	}

	/**
	 * 清空缓存中的监控数据
	 */
	public static void clearMonitorData() {
		// The size checks count pool names, not task entries, and clearing removes every pool's
		// records at once.
		if (LocalRunnableMonitorData != null && !LocalRunnableMonitorData.isEmpty() && LocalRunnableMonitorData.size() > 1000000) {
			LocalRunnableMonitorData.clear();
		}
		if (monitorData != null && !monitorData.isEmpty() && monitorData.size() > 500000) {
			monitorData.clear();
		}
	}
	
	public static class MonitorInfo{
		private String functiondesc;
		private String module;
		/**
		 * -1 marks a time not yet set; getCostTime treats any value not above zero as unset.
		 */
		private Long startTime = -1L;
		private Long endTime = -1L;
		public String getFunctiondesc() {
			return functiondesc;
		}
		public void setFunctiondesc(String functiondesc) {
			this.functiondesc = functiondesc;
		}
		public String getModule() {
			return module;
		}
		public void setModule(String module) {
			this.module = module;
		}
		public Long getStartTime() {
			return startTime;
		}
		public void setStartTime(Long startTime) {
			this.startTime = startTime;
		}
		public Long getEndTime() {
			return endTime;
		}
		public void setEndTime(Long endTime) {
			this.endTime = endTime;
		}
		/**
		 * Returns end minus start once both are set, the time elapsed so far while only start is
		 * set, and -1 before start; e.g. start 1000 and end 1500 give 500, and start 1000 with no
		 * end at clock 1800 gives 800.
		 */
		public long getCostTime(){
			if (startTime > 0){
				if (endTime>0) {
					return (endTime - startTime);
				}
				return (System.currentTimeMillis() - startTime);
			}
			return -1;
		}
		
	}

}
