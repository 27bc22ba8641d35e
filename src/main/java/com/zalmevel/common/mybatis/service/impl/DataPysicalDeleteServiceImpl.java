/*
 * Runs physical deletes and truncates on one shared pool and writes an audit record for each.
 * physicalDelete hands its SQL to the pool and returns at once, while physicalTruncate waits for
 * its task and rethrows any failure to the caller. Both methods create the same static pool lazily
 * under a class lock, so whichever runs first decides the pool's name. Each task runs its
 * statement through DataPhysicalDeleteMapper and then inserts a DataPysicalDeleteRecord with the
 * row count, tenant and creator.
 */
package com.zalmevel.common.mybatis.service.impl;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.service.DataPhysicalDeleteService;
import com.zalmevel.common.mybatis.service.DataPysicalDeleteRecord;
import com.zalmevel.common.mybatis.service.mapper.DataPhysicalDeleteMapper;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.framework.log4j2.container.MainThreadTagContainer;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 物理删除
 *
 */
@Service

public class DataPysicalDeleteServiceImpl implements DataPhysicalDeleteService {
    private static final Logger logger = LoggerFactory.getLogger(DataPysicalDeleteServiceImpl.class);

    @Autowired
    private DataPhysicalDeleteMapper dataPhysicalDeleteMapper;

    //线程池，首次使用时初始化
    private static ExecutorService clearThreadPool = null;

    @Override
    public void physicalDelete(String sql) {
        // The class lock makes the lazy creation happen once even with concurrent callers, and the
        // pool is shared by both methods and by every instance.
        synchronized (DataPysicalDeleteServiceImpl.class) {
            if (null == clearThreadPool) {
                //初始化
                clearThreadPool = ThreadPoolUtil.getPool("clearThreadPool_physicalDelete", 1, 1, 4,
                        RunModeConstant.ABQUEUE_BLOCK);
            }
        }
        //创建任务
        Thread thread = new Thread(() -> {
            int result = 0;
            try {
                //执行物理删除
                result = dataPhysicalDeleteMapper.physicalDelete(sql);
                //记录物理删除重要信息
                DataPysicalDeleteRecord dataPysicalDeleteRecord = new DataPysicalDeleteRecord(sql, Long.valueOf(result));
                dataPysicalDeleteRecord.setId(IdGenerator.generate());
                dataPysicalDeleteRecord.setTenantKey(TenantRpcContext.getCurrentTenantKey());
                // The tenant key and employee id are read on the pool thread that runs the task,
                // not on the thread that called physicalDelete.
                dataPysicalDeleteRecord.setCreator(TenantRpcContext.getEmployeeIdLong());
                // Create time and update time come from two separate Date calls, so they can
                // differ by a few milliseconds.
                dataPysicalDeleteRecord.setCreateTime(new Timestamp(new Date().getTime()));
                dataPysicalDeleteRecord.setUpdateTime(new Timestamp(new Date().getTime()));
                dataPhysicalDeleteMapper.addPysicalDeleteRecords(dataPysicalDeleteRecord);
                logger.info("DataPysicalDeleteService 执行物理删除sql:{},Rows:{}", sql, result);
            } catch (Exception e) {
                // This catch covers both the delete and the audit insert; if the insert fails
                // after the delete succeeded, the delete has no audit row.
                logger.error("DataPysicalDeleteService 执行物理删除sql异常:{}", e);
            }
        });
        // The Thread object is never started itself; the pool runs it as a Runnable, and because
        // the Future is ignored, failures show only in the log.
        clearThreadPool.submit(thread);
    }

    /**
     * 物理截断表
     * @param tableName 表名
     */
    @Override
    public void physicalTruncate(String tableName){
        // This is the same lazy set-up as in physicalDelete; if this method runs first, the shared
        // pool is created under the truncate name.
        synchronized (DataPysicalDeleteServiceImpl.class) {
            if (null == clearThreadPool) {
                //初始化
                clearThreadPool = ThreadPoolUtil.getPool("clearThreadPool_physicalTruncate", 1, 1, 4,
                        RunModeConstant.ABQUEUE_BLOCK);
            }
        }
        //创建任务
        Thread thread = new Thread(() -> {
            int result = 0;
            try {
                //truncate方式物理删表操作需要切换为全库操作
                MainThreadTagContainer.routeDataBase.set("allDS");
                //执行物理删除truncate table 表
                result = dataPhysicalDeleteMapper.physicalTruncate(tableName);
                //记录物理删除重要信息
                DataPysicalDeleteRecord dataPysicalDeleteRecord = new DataPysicalDeleteRecord("truncateTable" + tableName, Long.valueOf(result));
                //生成主键id
                dataPysicalDeleteRecord.setId(IdGenerator.generate());
                //设置租户唯一编号
                dataPysicalDeleteRecord.setTenantKey(TenantRpcContext.getCurrentTenantKey());
                //设置创建人
                dataPysicalDeleteRecord.setCreator(TenantRpcContext.getEmployeeIdLong());
                //创建时间和更新时间进行统一
                Timestamp currentTimestamp = new Timestamp(new Date().getTime());
                dataPysicalDeleteRecord.setCreateTime(currentTimestamp);
                dataPysicalDeleteRecord.setUpdateTime(currentTimestamp);
                //将删除记录添加进入相关表中
                dataPhysicalDeleteMapper.addPysicalDeleteRecords(dataPysicalDeleteRecord);
                // The log shows "truncate <table>", but the audit row stores "truncateTable" with
                // the name joined directly, so orders is stored as truncateTableorders.
                logger.info("DataPysicalDeleteService 执行物理删除 truncate sql: {}, Rows: {}", "truncate" + " " + tableName, result);
            } catch (Exception e) {
                logger.error("DataPysicalDeleteService 执行物理删除 truncate sql异常: {}", e);
                // Rethrowing makes the Future complete exceptionally, so the future.get call below
                // reports it as an ExecutionException.
                throw new RuntimeException("物理删除失败", e);
            }
        });

        //对于异常通过报错的形式抛出
        try {
            // 提交任务到线程池
            Future<?> future = clearThreadPool.submit(thread);
            // 阻塞等待任务完成, get后捕获异常
            future.get();
        } catch (InterruptedException e) {
            // 恢复线程的中断状态
            Thread.currentThread().interrupt();
            // On interrupt the caller gets an exception, and the truncate may still run or finish
            // on the pool.
            logger.error("clearThreadPool_physicalTruncate 线程被中断", e);
            throw new RuntimeException("任务等待被中断", e);
        } catch (ExecutionException e) {
            // 抛出异常
            throw new RuntimeException("任务执行失败", e);
        }
    }
}
