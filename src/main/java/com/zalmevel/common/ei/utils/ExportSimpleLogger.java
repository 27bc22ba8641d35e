/*
 * Collects report text per uniqueKey into a temp file, and a daemon thread later closes, uploads
 * and deletes that file and caches the returned file id. Callers write through logExportInfo or
 * logExportInfoAsync, and each write raises the key's counter before it starts and lowers it when
 * done. exportTaskEnd marks the key finished, and the checker flushes a key once it is finished
 * with no pending writes, or once its file outlives the time limit. getCurrentReport uploads a
 * snapshot while writing goes on. The targets map is shared with the checker and doubles as the
 * monitor it sleeps on, and the counter map holds the counts and end flags.
 */
package com.zalmevel.common.ei.utils;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ei.map.bridge.EiSpringBeanBridge;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.RunModeConstant;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.utils.WeaverConfigUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportSimpleLogger {

    private static final Logger logger = LoggerFactory.getLogger(ExportSimpleLogger.class);

    /**
     * Eager singleton, so the first use of the class resolves beans through the bridge and starts
     * the checker thread.
     */
    private static final ExportSimpleLogger HOLDER = new ExportSimpleLogger();

    /**
     * One open file and stream pair per uniqueKey; also the monitor the checker waits on when
     * there is nothing to watch.
     */
    private final Map<String, ExportLogTarget> targets;

    /**
     * Per-key pending-write count and end flag, read by the checker to decide when a key's file is
     * complete.
     */
    private final Map<String, ExportLogCounter> counter;

    private final BaseCache baseCache;

    private final FileUploadService fileUploadService;

    private final WeaverConfigUtils weaverConfigUtils;

    /**
     * Started in the constructor as a daemon, so it does not keep the JVM alive.
     */
    private final Thread fileStreamChecker;

    // 是否允许继续输出迁移日志
    private boolean allowOutPut = true;

    /**
     * Chooses the longer file lifetime in the checker's age test.
     */
    private final boolean isDevelopEnv;

    private ExportSimpleLogger() {
        targets = new ConcurrentHashMap<>();
        counter = new ConcurrentHashMap<>();

        baseCache = EiSpringBeanBridge.getBridge().getBaseCache();
        fileUploadService = EiSpringBeanBridge.getBridge().getFileUploadService();
        weaverConfigUtils = EiSpringBeanBridge.getBridge().getWeaverConfigUtils();

        isDevelopEnv = weaverConfigUtils.isDevelop() || weaverConfigUtils.isRelease();

        // Sleeps on targets while it is empty, otherwise rescans every entry and flushes those
        // that qualify, then loops again.
        fileStreamChecker = new Thread(() -> {
            while (true) {
                if (MapUtils.isEmpty(targets)) {
                    try {
                        synchronized (targets) {
                            // Checked again under the monitor: a writer adds its target and then
                            // notifies under the same monitor, so the checker either sees the new
                            // entry here or is woken by that notify, and no wake-up is lost.
                            if (MapUtils.isEmpty(targets)) {
                                targets.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u7ebf\u7a0b\u88ab\u4e2d\u65ad, ", e);

                        // On interrupt, turns off all further logging, flushes every open target,
                        // empties both maps and ends the thread.
                        allowOutPut = false;
                        for (Map.Entry<String, ExportLogTarget> entry : targets.entrySet()) {
                            outPutExportLog(entry.getKey(), entry.getValue());
                        }

                        targets.clear();
                        counter.clear();
                        return;
                    }
                }

                try {
                    Iterator<Map.Entry<String, ExportLogTarget>> iterator = targets.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ExportLogTarget> entry = iterator.next();
                        String uniqueKey = entry.getKey();
                        ExportLogTarget target = entry.getValue();

                        ExportLogCounter count = counter.get(uniqueKey);

                        // 60分钟 / 30分钟
                        long liveTime = isDevelopEnv ? 3600000L : 1800000L;
                        // 过滤已经执行结束且计数为0的任务 or 创建时间超过存活时间的任务
                        if ((count.isEnd() && count.getCount().get() == 0) || target.getCreateTime() + liveTime < System.currentTimeMillis()) {
                            // Both entries go before upload, so a later log call with the same key
                            // starts a fresh counter and target.
                            counter.remove(uniqueKey);
                            iterator.remove();

                            // 输出
                            outPutExportLog(uniqueKey, target);
                        }
                    }
                } catch (Exception e) {
                    logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u7ebf\u7a0b\u5f02\u5e38, ", e);

                    // Unlike the interrupt path, the loop carries on after this; with the maps
                    // emptied, the next pass waits on targets.
                    allowOutPut = false;
                    for (Map.Entry<String, ExportLogTarget> entry : targets.entrySet()) {
                        outPutExportLog(entry.getKey(), entry.getValue());
                    }

                    targets.clear();
                    counter.clear();
                }
            }
        }, "ExportLogTargetChecker");
        fileStreamChecker.setDaemon(true);

        fileStreamChecker.start();
    }

    /**
     * Closes the buffered stream first so its buffered bytes reach the file stream, and closes the
     * file stream in finally even if that fails; then uploads the file as the stored employee.
     */
    private void outPutExportLog(String uniqueKey, ExportLogTarget target) {
        try {
            target.getBos().close();
        } catch (IOException ioe) {
            logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u5173\u95ed\u7f13\u51b2\u6d41\u5931\u8d25, ", ioe);
        } finally {
            try {
                target.getFos().close();
            } catch (IOException ioe) {
                logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u5173\u95ed\u6587\u4ef6\u6d41\u5931\u8d25, ", ioe);
            }
        }

        try {
            RemoteUploadParam remoteUploadParam = new RemoteUploadParam(target.getExportLog().getName(), System.currentTimeMillis() + "", "ebuilder");
            remoteUploadParam.setCreateDoc(false);
            FileObj fileObj = fileUploadService.uploadLocalFile(target.getExportLog(), target.getSimpleEmployeeId(), null, remoteUploadParam);
            if (fileObj == null) {
                logger.warn("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u4e0a\u4f20\u8fc1\u79fb\u65e5\u5fd7\u6587\u4ef6\u5230\u6587\u4ef6\u670d\u52a1\u5931\u8d25, uniqueKey: {}", uniqueKey);
                // The temp file is still deleted in finally, so content from a failed upload is
                // lost.
                return;
            }

            // 获取到了上传文件后的fileId
            Long exportLogId = fileObj.getFileid();
            logger.info("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u4e0a\u4f20\u8fc1\u79fb\u65e5\u5fd7\u6587\u4ef6\u5230\u6587\u4ef6\u670d\u52a1\u6210\u529f, uniqueKey: {}, exportLogId: {}", uniqueKey, exportLogId);
            // 缓存文件ID
            baseCache.set("weaver-ei-common", uniqueKey + ":export:log", exportLogId, 24 * 60 * 60);
        } catch (Exception e) {
            logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u4e0a\u4f20\u8fc1\u79fb\u65e5\u5fd7\u6587\u4ef6\u5230\u6587\u4ef6\u670d\u52a1\u6216\u8bbe\u7f6e\u8fc1\u79fb\u7f13\u5b58\u5f02\u5e38, ", e);
        } finally {
            // Runs whether the upload succeeded, returned null or threw; deleteQuietly ignores a
            // failed delete.
            FileUtils.deleteQuietly(target.getExportLog());
        }
    }

    public static ExportSimpleLogger getInstance() {
        return HOLDER;
    }

    /**
     * 记录迁移报告信息(另开线程，不阻塞业务线程)
     * @param uniqueKey
     * @param title
     * @param logInfo
     */
    public void logExportInfoAsync(String uniqueKey, String title, String logInfo) {
        // Once the checker has failed or been interrupted this is false, and writes are silently
        // dropped.
        if (!allowOutPut) {
            return;
        }

        // Read on the calling thread and handed to the task as arguments, so the pooled task uses
        // the caller's values.
        String tenantKey = TenantRpcContext.getTenantKey();
        Long employeeId = TenantRpcContext.getEmployeeIdLong();

        // 计数器
        addCount(uniqueKey);

        try {
            // 在线程池中记录, 线程池已满被拒绝时回退计数器
            CompletableFuture.runAsync(() -> logExportInfo(uniqueKey, title, logInfo, tenantKey, employeeId),
                    ThreadPoolUtil.getPool("ExportInfoLogCommonPool", 20, 20, 60, 200,
                            RunModeConstant.ABQUEUE, new ThreadPoolExecutor.AbortPolicy()));
        } catch (RejectedExecutionException re) {
            logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - logExportInfoAsync\u7ebf\u7a0b\u6c60\u5df2\u6ee1, ", re);
            // 计数器
            reduceCount(uniqueKey);
        }
    }

    /**
     * 获取或创建ExportLogTarget(文件创建失败时返回null)
     * @param uniqueKey
     * @return
     */
    private ExportLogTarget addTarget(String uniqueKey, String tenantKey, Long employeeId) {
        // 保证同一个uniqueKey是同一个对象
        return targets.computeIfAbsent(uniqueKey, k -> {
            // computeIfAbsent runs this at most once per key, so concurrent writers share one
            // target; returning null stores nothing, so the next write tries to create the file
            // again.
            ExportLogTarget target = new ExportLogTarget();
            target.setCreateTime(System.currentTimeMillis());
            target.setTenantKey(tenantKey);
            target.setSimpleEmployeeId(employeeId);
            try {
                String dir = System.getProperty("java.io.tmpdir");
                // Example: key "42" writes to export_42.log under java.io.tmpdir; an existing file
                // is reused and opened in append mode, so its content is kept.
                File exportFile = new File(dir, "export_" + uniqueKey + ".log");
                if (!exportFile.exists() && !exportFile.createNewFile()) {
                    return null;
                }
                FileOutputStream fos = new FileOutputStream(exportFile, true);
                // A 4096*1024 = 4,194,304-byte buffer: text stays in memory until the buffer
                // fills, or getCurrentReport flushes it, or the checker closes it.
                BufferedOutputStream bos = new BufferedOutputStream(fos, 4096 * 1024);

                target.setExportLog(exportFile);
                target.setFos(fos);
                target.setBos(bos);
            } catch (IOException e) {
                logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - \u521b\u5efa\u8fc1\u79fb\u65e5\u5fd7\u8f93\u51fa\u6587\u4ef6\u5e76\u83b7\u53d6\u8f93\u51fa\u6d41\u5931\u8d25, ", e);
                return null;
            }
            return target;
        });
    }

    /**
     * 记录迁移报告信息(在业务线程中，可能会被阻塞)
     */
    public void logExportInfo(String uniqueKey, String title, String logInfo) {
        if (!allowOutPut) {
            return;
        }

        String tenantKey = TenantRpcContext.getTenantKey();
        Long employeeId = TenantRpcContext.getEmployeeIdLong();

        // 计数器
        addCount(uniqueKey);

        // Runs on the caller's thread; the count raised above is lowered in the private overload's
        // finally.
        logExportInfo(uniqueKey, title, logInfo, tenantKey, employeeId);
    }

    /**
     * Every path, including a target that could not be created, reaches the finally, so each
     * addCount made by a caller is matched by one reduceCount here.
     */
    private void logExportInfo(String uniqueKey, String title, String logInfo, String tenantKey, Long employeeId) {
        try {
            ExportLogTarget target = addTarget(uniqueKey, tenantKey, employeeId);
            if (target == null) {
                return;
            }

            // 唤醒检查线程
            synchronized (targets) {
                // notify must be called while holding the monitor, or it throws
                // IllegalMonitorStateException; it wakes the checker if it is waiting on an empty
                // map.
                targets.notify();
            }

            // 记录迁移报告信息(一个uniqueKey一个缓冲流)
            try {
                // bos加锁（与getCurrentReport互斥）
                synchronized (target.getBos()) {
                    // A blank title or log line is skipped; each written part ends with a newline,
                    // and text is encoded with the platform default charset.
                    if (StringUtils.isNotBlank(title)) {
                        target.getBos().write((title + "\n").getBytes());
                    }
                    if (StringUtils.isNotBlank(logInfo)) {
                        target.getBos().write(logInfo.getBytes());
                        target.getBos().write("\n".getBytes());
                    }
                }
            } catch (IOException ioe) {
                logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - \u8f93\u51fa\u8fc1\u79fb\u65e5\u5931\u8d25, ", ioe);
                try {
                    // Closes the buffered stream and then the file stream, logging each failure on
                    // its own so the second close still runs.
                    target.getBos().close();
                } catch (IOException closeEx) {
                    logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - \u5173\u95ed\u7f13\u51b2\u6d41\u5931\u8d25, ", closeEx);
                } finally {
                    try {
                        target.getFos().close();
                    } catch (IOException closeEx) {
                        logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - \u5173\u95ed\u6587\u4ef6\u6d41\u5931\u8d25, ", closeEx);
                    }
                }
            }
        } finally {
            // 计数器
            reduceCount(uniqueKey);
        }
    }

    private void addCount(String uniqueKey) {
        // The first call for a key creates a counter at 0 and raises it to 1; later calls add to
        // the same AtomicInteger.
        counter.computeIfAbsent(uniqueKey, k -> new ExportLogCounter(new AtomicInteger(0))).getCount().incrementAndGet();
    }

    /**
     * Undoes one addCount. A key whose counter is no longer in the map is left alone.
     */
    private void reduceCount(String uniqueKey) {
        ExportLogCounter count = counter.get(uniqueKey);
        if (count != null) {
            count.getCount().decrementAndGet();
        }
    }

    /**
     * 表示导出任务已经执行结束
     * @param uniqueKey
     * @return
     */
    public boolean exportTaskEnd(String uniqueKey) {
        // Returns false and marks nothing when the key has no counter, as before any log call or
        // after the checker has flushed and removed it.
        ExportLogCounter count = counter.get(uniqueKey);
        if (count != null) {
            count.setEnd(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上传并返回当前正在记录的迁移报告
     * @param uniqueKey
     * @return
     */
    public Long getCurrentReport(String uniqueKey) {
        Long exportLogId = null;

        // Returns null when the key has no open target; the target stays open, so later writes
        // keep going into the same file.
        ExportLogTarget target = targets.get(uniqueKey);
        if (target != null) {
            // Holding the buffered stream's lock keeps writers for this key out during the flush
            // and the upload, so the uploaded file contains only whole entries.
            synchronized (target.getBos()) {
                // 手动flush一下BufferedOutputStream
                try {
                    target.getBos().flush();
                } catch (Exception e) {
                    logger.error("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - \u5237\u65b0\u7f13\u51b2\u6d41\u5931\u8d25, ", e);
                }

                RemoteUploadParam remoteUploadParam = new RemoteUploadParam(target.getExportLog().getName(),
                        System.currentTimeMillis() + "", "ebuilder");
                remoteUploadParam.setCreateDoc(false);
                FileObj fileObj = fileUploadService.uploadLocalFile(target.getExportLog(), target.getSimpleEmployeeId(), null, remoteUploadParam);
                if(fileObj == null){
                    logger.warn("\u8fc1\u79fb\u4e1a\u52a1\u62a5\u544a - fileStreamChecker\u4e0a\u4f20\u8fc1\u79fb\u65e5\u5fd7\u6587\u4ef6\u5230\u6587\u4ef6\u670d\u52a1\u5931\u8d25, uniqueKey: {}", uniqueKey);
                    // A failed upload returns null from inside the lock.
                    return null;
                }

                // 获取文件ID
                exportLogId = fileObj.getId();
            }
        }

        return exportLogId;
    }


    /**
     * One key's temp file and its streams; bos wraps fos, and both are closed by the checker in
     * outPutExportLog.
     */
    private static class ExportLogTarget {

        /**
         * Epoch milliseconds set when the target is created, used by the checker's age test.
         */
        private Long createTime;
        private String tenantKey;
        private Long simpleEmployeeId;
        private File exportLog;
        private FileOutputStream fos;    // 文件字节输出流
        private BufferedOutputStream bos;  // 字节缓冲输出流

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Long createTime) {
            this.createTime = createTime;
        }

        public String getTenantKey() {
            return tenantKey;
        }

        public void setTenantKey(String tenantKey) {
            this.tenantKey = tenantKey;
        }

        public Long getSimpleEmployeeId() {
            return simpleEmployeeId;
        }

        public void setSimpleEmployeeId(Long simpleEmployeeId) {
            this.simpleEmployeeId = simpleEmployeeId;
        }

        public File getExportLog() {
            return exportLog;
        }

        public void setExportLog(File exportLog) {
            this.exportLog = exportLog;
        }

        public FileOutputStream getFos() {
            return fos;
        }

        public void setFos(FileOutputStream fos) {
            this.fos = fos;
        }

        public BufferedOutputStream getBos() {
            return bos;
        }

        public void setBos(BufferedOutputStream bos) {
            this.bos = bos;
        }
    }

    /**
     * The key is flushed when end is true and count is back to 0; end is set only through
     * exportTaskEnd.
     */
    private static class ExportLogCounter {
        private AtomicInteger count;
        private boolean end;

        public ExportLogCounter(AtomicInteger count) {
            this.count = count;
        }

        public AtomicInteger getCount() {
            return count;
        }

        public void setCount(AtomicInteger count) {
            this.count = count;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }
    }
}
