package com.zalmevel.common.threadPool.factory;

import com.zalmevel.common.threadPool.config.ThreadPoolConfig;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.entity.LocalExcutor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;

/**
 * 线程池工厂类<br>
 * 负责创建线程池和关闭线程池,以及保存活动的线程池实例
 * 
 * 
 */
public class ThreadPoolFactory {

	/**
	 * 缓存活动的线程池实例
	 */
	private static ConcurrentHashMap<String, LocalExcutor> aliveExecutors = new ConcurrentHashMap<String, LocalExcutor>();
	/** 创建/销毁线程池同步锁 */
	private static Object syncLock = new Object();

	/**
	 * Returns the live cache itself, not a copy. The monitor classes iterate it, and changes made
	 * through it do not take syncLock.
	 */
	public static ConcurrentHashMap<String, LocalExcutor> getAliveExecutors() {
		return aliveExecutors;
	}

	/**
	 * 创建线程池<br>
	 * 根据功能模块创建对应的线程池
	 * 
	 * @see #getExecutor(String, int, int, int,RunModeConstant)
	 * @param module
	 *            功能模块枚举
	 * @param corePoolSize
	 *            线程池核心线程数
	 * @param maximunPoolSize
	 *            线程池最大线程数
	 * @param blockQueueWarningSize
	 *            阻塞队列数量预警数值
	 * @return
	 */
	public static LocalExcutor getExecutor(ModulePoolEnum module,
			int corePoolSize, int maximunPoolSize, int blockQueueWarningSize) {
		// The enum constant name is the cache key, so the enum overloads and the String overloads
		// share one namespace.
		String threadPoolName = module.name();
		// Sizes and run mode only matter when a pool is built. If a live pool already sits under
		// this name, it is returned with its original settings, whatever is passed here.
		LocalExcutor localExcutor = aliveExecutors.get(threadPoolName);
		// 双重检索， 检查线程池是否存在，如果不存在则新建线程池
		synchronized (syncLock) {
			localExcutor = aliveExecutors.get(threadPoolName);// 加锁后再查一次
			// A cached pool whose executor is shut down or terminated counts as absent and is
			// replaced in the cache under the same name.
			if (localExcutor == null
					|| localExcutor.getExecutorService().isShutdown()
					|| localExcutor.getExecutorService().isTerminated()) {
				// The run mode comes from the global ThreadPoolConfig.runMode, read at creation
				// time.
				localExcutor = new LocalExcutor(threadPoolName, corePoolSize,
						maximunPoolSize, ThreadPoolConfig.runMode,
						blockQueueWarningSize);// 初始化线程池
				regist(threadPoolName, localExcutor);// 注册线程池到缓存
			}
		}
		return localExcutor;
	}

	/**
	 * 创建线程池<br>
	 * 根据功能模块名称创建对应的线程池
	 * 
	 * @see #getExecutor(String, int, int, int, RunModeConstant)
	 * @param poolName
	 *            线程池名称
	 * @param corePoolSize
	 *            线程池核心线程数
	 * @param maximunPoolSize
	 *            线程池最大线程数
	 * @param blockQueueWarningSize
	 *            阻塞队列数量预警数值
	 * @return
	 */
	public static LocalExcutor getExecutor(String poolName, int corePoolSize,
			int maximunPoolSize, int blockQueueWarningSize) {
		String threadPoolName = poolName;
		LocalExcutor localExcutor = aliveExecutors.get(threadPoolName);
		// 双重检索， 检查线程池是否存在，如果不存在则新建线程池
		synchronized (syncLock) {
			localExcutor = aliveExecutors.get(threadPoolName);// 加锁后再查一次
			if (localExcutor == null
					|| localExcutor.getExecutorService().isShutdown()
					|| localExcutor.getExecutorService().isTerminated()) {
				localExcutor = new LocalExcutor(threadPoolName, corePoolSize,
						maximunPoolSize, ThreadPoolConfig.runMode,
						blockQueueWarningSize);
				regist(threadPoolName, localExcutor);
			}
		}
		return localExcutor;
	}

	/**
	 * 创建线程池<br>
	 * 根据功能模块创建对应的线程池
	 * 
	 * @param poolName
	 * @param corePoolSize
	 * @param maximunPoolSize
	 * @param blockQueueWarningSize
	 * @param runMode
	 * @return
	 */
	public static LocalExcutor getExecutor(String poolName, int corePoolSize,
			int maximunPoolSize, int blockQueueWarningSize, RunModeConstant runMode) {
		String threadPoolName = poolName;
		LocalExcutor localExcutor = aliveExecutors.get(threadPoolName);
		// 双重检索， 检查线程池是否存在，如果不存在则新建线程池
		synchronized (syncLock) {
			localExcutor = aliveExecutors.get(threadPoolName);// 加锁后再查一次
			if (localExcutor == null
					|| localExcutor.getExecutorService().isShutdown()
					|| localExcutor.getExecutorService().isTerminated()) {
				// Unlike the overloads above, the caller's runMode is used instead of
				// ThreadPoolConfig.runMode.
				localExcutor = new LocalExcutor(threadPoolName, corePoolSize,
						maximunPoolSize, runMode, blockQueueWarningSize);
				regist(threadPoolName, localExcutor);
			}
		}
		return localExcutor;
	}

