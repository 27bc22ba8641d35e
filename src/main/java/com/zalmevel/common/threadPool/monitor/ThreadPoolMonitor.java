/*
 * Builds monitoring snapshots of every pool held in ThreadPoolFactory's live cache, either summed
 * across pools or per pool, and offers each result also as JSON. For each pool it reads a private
 * field named executorService out of the object returned by getExecutorService, casts it to
 * ThreadPoolExecutor, and reads sizes, counts and queue length from it. Per-pool records also
 * carry the pool's queue warning size and the task times returned by
 * LocalRunnableMonitor.getMonitorData. Values are read from running executors without locking, so
 * figures read one after another need not match at a single instant.
 */
package com.zalmevel.common.threadPool.monitor;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.threadPool.entity.LocalExcutor;
import com.zalmevel.common.threadPool.entity.ThreadPoolMonitorData;
import com.zalmevel.common.threadPool.factory.ThreadPoolFactory;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池监控类
 * 
 * 提供线程池的监控数据
 * 
 * 
 */
public class ThreadPoolMonitor {

	/**
	 * 查看全部线程池合并监控数据<br>
	 * 将缓存中的线程池信息统跳生成监控信息
	 * 
	 * @return 返回String对象的Map：
	 *         Map(totalPoolNum)：线程池总数<>totalThreadMaxNum
	 *         ：所有线程池最大线程总数<>totalThreadNum
	 *         ：所有线程池线程总数<>totalActiveThreadNum
	 *         ：所有线程池活动线程总数<>totalIdleThreadNum
	 *         ：所有线程池空闲线程总数<>totalQueueTaskNum
	 *         ：所有线程池阻塞队列总数<>totalCompleteTaskNum :所有线程池已完成任务数（成功+失败）
	 */
	public static Map<String, String> getMonitorDataByMap() {
		// Works on the factory's own map, not a copy, so pools added or shut down while the loop
		// runs may or may not be counted, and totalPoolNum is taken before the loop.
		ConcurrentHashMap<String, LocalExcutor> aliveExecutors = ThreadPoolFactory
				.getAliveExecutors();
		// 线程池总数
		int totalPoolNum = aliveExecutors.size();
		// 所有线程池最大线程总数
		int totalThreadMaxNum = 0;
		// 所有线程池线程总数
		int totalThreadNum = 0;
		// 所有线程池活动线程总数
		int totalActiveThreadNum = 0;
		// 所有线程池空闲线程总数
		int totalIdleThreadNum = 0;
		// 所有线程池阻塞队列总数
		int totalQueueTaskNum = 0;
		// 所有线程池已完成任务数（成功+失败）
		long totalCompleteTaskNum = 0;

		for (String poolName : aliveExecutors.keySet()) {
			LocalExcutor localExcutor = aliveExecutors.get(poolName);
			ThreadPoolExecutor threadPoolExecutor = null;
			try {
				// The object from getExecutorService is a wrapper whose declared field
				// executorService holds the real executor; setAccessible lets the private field be
				// read. Any failure, including a missing field or an executor that is not a
				// ThreadPoolExecutor, ends the whole call with a RuntimeException.
				Class executorServiceWrapper = localExcutor
						.getExecutorService().getClass();
				Field executorServiceField = executorServiceWrapper
						.getDeclaredField("executorService");
				executorServiceField.setAccessible(true);
				ExecutorService executorService = (ExecutorService) executorServiceField
						.get(localExcutor.getExecutorService());
				threadPoolExecutor = (ThreadPoolExecutor) executorService;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// 线程池最大线程总数计算
			totalThreadMaxNum += threadPoolExecutor.getMaximumPoolSize();
			// 当前线程总数计算
			totalThreadNum += threadPoolExecutor.getPoolSize();
			// 活动线程总数计算
			totalActiveThreadNum += threadPoolExecutor.getActiveCount();
			// 阻塞队列任务数计算
			totalQueueTaskNum += threadPoolExecutor.getQueue().size();
			// 已完成任务数（成功+失败）计算
			totalCompleteTaskNum += threadPoolExecutor.getCompletedTaskCount();
		}

		// 空闲线程数计算
		totalIdleThreadNum = totalThreadNum - totalActiveThreadNum;

		// Every total is stored as a string; idle threads are current minus active summed over all
		// pools, e.g. 12 threads with 5 active give 7 idle.
		Map<String, String> map = new HashMap<String, String>();
		map.put("totalPoolNum", totalPoolNum + "");
		map.put("totalThreadMaxNum", totalThreadMaxNum + "");
		map.put("totalThreadNum", totalThreadNum + "");
		map.put("totalActiveThreadNum", totalActiveThreadNum + "");
		map.put("totalIdleThreadNum", totalIdleThreadNum + "");
		map.put("totalQueueTaskNum", totalQueueTaskNum + "");
		map.put("totalCompleteTaskNum", totalCompleteTaskNum + "");

		return map;
	}

	/**
	 * 查看全部线程池合并监控数据<br>
	 * 将缓存中的线程池信息统跳生成监控信息
	 * 
	 * @return
	 */
	public static String getMonitorDataByJson() {
		// Serializes the same map with the project's JSON helper, so the keys match
		// getMonitorDataByMap.
		return JSON.parseObjectToString(getMonitorDataByMap());
	}

	/**
	 * 查看全部线程池各自的监控数据<br>
	 * 返回列表记录各个线程池的监控信息
	 * 
	 * @return
	 */
	public static List<ThreadPoolMonitorData> getMonitorDetailDataByList() {
		// Builds one ThreadPoolMonitorData per cached pool, in the map's iteration order, with no
		// filtering.
		ConcurrentHashMap<String, LocalExcutor> aliveExecutors = ThreadPoolFactory
				.getAliveExecutors();
		List<ThreadPoolMonitorData> list = new ArrayList<ThreadPoolMonitorData>();

		for (String poolName : aliveExecutors.keySet()) {
			LocalExcutor localExcutor = aliveExecutors.get(poolName);
			ThreadPoolExecutor threadPoolExecutor = null;
			// Same reflective unwrap as in getMonitorDataByMap; one pool that fails it aborts the
			// whole list.
			try {
				Class executorServiceWrapper = localExcutor
						.getExecutorService().getClass();
				Field executorServiceField = executorServiceWrapper
						.getDeclaredField("executorService");
				executorServiceField.setAccessible(true);
				ExecutorService executorService = (ExecutorService) executorServiceField
						.get(localExcutor.getExecutorService());
				threadPoolExecutor = (ThreadPoolExecutor) executorService;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			ThreadPoolMonitorData threadPoolMonitorData = new ThreadPoolMonitorData();
			threadPoolMonitorData.setCorePoolSize(threadPoolExecutor
					.getCorePoolSize());
			// 线程池名称
			threadPoolMonitorData.setPooname(poolName);
			threadPoolMonitorData.setMaximunPoolSize(threadPoolExecutor
					.getMaximumPoolSize());
			// Peak is getLargestPoolSize, the most threads the executor has held at once, which
			// can exceed the current thread count.
			threadPoolMonitorData.setPeak(threadPoolExecutor
					.getLargestPoolSize());
			threadPoolMonitorData.setCompleteTaskNum(threadPoolExecutor
					.getCompletedTaskCount());
			int threadNum = threadPoolExecutor.getPoolSize();
			threadPoolMonitorData.setThreadNum(threadNum);
			int activeThreadNum = threadPoolExecutor.getActiveCount();
			threadPoolMonitorData.setActiveThreadNum(activeThreadNum);
			// Computed from the two values just read, e.g. 8 threads with 3 active give 5 idle.
			threadPoolMonitorData.setIdleThreadNum(threadNum - activeThreadNum);
			threadPoolMonitorData.setQueueThreadNum(threadPoolExecutor
					.getQueue().size());
			// The warning size comes from the LocalExcutor, not the executor;
			// getMonitorWariningDetailDataByList compares the queue length against it.
			threadPoolMonitorData.setBlockQueueWarningSize(localExcutor
					.getBlockQueueWarningSize());

			// Task times come from the MonitorInfo cache, which LocalRunnable.run fills.
			Map<String, Long> taskInfo = LocalRunnableMonitor
					.getMonitorData(poolName);
			// Task times are keyed by description and thread name; entries without a positive
			// elapsed time were already dropped by getMonitorData.
			threadPoolMonitorData.setTaskInfo(taskInfo);

			list.add(threadPoolMonitorData);
		}
		return list;
	}

	/**
	 * 查看全部线程池各自的监控数据<br>
	 * 以json格式返回监控数据
	 * 
	 * @return
	 */
	public static String getMonitorDetailDataByJson() {
		return JSON.parseObjectToString(getMonitorDetailDataByList());
	}

	/**
	 * 查看所有线程池监控数据<br>
	 * 返回指定名称的线程池监控数据
	 * 
	 * @param poolName
	 *            线程池名称
	 * @return
	 */
	public static List<Map<String, ThreadPoolMonitorData>> getMonitorDetailDataByList(
			String poolName) {
		// Looks up a single pool; a name not in the cache leaves localExcutor null, and the
		// exception raised inside the try is rethrown as a RuntimeException.
		ConcurrentHashMap<String, LocalExcutor> aliveExecutors = ThreadPoolFactory
				.getAliveExecutors();

		List<Map<String, ThreadPoolMonitorData>> list = new ArrayList<Map<String, ThreadPoolMonitorData>>();

		LocalExcutor localExcutor = aliveExecutors.get(poolName);
		ThreadPoolExecutor threadPoolExecutor = null;
		try {
			Class executorServiceWrapper = localExcutor.getExecutorService()
					.getClass();
			Field executorServiceField = executorServiceWrapper
					.getDeclaredField("executorService");
			executorServiceField.setAccessible(true);
			ExecutorService executorService = (ExecutorService) executorServiceField
					.get(localExcutor.getExecutorService());
			threadPoolExecutor = (ThreadPoolExecutor) executorService;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// The result is a one-element list holding a one-entry map from pool name to its data, the
		// same shape as each element of getMonitorWariningDetailDataByList. Unlike the all-pools
		// list, this record does not have its pool name field set.
		Map<String, ThreadPoolMonitorData> map = new HashMap<String, ThreadPoolMonitorData>();

		ThreadPoolMonitorData threadPoolMonitorData = new ThreadPoolMonitorData();
		threadPoolMonitorData.setCorePoolSize(threadPoolExecutor
				.getCorePoolSize());
		threadPoolMonitorData.setMaximunPoolSize(threadPoolExecutor
				.getMaximumPoolSize());
		threadPoolMonitorData.setPeak(threadPoolExecutor.getLargestPoolSize());
		threadPoolMonitorData.setCompleteTaskNum(threadPoolExecutor
				.getCompletedTaskCount());
		int threadNum = threadPoolExecutor.getPoolSize();
		threadPoolMonitorData.setThreadNum(threadNum);
		int activeThreadNum = threadPoolExecutor.getActiveCount();
		threadPoolMonitorData.setActiveThreadNum(activeThreadNum);
		threadPoolMonitorData.setIdleThreadNum(threadNum - activeThreadNum);
		threadPoolMonitorData.setQueueThreadNum(threadPoolExecutor.getQueue()
				.size());
		threadPoolMonitorData.setBlockQueueWarningSize(localExcutor
				.getBlockQueueWarningSize());

		Map<String, Long> taskInfo = LocalRunnableMonitor
				.getMonitorData(poolName);
		threadPoolMonitorData.setTaskInfo(taskInfo);

		map.put(poolName, threadPoolMonitorData);
		list.add(map);
		return list;
	}

	/**
	 * 查看所有线程池监控数据<br>
	 * 返回指定名称的线程池的json格式监控数据
	 * 
	 * @param poolName
	 *            线程池名称
	 * @return
	 */
	public static String getMonitorDetailDataByJson(String poolName) {
		// Serializes the one-element list, so the JSON is an array wrapping a single object keyed
		// by pool name.
		return JSON.parseObjectToString(getMonitorDetailDataByList(poolName));
	}

	/**
	 * 查看全部线程池各自的监控数据<br>
	 * 返回超过预警队列数的监控数据
	 * 
	 * @return
	 */
	public static List<Map<String, ThreadPoolMonitorData>> getMonitorWariningDetailDataByList() {
		ConcurrentHashMap<String, LocalExcutor> aliveExecutors = ThreadPoolFactory
				.getAliveExecutors();

		List<Map<String, ThreadPoolMonitorData>> list = new ArrayList<Map<String, ThreadPoolMonitorData>>();

		// Builds a full record for every pool but keeps only those at or over their threshold.
		for (String poolName : aliveExecutors.keySet()) {
			LocalExcutor localExcutor = aliveExecutors.get(poolName);
			ThreadPoolExecutor threadPoolExecutor = null;
			try {
				Class executorServiceWrapper = localExcutor
						.getExecutorService().getClass();
				Field executorServiceField = executorServiceWrapper
						.getDeclaredField("executorService");
				executorServiceField.setAccessible(true);
				ExecutorService executorService = (ExecutorService) executorServiceField
						.get(localExcutor.getExecutorService());
				threadPoolExecutor = (ThreadPoolExecutor) executorService;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			Map<String, ThreadPoolMonitorData> map = new HashMap<String, ThreadPoolMonitorData>();

			ThreadPoolMonitorData threadPoolMonitorData = new ThreadPoolMonitorData();
			threadPoolMonitorData.setCorePoolSize(threadPoolExecutor
					.getCorePoolSize());
			threadPoolMonitorData.setMaximunPoolSize(threadPoolExecutor
					.getMaximumPoolSize());
			threadPoolMonitorData.setPeak(threadPoolExecutor
					.getLargestPoolSize());
			threadPoolMonitorData.setCompleteTaskNum(threadPoolExecutor
					.getCompletedTaskCount());
			int threadNum = threadPoolExecutor.getPoolSize();
			threadPoolMonitorData.setThreadNum(threadNum);
			int activeThreadNum = threadPoolExecutor.getActiveCount();
			threadPoolMonitorData.setActiveThreadNum(activeThreadNum);
			threadPoolMonitorData.setIdleThreadNum(threadNum - activeThreadNum);
			threadPoolMonitorData.setQueueThreadNum(threadPoolExecutor
					.getQueue().size());
			threadPoolMonitorData.setBlockQueueWarningSize(localExcutor
					.getBlockQueueWarningSize());

			Map<String, Long> taskInfo = LocalRunnableMonitor
					.getMonitorData(poolName);
			threadPoolMonitorData.setTaskInfo(taskInfo);

			// Includes a pool when its queue length is at or above its warning size: with a
			// warning size of 100, a queue of 100 is reported and 99 is not. The queue is read
			// again here, so it can differ from the queue figure stored in the record.
			if (threadPoolExecutor.getQueue().size() >= localExcutor
					.getBlockQueueWarningSize()) {
				map.put(poolName, threadPoolMonitorData);
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * 查看全部线程池各自的监控数据<br>
	 * 以json格式返回超过预警队列数的监控数据
	 * 
	 * @return
	 */
	public static String getMonitorWariningDetailDataByJson() {
		// Serializes only the warned pools, giving an empty list when none reach their threshold.
		return JSON.parseObjectToString(getMonitorWariningDetailDataByList());
	}

}
