/*
 * Base class for pooled tasks: run wraps the subclass's execute and, when a module name is set,
 * records start and end times and registers the task with LocalRunnableMonitor while it runs. A
 * failure of type Exception is logged and, for module tasks, passed to the callBack and writeLog
 * hooks.
 */
package com.zalmevel.common.threadPool.entity;

import com.zalmevel.common.threadPool.monitor.LocalRunnableMonitor;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程池需要执行的任务继承该类
 *
 */
public abstract class LocalRunnable implements Runnable {

    private final static Logger logger = LoggerFactory.getLogger(LocalRunnable.class);

    private long taskBeginTime = -1;
    private long taskEndTime = -1;
    private String functiondesc;

    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    @Override
    public void run() {
        try{
            // Without a module, the task runs with no timing and no monitor entry.
            if(StringUtils.isEmpty(module)){
                execute();
            }else {
                registBeginTime();
                LocalRunnableMonitor.MonitorInfo monitorInfo = new LocalRunnableMonitor.MonitorInfo();
                monitorInfo.setFunctiondesc(this.functiondesc);
                monitorInfo.setModule(this.module);
                monitorInfo.setStartTime(taskBeginTime);
                // The MonitorInfo is registered before execute and then updated in place with the
                // end time.
                LocalRunnableMonitor.registInPool(monitorInfo);
                execute();
                registEndTime();
                monitorInfo.setEndTime(taskEndTime);
                // The entry is removed by description and module, on success and on failure.
                LocalRunnableMonitor.unregistInPool(functiondesc, module);
            }
        }catch (Exception e){
            // Only Exception is caught; an Error thrown by execute leaves run without this
            // cleanup.
            logger.error("Execute err",e);
            if(!StringUtils.isEmpty(module)){
                registEndTime();
                LocalRunnableMonitor.unregistInPool(functiondesc, module);
                // Hooks run after unregistering, callBack first and then writeLog with the
                // exception; both do nothing unless overridden.
                callBack();
                writeLog(e);
            }
        }
    }

    public String getFunctiondesc() {
        return functiondesc;
    }

    public void setFunctiondesc(String functiondesc) {
        this.functiondesc = functiondesc;
    }

    public abstract void execute() throws Exception;

    public void callBack(){

    }

    public void writeLog(Exception e){

    }

    private void registBeginTime(){
        this.taskBeginTime = System.currentTimeMillis();
    }

    private void registEndTime(){
        this.taskEndTime = System.currentTimeMillis();
    }

    /**
     * Returns end minus begin, e.g. 1250 - 1000 = 250 ms; while the task is still running it
     * returns the time elapsed so far, and it returns -1 if timing never started, as with tasks
     * that have no module.
     */
    public long getCostTime(){
        if(taskBeginTime>0){
            if(taskEndTime>0){
                return taskEndTime-taskBeginTime;
            }else {
                return System.currentTimeMillis()-taskBeginTime;
            }
        }
        return -1;
    }
}
