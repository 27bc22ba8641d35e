/*
 * Carries one pool's monitoring snapshot: its configured sizes, name, thread and queue counts,
 * completed tasks and a per-task map. Every field is a plain value set and read through accessors
 * with no checks and no link between fields, so numeric fields stay 0 and the name and map stay
 * null until set.
 */
package com.zalmevel.common.threadPool.entity;

import java.util.Map;

/**
 * 监控的信息
 */
public class ThreadPoolMonitorData {
    private int corePoolSize ;
    private int maximunPoolSize ;
    private String pooname ;
    /**
     * Stored as an int, while completeTaskNum is a long.
     */
    private int peak;
    private long completeTaskNum;
    //excetor的总线程数量
    private int threadNum;
    private int activeThreadNum;
    /**
     * Set independently; the class does not derive it from threadNum minus activeThreadNum.
     */
    private int idleThreadNum;
    //队列里等待来被执行的线程数量
    private int queueThreadNum;
    //队列警告值
    private int blockQueueWarningSize;
    /**
     * String keys mapped to Long values.
     */
    private Map<String,Long> taskInfo;

    public int getCorePoolSize() {
        return corePoolSize;
    }

    public void setCorePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
    }

    public int getMaximunPoolSize() {
        return maximunPoolSize;
    }

    public void setMaximunPoolSize(int maximunPoolSize) {
        this.maximunPoolSize = maximunPoolSize;
    }

    public String getPooname() {
        return pooname;
    }

    public void setPooname(String pooname) {
        this.pooname = pooname;
    }

    public int getPeak() {
        return peak;
    }

    public void setPeak(int peak) {
        this.peak = peak;
    }

    public int getThreadNum() {
        return threadNum;
    }

    public void setThreadNum(int threadNum) {
        this.threadNum = threadNum;
    }

    public int getActiveThreadNum() {
        return activeThreadNum;
    }

    public void setActiveThreadNum(int activeThreadNum) {
        this.activeThreadNum = activeThreadNum;
    }

    public int getIdleThreadNum() {
        return idleThreadNum;
    }

    public void setIdleThreadNum(int idleThreadNum) {
        this.idleThreadNum = idleThreadNum;
    }

    public int getQueueThreadNum() {
        return queueThreadNum;
    }

    public void setQueueThreadNum(int queueThreadNum) {
        this.queueThreadNum = queueThreadNum;
    }

    public int getBlockQueueWarningSize() {
        return blockQueueWarningSize;
    }

    public void setBlockQueueWarningSize(int blockQueueWarningSize) {
        this.blockQueueWarningSize = blockQueueWarningSize;
    }

    public Map<String, Long> getTaskInfo() {
        return taskInfo;
    }

    /**
     * Stores the caller's map itself, so later changes to that map show through getTaskInfo.
     */
    public void setTaskInfo(Map<String, Long> taskInfo) {
        this.taskInfo = taskInfo;
    }

    public void setCompleteTaskNum(long completeTaskNum) {
        this.completeTaskNum = completeTaskNum;
    }

    public long getCompleteTaskNum() {
        return completeTaskNum;
    }
}
