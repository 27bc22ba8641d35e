/*
 * Consumes log messages from seven queues whose names resolve from the same properties that
 * ElogDynamicQueueImpl uses to register them. Six listeners hand the LoggerContext payload to
 * LocalElogService.insertLocalElog, and the last hands it to rollBackElog. Each listener creates
 * an AsyncListenerResultBean before its try block, catches and logs any Exception from the
 * service, and sets status true in finally. Every message is therefore reported to the container
 * as handled, whether storage succeeded or not.
 */
package com.zalmevel.common.elog.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.service.impl.LocalElogService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 本地日志队列消费者
 */
@Component
@AopClass
public class LoggerMessageListener {
    private static final Logger logger = LoggerFactory.getLogger(LoggerMessageListener.class);
    @Autowired
    LocalElogService localElogService;

    /**
     * 本地存数据
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "${weaver.elog.module:demo}LocalQueue")
    public <T> AsyncListenerResultBean receiveold(AsyncBean<LoggerContext> asyncBean) {
        // The raw message type drops the generic check. T is never bound by the caller, so the message's
        // payload type is not verified here.
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.insertLocalElog(messageBean);
        }catch (Exception e){
            logger.error("插入日志数据报错：{}", e);
        }finally {
            // Runs after both a successful insert and a caught exception, so a failed insert is
            // never reported back as a failure; only the error log records it.
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }

    /**
     * 本地存数据
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "Elog${spring.application.name}LocalQueue")
    public <T> AsyncListenerResultBean receiveElogold(AsyncBean<LoggerContext> asyncBean) {
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.insertLocalElog(messageBean);
        }catch (Exception e){
            logger.error("插入日志数据报错：{}", e);
        }finally {
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }

    /**
     * 本地存数据
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "${spring.application.name:demosname}LocalQueue")
    public <T> AsyncListenerResultBean receiveApplicationNameold(AsyncBean<LoggerContext> asyncBean) {
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.insertLocalElog(messageBean);
        }catch (Exception e){
            logger.error("插入日志数据报错：{}", e);
        }finally {
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }


    /**
     * 本地存数据，queue 带 publishkit 分组
     *
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "${weaver.elog.module:demo}LocalQueue${weaver.publishkit.groupModule:}")
    public <T> AsyncListenerResultBean receive(AsyncBean<LoggerContext> asyncBean) {
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.insertLocalElog(messageBean);
        }catch (Exception e){
            logger.error("插入日志数据报错：{}", e);
        }finally {
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }

    /**
     * 本地存数据，queue 带 publishkit 分组
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "Elog${spring.application.name}LocalQueue${weaver.publishkit.groupModule:}")
    public <T> AsyncListenerResultBean receiveElog(AsyncBean<LoggerContext> asyncBean) {
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.insertLocalElog(messageBean);
        }catch (Exception e){
            logger.error("插入日志数据报错：{}", e);
        }finally {
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }

    /**
     * 本地存数据，queue 带 publishkit 分组
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "${spring.application.name:demosname}LocalQueue${weaver.publishkit.groupModule:}")
    public <T> AsyncListenerResultBean receiveApplicationName(AsyncBean<LoggerContext> asyncBean) {
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.insertLocalElog(messageBean);
        }catch (Exception e){
            logger.error("插入日志数据报错：{}", e);
        }finally {
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }

    /**
     * 本地回滚日志数据
     *
     * @param asyncBean 日志记录
     */
    @AsyncListener(queues = "Elog${spring.application.name}RollBackQueue${weaver.publishkit.groupModule:}")
    public <T> AsyncListenerResultBean rollBackElog(AsyncBean<LoggerContext> asyncBean) {
        LoggerContext<T> messageBean = asyncBean.getMessage();
        AsyncListenerResultBean asyncListenerResultBean = new AsyncListenerResultBean();
        try {
            localElogService.rollBackElog(messageBean);
        }catch (Exception e){
            // Failures here are logged with a rollback-specific message, but the listener still
            // ends with status true like the insert listeners.
            logger.error("回滚日志报错：{}", e);
        }finally {
            asyncListenerResultBean.setStatus(true);
        }
        return asyncListenerResultBean;
    }
}
