/*
 * Runs caller-supplied handlers on thread pools obtained by name from ThreadPoolUtil, either
 * fire-and-forget or with the caller blocking until every submitted task ends or a timeout passes.
 * The waiting variants read the employee id, tenant key and eteams id from TenantRpcContext on the
 * calling thread. Each task sets them as target values before its handler and removes them
 * afterwards. Those variants size a CountDownLatch to the task count and gather results in a
 * CopyOnWriteArrayList, so results appear in completion order, not submission order. Exceptions
 * from pool setup, submission and waiting are logged, not rethrown, and the List-returning methods
 * then return null.
 */
package com.zalmevel.common.form.util;

import com.zalmevel.common.form.util.handler.HandlerObject;
import com.zalmevel.common.form.util.handler.HandlerVoid;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormThreadPoolUtils {

    private static final Logger logger = LoggerFactory.getLogger(FormThreadPoolUtils.class);

    private final static String FORM_COMMON_THREAD_POOL_ASYNCHRONOUS = "FORM_COMMON_THREAD_POOL_ASYNCHRONOUS";

    private static final String FORM_COMMON_THREAD_ASYNCHRONOUS_TASK = "FORM_COMMON_THREAD_ASYNCHRONOUS_TASK";

    private static final int CUSTOM_POOL_DEFAULT_CORE_SIZE = 20;

    private static final int CUSTOM_POOL_DEFAULT_MAX_SIZE = 100;

    private static final int CUSTOM_POOL_DEFAULT_ALIVE_TIME = 60;

    private static final int CUSTOM_POOL_DEFAULT_QUEUE_SIZE = 100;

    private static final RunModeConstant CUSTOM_POOL_DEFAULT_RUN_MODE = RunModeConstant.ABQUEUE;

    /**
     * CallerRunsPolicy makes a ThreadPoolExecutor run a rejected task on the submitting thread, so
     * the submitter does the work itself instead of getting an exception when pool and queue are
     * full.
     */
    private static final RejectedExecutionHandler CUSTOM_POOL_DEFAULT_REJECT = new ThreadPoolExecutor.CallerRunsPolicy();

    /**
     * AbortPolicy makes a rejected submission throw RejectedExecutionException back to the
     * submitter.
     */
    private static final RejectedExecutionHandler CUSTOM_POOL_DEFAULT_REJECT_ABORT_POLICY = new ThreadPoolExecutor.AbortPolicy();

    /**
     * A null or empty customPoolName falls back to "FORM-CUSTOM-THREAD"; every other argument is
     * passed to ThreadPoolUtil.getPool unchanged.
     */
    private static ExecutorService getThreadPool(String customPoolName, int corePoolSize, int maxPoolSize, int keepAliveTime, int blockQueueWarningSize, RunModeConstant runMode, RejectedExecutionHandler rejectedExecutionHandler){
        String poolName = "FORM-CUSTOM-THREAD";
        if (StringUtils.isNotEmpty(customPoolName)){
            poolName = customPoolName;
        }
        return ThreadPoolUtil.getPool(poolName, corePoolSize, maxPoolSize, keepAliveTime, blockQueueWarningSize, runMode, rejectedExecutionHandler);
    }


    /**
     * Submits one handler call and returns at once without waiting for it. Exceptions thrown by
     * the handler are logged on the pool thread, while failures in getting the pool or submitting
     * are logged on the caller. Because this pool gets CallerRunsPolicy, a full pool makes the
     * handler run synchronously on the caller thread.
     */
    public static <T, K> void executorAsynchronousTask(final  T entity, HandlerVoid<T> handler) {
        try {
            ExecutorService formCommonThreadPool = getThreadPool(FORM_COMMON_THREAD_ASYNCHRONOUS_TASK, CUSTOM_POOL_DEFAULT_CORE_SIZE, CUSTOM_POOL_DEFAULT_MAX_SIZE, CUSTOM_POOL_DEFAULT_ALIVE_TIME, CUSTOM_POOL_DEFAULT_QUEUE_SIZE, RunModeConstant.LBQUEUE, CUSTOM_POOL_DEFAULT_REJECT);
            try {
                formCommonThreadPool.execute(()->{
                    try{
                        handler.handler(entity);
                    }catch(Exception e1){
                        logger.error("[Exception][{}]executorAsynchronousTask_execute:" + e1.getMessage(), FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, e1);

                    }
                });
            } catch (Exception e) {
                logger.error("[Exception][{}]executorAsynchronousTask_execute" + e.getMessage(), FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, e);
            }
        }catch (Exception e){
            logger.error("[Exception][{}]##executorAsynchronousTask:" + e.getMessage(), FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, e);
        }
    }

    /**
     * Submits one task per element and returns without waiting. Each submission has its own catch,
     * so under AbortPolicy a rejected element is logged and skipped while later elements are still
     * submitted. A null list throws on iteration and lands in the outer catch, which only logs.
     */
    public static <T, K> void executorHandlerAsynchronous(final List<T> lists, HandlerVoid<T> handler) {
        try {
            ExecutorService formCommonThreadPool = getThreadPool(FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, CUSTOM_POOL_DEFAULT_CORE_SIZE, 50, CUSTOM_POOL_DEFAULT_ALIVE_TIME, CUSTOM_POOL_DEFAULT_QUEUE_SIZE, RunModeConstant.LBQUEUE, CUSTOM_POOL_DEFAULT_REJECT_ABORT_POLICY);
            for (final T list : lists) {
                try {
                    formCommonThreadPool.execute(()->{
                        try{
                            handler.handler(list);
                        }catch(Exception e1){
                            logger.error("[Exception][{}]executorHandlerAsynchronous_execute:" + e1.getMessage(), FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, e1);

                        }
                    });
                } catch (Exception e) {
                    logger.error("[Exception][{}]executorHandlerAsynchronous_execute" + e.getMessage(), FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, e);
                }
            }
        } catch (Exception e) {
            logger.error("[Exception][{}]##executorHandlerAsynchronous:" + e.getMessage(), FORM_COMMON_THREAD_POOL_ASYNCHRONOUS, e);
        }
    }
    /**
     * Null or empty input yields null, not an empty list.
     */
    public static <T, K> List<K> executorHandlerByFuture(final List<T> lists, HandlerObject<T, K> handler) {
        if (lists == null || lists.size() <= 0) {
            return null;
        }
        // A single element is handled synchronously on the caller thread, so no tenant values are
        // copied. Its result is wrapped in a mutable ArrayList, and an exception from this handler
        // reaches the caller.
        if (lists.size() == 1) {
            K k = handler.handler(lists.get(0));
            return new ArrayList<>(Collections.singletonList(k));
        }
        try {
            // Read on the caller thread; the lambdas capture these locals and each task sets them
            // as target values on whichever thread runs it.
            String employeeId = TenantRpcContext.getEmployeeId();
            String tenantKey = TenantRpcContext.getTenantKey();
            String eTeamsId = TenantRpcContext.getEteamsId();
            ExecutorService formCommonThreadPool = getThreadPool("FORM_COMMON_THREAD_POOL", CUSTOM_POOL_DEFAULT_CORE_SIZE, 50, CUSTOM_POOL_DEFAULT_ALIVE_TIME, CUSTOM_POOL_DEFAULT_QUEUE_SIZE, RunModeConstant.LBQUEUE, CUSTOM_POOL_DEFAULT_REJECT);
            // One count per element, and each task counts down in its finally block, so a throwing
            // handler still releases the wait.
            final CountDownLatch countDownLatch = new CountDownLatch(lists.size());
            final List<K> data = new CopyOnWriteArrayList<>();
            for (final T list : lists) {
                formCommonThreadPool.execute(()->{
                    try{
                        TenantRpcContext.setTargetEteamsId(eTeamsId);
                        TenantRpcContext.setTargetTenantKey(tenantKey);
                        TenantRpcContext.setTargetEmployeeId(employeeId);
                    }catch(Exception e1){
                        logger.error("FORM_COMMON_THREAD_POOL setTenantRpcContext error {}", e1.getMessage(),e1);
                    }
                    try{
                        // If the handler throws, nothing is added, so the returned list can be
                        // shorter than the input; that exception is not caught inside the task.
                        data.add(handler.handler(list));
                    }finally{
                        countDownLatch.countDown();
                        try{
                            TenantRpcContext.removeTargetEteamsId();
                            TenantRpcContext.removeTargetTenantKey();
                            TenantRpcContext.removeTargetEmployeeId();
                        }catch(Exception e1){
                            logger.error("FORM_COMMON_THREAD_POOL clearTenantRpcContext error {}",e1.getMessage(), e1);
                        }
                    }
                });
            }
            // 300000 ms is five minutes. On timeout the same list is returned holding only the
            // finished results, and tasks still running may keep adding to it after the return.
            boolean result = countDownLatch.await(300000L, TimeUnit.MILLISECONDS);
            if (result) {
                return data;
            }
            logger.error("[Exception][{}}]##executorHandlerFuture: 执行超时；超时时间={} 超时单位={}", "FORM_COMMON_THREAD_POOL", 300000L, TimeUnit.MILLISECONDS.name());
            return data;

        } catch (Exception e) {
            // Reached when getting the pool, submitting or awaiting throws, for example on an
            // interrupt; the method then returns null.
            logger.error("[Exception][{}]##executorHandlerFuture:" + e.getMessage(), "FORM_COMMON_THREAD_POOL", e);
        }
        return null;
    }

    /**
     * Works like executorHandlerByFuture, except every handler receives the same param and the
     * pool settings and wait limit come from the caller. Null or empty handlers yield null.
     * Results are in completion order, and a handler that throws contributes no entry.
     */
    @SafeVarargs
    public static <T, K> List<K> executorHandlers(T param, String poolName, int corePoolSize, int maxPoolSize, int keepAliveTime, int blockQueueWarningSize, RunModeConstant runMode, RejectedExecutionHandler rejectedExecutionHandler, long timeout, TimeUnit unit, HandlerObject<T, K>... handlers) {
        if (handlers == null || handlers.length <= 0) {
            return null;
        }
        try {
            //父线程租户参数
            String employeeId = TenantRpcContext.getEmployeeId();
            String tenantKey = TenantRpcContext.getTenantKey();
            String eTeamsId = TenantRpcContext.getEteamsId();
            final CountDownLatch countDownLatch = new CountDownLatch(handlers.length);
            ExecutorService formCustomThreadPool = getThreadPool(poolName, corePoolSize, maxPoolSize, keepAliveTime, blockQueueWarningSize, runMode, rejectedExecutionHandler);
            List<K> dataList = new CopyOnWriteArrayList<>();
            for (HandlerObject<T, K> handler : handlers) {
                formCustomThreadPool.execute(()->{
                    try{
                        TenantRpcContext.setTargetEteamsId(eTeamsId);
                        TenantRpcContext.setTargetTenantKey(tenantKey);
                        TenantRpcContext.setTargetEmployeeId(employeeId);
                    }catch(Exception e1){
                        logger.error("FORM_COMMON_THREAD_POOL setTenantRpcContext error {}", e1.getMessage(),e1);
                    }
                    try{
                        dataList.add(handler.handler(param));
                    }finally{
                        countDownLatch.countDown();
                        try{
                            TenantRpcContext.removeTargetEteamsId();
                            TenantRpcContext.removeTargetTenantKey();
                            TenantRpcContext.removeTargetEmployeeId();
                        }catch(Exception e1){
                            logger.error("FORM_COMMON_THREAD_POOL clearTenantRpcContext error {}",e1.getMessage(), e1);
                        }
                    }
                });
            }
            // Waits at most timeout in unit; on expiry the partial list is logged and returned
            // rather than null.
            boolean result = countDownLatch.await(timeout, unit);
            if (result) {
                return dataList;
            }
            logger.error("[Exception][{}]##executorHandlers: 执行超时；超时时间={} 超时单位={}", poolName, timeout, unit.name());
            return dataList;
        } catch (Exception e) {
            logger.error("[Exception][{}]##executorHandlers:{}", poolName, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Uses the class defaults: core 20, max 100, keep-alive 60, queue size 100, ABQUEUE mode,
     * CallerRunsPolicy and a five-minute wait.
     */
    @SafeVarargs
    public static <T, K> List<K> commonExecutorHandler(T param, String poolName, HandlerObject<T, K>... handlers) {
        return executorHandlers(param, poolName, CUSTOM_POOL_DEFAULT_CORE_SIZE, CUSTOM_POOL_DEFAULT_MAX_SIZE, CUSTOM_POOL_DEFAULT_ALIVE_TIME, CUSTOM_POOL_DEFAULT_QUEUE_SIZE, CUSTOM_POOL_DEFAULT_RUN_MODE, CUSTOM_POOL_DEFAULT_REJECT, 300000L, TimeUnit.MILLISECONDS, handlers);
    }

    /**
     * Never returns null: a null or empty result list gives an empty HashMap.
     */
    @SafeVarargs
    public static <T, k, v> Map<k, v> commonExecutorHandlerMap(T param, String poolName, HandlerObject<T, Map<k, v>>... handlers) {
        long startTime = System.currentTimeMillis();
        List<Map<k, v>> result = executorHandlers(param, poolName, CUSTOM_POOL_DEFAULT_CORE_SIZE, CUSTOM_POOL_DEFAULT_MAX_SIZE, CUSTOM_POOL_DEFAULT_ALIVE_TIME, CUSTOM_POOL_DEFAULT_QUEUE_SIZE, CUSTOM_POOL_DEFAULT_RUN_MODE, CUSTOM_POOL_DEFAULT_REJECT, 300000L, TimeUnit.MILLISECONDS, handlers);
        Map<k, v> map = new HashMap<>();
        if (CollectionUtils.isEmpty(result)) {
            return map;
        }
        // Null maps are skipped. putAll lets a later map overwrite an equal key, and because the
        // list is in completion order, which handler's value wins for a shared key can vary
        // between runs.
        for (Map<k, v> k : result) {
            if (k == null) {
                continue;
            }
            map.putAll(k);
        }
        // Logs elapsed milliseconds, merged key count and handler count.
        logger.info("  commonExecutorHandlerMap 耗时 ({})ms ;map size={} ; handlers size={}", System.currentTimeMillis() - startTime, map.size(), handlers.length);
        return map;
    }
}
