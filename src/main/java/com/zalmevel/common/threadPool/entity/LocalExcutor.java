/*
 * Builds one named thread pool from a size pair, a keep-alive time and a run mode, and keeps that
 * pool together with the settings it was built from. The shorter constructors fill in defaults and
 * chain to the two full ones, which differ only in whether a RejectedExecutionHandler is passed
 * on. Each full constructor picks the work queue from the mode, creates a WeaverThreadPoolExecutor
 * whose DefaultThreadFactory is given the pool name, and wraps it with TtlExecutors so
 * TransmittableThreadLocal values reach the tasks. execute and getExecutorService both go through
 * that wrapper.
 */
package com.zalmevel.common.threadPool.entity;

import com.alibaba.ttl.threadpool.TtlExecutors;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.common.threadPool.factory.DefaultThreadFactory;
import com.zalmevel.common.threadPool.queue.WeaArrayBlockingQueue;
import com.zalmevel.common.threadPool.queue.WeaArrayNoBlockingQueue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

/**
 * excutor信息
 */
public class LocalExcutor {
    /**
     * Pool name; it is also handed to DefaultThreadFactory for the threads this pool creates.
     */
    private String name;
    private int corePoolSize;
    private int maximunPoolSize;
    private int keepAliveTime;
    private TimeUnit unit;
    /**
     * Chooses the queue type only in the constructor; the built pool does not change afterwards.
     */
    private RunModeConstant mode;
    /**
     * Capacity argument for the three array-based queue modes; LBQUEUE and SYNQUEUE ignore it.
     */
    private int blockQueueWarningSize;

    /**
     * Holds the TTL wrapper, not the raw executor; it stays null when mode is null or matches none
     * of the five branches.
     */
    private ExecutorService executorService = null;

