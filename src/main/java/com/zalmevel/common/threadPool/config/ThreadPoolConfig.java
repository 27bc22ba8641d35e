/*
 * Fixes the run mode at LBQUEUE, which LocalExcutor maps to an unbounded LinkedBlockingQueue.
 */
package com.zalmevel.common.threadPool.config;

import com.zalmevel.common.threadPool.constant.RunModeConstant;

public class ThreadPoolConfig {

    /**
     * 存储策略配置
     */
    public final static RunModeConstant runMode=RunModeConstant.LBQUEUE;
}
