package com.zalmevel.common.threadPool;

import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.common.threadPool.factory.ThreadPoolFactory;
import com.zalmevel.common.threadPool.monitor.LocalRunnableMonitor;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;

import org.apache.commons.lang.StringUtils;

/**
 * 线程池执行
 */
public class ThreadPoolUtil {

    static {
        // Timer() starts a non-daemon thread, so this cleanup thread keeps the JVM alive. It
        // starts once, when the class loads: first run after 1000 ms, then every 1000 * 60 * 5 =
        // 300000 ms (5 minutes).
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //定时清理
                LocalRunnableMonitor.clearMonitorData();
            }
        }, 1000, 1000 * 60 * 5);
    }

    /**
     * 线程池执行，使用OTHER模块的默认线程池
     * @param LocalRunnable
     */
    public static void execute(LocalRunnable LocalRunnable){
        // The OTHER pool takes its thread count (20) from the enum and uses it as both core and
        // maximum size.
        execute(ModulePoolEnum.OTHER, "default",ModulePoolEnum.OTHER.getMaxThread(), LocalRunnable);
    }

    /**
     * 异步执行-固定线程数
     * @param module
     * @param functionDesc
     * @param LocalRunnable
     */
    public static void fixedPoolExecute(ModulePoolEnum module, String functionDesc,LocalRunnable LocalRunnable){
        // Core and maximum both come from the module's enum value, e.g. WORKFLOW gives 50 and 50.
        execute(module, functionDesc,module.getMaxThread(), LocalRunnable);
    }


    /**
     * 获取一个自定义策略及参数的线程池
     * @param poolName
     * @param coreSize
     * @param maxSize
     * @param keepAliveTime
     * @param blockQueueWarningSize
     * @param mode
     * @param rejectedExecutionHandler
     * @return
     */
    public static ExecutorService getPool(String poolName, int coreSize, int maxSize, int keepAliveTime, int blockQueueWarningSize, RunModeConstant mode, RejectedExecutionHandler rejectedExecutionHandler){
        // A keepAliveTime of 0 or less is changed to 60 seconds by LocalExcutor.
        return ThreadPoolFactory.getExecutor(poolName, coreSize, maxSize, keepAliveTime, blockQueueWarningSize,mode,rejectedExecutionHandler).getExecutorService();
    }

    /**
     * 获取一个自定义策略的线程池
     * @param poolName
     * @param coreSize
     * @param maxSize
     * @param blockQueueWarningSize
     * @param mode
     * @return
     */
    public static ExecutorService getPool(String poolName, int coreSize, int maxSize, int blockQueueWarningSize, RunModeConstant mode){
        return ThreadPoolFactory.getExecutor(poolName, coreSize, maxSize, blockQueueWarningSize,mode).getExecutorService();
    }

    /**
     * 获取一个使用默认策略的线程池
     * @param poolName  线程池名称
     * @param coreSize  线程池核心线程数量
     * @param maxSize  线程池最大线程数量
     * @return
     */
    public static ExecutorService getPool(String poolName, int coreSize, int maxSize){
        return ThreadPoolFactory.getExecutor(poolName, coreSize, maxSize).getExecutorService();
    }

    /**
     * 使用线程池关闭方法
     * @param poolName
     */
    public static void shutdown(String poolName){
        ThreadPoolFactory.shutdownExecutor(poolName);
    }

    /**
     * 使用模块枚举关闭线程池
     * @param module
     */
    public static void shutdown(ModulePoolEnum module){
        ThreadPoolFactory.shutdownExecutor(module);
    }


    /**
     * 同最大线程数一致
     * @param module
     * @param functionDesc
     * @param maximunPoolSize
     * @param LocalRunnable
     */
    private static void execute(ModulePoolEnum module,String functionDesc, int maximunPoolSize,LocalRunnable LocalRunnable){
        // Passing the same number twice makes core size equal maximum size.
        execute(module, functionDesc,maximunPoolSize,maximunPoolSize, LocalRunnable);
    }

    /**
     * 这个有核心线程数，是不同的
     * @param module
     * @param functionDesc
     * @param corePoolSize
     * @param maximunPoolSize
     * @param LocalRunnable
     */
    private static void execute(ModulePoolEnum module,String functionDesc, int corePoolSize, int maximunPoolSize,LocalRunnable LocalRunnable){
        // A null or empty description becomes "default", so monitor entries always carry a
        // description.
        if(StringUtils.isEmpty(functionDesc)){
            functionDesc = "default";
        }
        // This changes the caller's runnable. Module and description must be set before
        // submitting, because run() only times and registers the task when module is non-empty.
        LocalRunnable.setFunctiondesc(functionDesc);
        LocalRunnable.setModule(module.name());
        ThreadPoolFactory.getExecutor(module,corePoolSize,maximunPoolSize).execute(LocalRunnable);
    }
}