    /**
     * Full constructor without a rejection handler, so the WeaverThreadPoolExecutor constructor
     * that takes no handler is used.
     */
    public LocalExcutor(String name,int corePoolSize,int maximunPoolSize,int keepAliveTime,TimeUnit unit,RunModeConstant mode,int blockQueueWarningSize){
        this.name = name;
        // A non-positive core size falls back to the maximum, e.g. core 0 with maximum 20 gives 20
        // core threads.
        if(corePoolSize<=0){
            corePoolSize = maximunPoolSize;
        }
        this.corePoolSize = corePoolSize;
        this.maximunPoolSize = maximunPoolSize;
        // A non-positive keep-alive falls back to 60, e.g. -1 becomes 60 seconds.
        if(keepAliveTime<=0){
            keepAliveTime = 60;
        }
        this.keepAliveTime = keepAliveTime;
        // The unit argument is overwritten here, so passing 500 with MILLISECONDS still yields a
        // 500-second keep-alive.
        this.unit = unit = TimeUnit.SECONDS;//keepAliveTime都是用的秒为单位，不永不其他的计时单位
        this.mode = mode;
        this.blockQueueWarningSize = blockQueueWarningSize;
        // Under standard ThreadPoolExecutor rules, threads beyond corePoolSize are added only when
        // the queue refuses a task, and this unbounded queue never refuses, so at most
        // corePoolSize threads run.
        if(mode == RunModeConstant.LBQUEUE){
            //无边界队列
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(name));
            // Lets core threads also end after keepAliveTime idle seconds, so an idle pool can
            // drop to zero threads.
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            // The TTL wrapper copies TransmittableThreadLocal values from the submitting thread
            // into each task.
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.SYNQUEUE){
            // SynchronousQueue stores no tasks, so each submission needs an idle thread or a new
            // one below maximunPoolSize.
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(name));
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.ABQUEUE){
            // ArrayBlockingQueue needs blockQueueWarningSize of at least 1, or its constructor
            // throws IllegalArgumentException; the two Wea queue modes below also receive this
            // value, and the three-argument constructor supplies 100.
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new ArrayBlockingQueue<Runnable>(blockQueueWarningSize), new DefaultThreadFactory(name));
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.ABQUEUE_BLOCK){
            //有界队列可用
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new WeaArrayBlockingQueue<Runnable>(blockQueueWarningSize), new DefaultThreadFactory(name));
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.ABQUEUE_NO_BLOCK){
            //有界队列可用
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new WeaArrayNoBlockingQueue<Runnable>(blockQueueWarningSize), new DefaultThreadFactory(name));
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }
    }

    /**
     * Same as the constructor above, except that the given RejectedExecutionHandler is passed to
     * whichever WeaverThreadPoolExecutor a branch builds.
     */
    public LocalExcutor(String name,int corePoolSize,int maximunPoolSize,int keepAliveTime,TimeUnit unit,RunModeConstant mode,int blockQueueWarningSize,RejectedExecutionHandler rejectedExecutionHandler){
        this.name = name;
        if(corePoolSize<=0){
            corePoolSize = maximunPoolSize;
        }
        this.corePoolSize = corePoolSize;
        this.maximunPoolSize = maximunPoolSize;
        if(keepAliveTime<=0){
            keepAliveTime = 60;
        }
        this.keepAliveTime = keepAliveTime;
        this.unit = unit = TimeUnit.SECONDS; //keepAliveTime都是用的秒为单位，不永不其他的计时单位
        this.mode = mode;
        this.blockQueueWarningSize = blockQueueWarningSize;
        if(mode == RunModeConstant.LBQUEUE){
            //无边界队列
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(name),rejectedExecutionHandler);
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.SYNQUEUE){
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new SynchronousQueue<Runnable>(), new DefaultThreadFactory(name),rejectedExecutionHandler);
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.ABQUEUE){
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new ArrayBlockingQueue<Runnable>(blockQueueWarningSize), new DefaultThreadFactory(name),rejectedExecutionHandler);
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.ABQUEUE_BLOCK){
            //有界队列可用
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new WeaArrayBlockingQueue<Runnable>(blockQueueWarningSize), new DefaultThreadFactory(name),rejectedExecutionHandler);
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }else if(mode == RunModeConstant.ABQUEUE_NO_BLOCK){
            //有界队列可用
            WeaverThreadPoolExecutor weaverThreadPoolExecutor = new WeaverThreadPoolExecutor(corePoolSize, maximunPoolSize, keepAliveTime, unit, new WeaArrayNoBlockingQueue<Runnable>(blockQueueWarningSize), new DefaultThreadFactory(name),rejectedExecutionHandler);
            weaverThreadPoolExecutor.allowCoreThreadTimeOut(true);
            executorService = TtlExecutors.getTtlExecutorService(weaverThreadPoolExecutor);
        }
    }

    /**
     * Keeps the handler and supplies SECONDS as the unit.
     */
    public LocalExcutor(String name,int corePoolSize,int maximunPoolSize,int keepAliveTime,RunModeConstant mode,int blockQueueWarningSize,RejectedExecutionHandler rejectedExecutionHandler){
        this(name,corePoolSize,maximunPoolSize,keepAliveTime,TimeUnit.SECONDS, mode,blockQueueWarningSize,rejectedExecutionHandler);
    }

    /**
     * Defaults keep-alive to 60 seconds and passes no rejection handler.
     */
    public LocalExcutor(String name,int corePoolSize,int maximunPoolSize,RunModeConstant mode,int blockQueueWarningSize){
        this(name,corePoolSize,maximunPoolSize,60,TimeUnit.SECONDS, mode,blockQueueWarningSize);
    }

    /**
     * Chains through the constructor above to LBQUEUE with a warning size of 100 and a 60-second
     * keep-alive; e.g. name "p", core 0 and maximum 8 yield 8 core and 8 maximum threads.
     */
    public LocalExcutor(String name,int corePoolSize,int maximunPoolSize){
        this(name,corePoolSize,maximunPoolSize,RunModeConstant.LBQUEUE,100);
    }

    /**
     * Accepts only LocalRunnable, while getExecutorService exposes the same wrapper for any
     * Runnable.
     */
    public void execute(LocalRunnable LocalRunnable){
        executorService.execute(LocalRunnable);
    }



    /**
     * Returns the wrapper, so shutting it down or submitting to it reaches the underlying
     * WeaverThreadPoolExecutor.
     */
    public ExecutorService getExecutorService() {
        return executorService;
    }

    public String getName() {
        return name;
    }

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public int getMaximunPoolSize() {
        return maximunPoolSize;
    }

    public int getKeepAliveTime() {
        return keepAliveTime;
    }

    /**
     * Always SECONDS, whatever unit was passed in.
     */
    public TimeUnit getUnit() {
        return unit;
    }

    public RunModeConstant getMode() {
        return mode;
    }

    public int getBlockQueueWarningSize() {
        return blockQueueWarningSize;
    }

    /**
     * Updates only the stored number; the queue built in the constructor keeps its original
     * capacity.
     */
    public void setBlockQueueWarningSize(int blockQueueWarningSize) {
        this.blockQueueWarningSize = blockQueueWarningSize;
    }
}