	/**
	 * 创建线程池<br>
	 * 根据功能模块名称创建对应的线程池
	 * 
	 * @see #getExecutor(String, int, int, int, RunModeConstant)
	 * @param poolName
	 *            线程池名称
	 * @param corePoolSize
	 *            线程池核心线程数
	 * @param maximunPoolSize
	 *            线程池最大线程数
	 * @param keepAliveTime
	 *            空闲时间
	 * @param blockQueueWarningSize
	 *            阻塞队列数量预警数值
	 * @return
	 */
	public static LocalExcutor getExecutor(String poolName, int corePoolSize,
			int maximunPoolSize, int keepAliveTime, int blockQueueWarningSize,
			RunModeConstant runMode,
			RejectedExecutionHandler rejectedExecutionHandler) {
		String threadPoolName = poolName;
		LocalExcutor localExcutor = aliveExecutors.get(threadPoolName);
		// 双重检索， 检查线程池是否存在，如果不存在则新建线程池
		synchronized (syncLock) {
			localExcutor = aliveExecutors.get(threadPoolName);// 加锁后再查一次
			if (localExcutor == null
					|| localExcutor.getExecutorService().isShutdown()
					|| localExcutor.getExecutorService().isTerminated()) {
				// Only this overload passes keepAliveTime and a rejection handler through to
				// LocalExcutor.
				localExcutor = new LocalExcutor(threadPoolName, corePoolSize,
						maximunPoolSize, keepAliveTime, runMode,
						blockQueueWarningSize, rejectedExecutionHandler);
				regist(threadPoolName, localExcutor);
			}
		}
		return localExcutor;
	}

	/**
	 * 创建线程池<br>
	 * 根据功能模块创建对应的线程池
	 * 
	 * @param module
	 * @param corePoolSize
	 * @param maximunPoolSize
	 * @return
	 */
	public static LocalExcutor getExecutor(ModulePoolEnum module,
			int corePoolSize, int maximunPoolSize) {
		// 100 is the default queue warning size for the short overloads.
		return getExecutor(module, corePoolSize, maximunPoolSize, 100);
	}

	/**
	 * 创建线程池<br>
	 * 根据功能模块名称创建对应的线程池
	 * 
	 * @param poolName
	 * @param corePoolSize
	 * @param maximunPoolSize
	 * @return
	 */
	public static LocalExcutor getExecutor(String poolName, int corePoolSize,
			int maximunPoolSize) {
		return getExecutor(poolName, corePoolSize, maximunPoolSize, 100);
	}

	/**
	 * 创建缓存线程池<br>
	 * 根据功能模块创建对应的线程池
	 * 
	 * @param module
	 * @param maximunPoolSize
	 * @return
	 */
	public static LocalExcutor getExecutor(ModulePoolEnum module,
			int maximunPoolSize) {
		// 缓存线程池核心线程数统一为1
		return getExecutor(module, 1, maximunPoolSize);
	}

	/**
	 * 关闭线程池<br>
	 * 按照功能模块名称关闭线程池
	 * 
	 * @param module
	 *            功能模块名称
	 */
	public static void shutdownExecutor(ModulePoolEnum module) {
		String threadPoolName = module.name();
		shutdownExecutor(threadPoolName);
	}

	/**
	 * 关闭线程池<br>
	 * 按照线程池名称关闭对应的线程池
	 * 
	 * @param threadPoolName
	 *            线程池名称
	 */
	public static void shutdownExecutor(String threadPoolName) {
		// An unknown name is a no-op. shutdown() stops new submissions but lets queued tasks run.
		// The entry is removed at once, so the next getExecutor with this name builds a fresh pool
		// while the old one may still be draining.
		synchronized (syncLock) {
			LocalExcutor localExcutor = aliveExecutors.get(threadPoolName);// 在锁内查找
			if (localExcutor != null) {
				ExecutorService executorService = localExcutor.getExecutorService();
				if (executorService != null) {
					localExcutor.getExecutorService().shutdown();
					// 注销缓存中的线程实例
					unregist(threadPoolName);
				}
			}
		}
	}

	/**
	 * 注册活动线程池<br>
	 * 将正在运行的活动线程保存到缓存中，方便下次调用
	 * 
	 * @param threadPoolName
	 * @param localExcutor
	 */
	private static void regist(String threadPoolName, LocalExcutor localExcutor) {
		aliveExecutors.put(threadPoolName, localExcutor);
	}

	/**
	 * 注销活动线程池<br>
	 * 将正在缓存的活动线程注销，如线程池被终止
	 * 
	 * @param threadPoolName
	 */
	private static void unregist(String threadPoolName) {
		aliveExecutors.remove(threadPoolName);
	}

	/**
	 * 获取缓存中的线程池
	 * 
	 * @param module
	 *            功能模块名称
	 * @return
	 */
	public static LocalExcutor getExecutorFromCache(ModulePoolEnum module) {
		String threadPoolName = module.name();
		// Returns null if the pool was never created or has been shut down through this factory. A
		// cached entry is returned without checking its executor state.
		return aliveExecutors.get(threadPoolName);
	}
}
