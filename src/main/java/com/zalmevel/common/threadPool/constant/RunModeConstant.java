package com.zalmevel.common.threadPool.constant;

/**
 * 线程池运行模式：决定 LocalExcutor 为线程池建哪种任务队列
 */
public enum RunModeConstant {
    /** 无边界队列 LinkedBlockingQueue */
    LBQUEUE,
    /** 不存任务的 SynchronousQueue */
    SYNQUEUE,
    /** 有界队列 ArrayBlockingQueue，容量为 blockQueueWarningSize */
    ABQUEUE,
    /** 有界队列 WeaArrayBlockingQueue，队列满时阻塞提交者 */
    ABQUEUE_BLOCK,
    /** 有界队列 WeaArrayNoBlockingQueue，队列满时丢弃任务 */
    ABQUEUE_NO_BLOCK
}
