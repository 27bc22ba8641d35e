/*
 * Carries a submitting thread's inheritable thread-local values into the thread that later runs
 * the task, such as a pool worker. The constructor copies the current thread's
 * inheritableThreadLocals map by reflection. Then run installs that copy on the executing thread,
 * calls runTask and puts the worker's own map back.
 */
package com.zalmevel.common.distribution.lock.redissingle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * <li>description：重写 Runnable 任务，解决异步任务 inheritableThreadLocals 丢失问题</li>
 */
public abstract class InheritableTask implements Runnable{

    /**
     * 继承线程变量 Map 对象
     */
    private Object inheritableThreadLocalsObj;

    /**
     * Must be built on the thread whose values are to be carried; if that thread has no
     * inheritable values, the copy stays null.
     */
    public InheritableTask () {
        try {
            Thread currentThread = Thread.currentThread();
            Field inheritableThreadLocalsField = Thread.class.getDeclaredField("inheritableThreadLocals");
            inheritableThreadLocalsField.setAccessible(true);
            Object threadLocalMapObj = inheritableThreadLocalsField.get(currentThread);
            if (threadLocalMapObj != null) {
                // 获取 inheritableThreadLocals 属性类型--ThreadLocalMap Class
                Class threadLocalMapClazz = inheritableThreadLocalsField.getType();

                // createInheritedMap builds a new map from the current entries, so later set calls
                // on the submitting thread are not seen by the task.
                Method method = ThreadLocal.class.getDeclaredMethod("createInheritedMap", threadLocalMapClazz);
                method.setAccessible(true);
                Object newThreadLocalMap = method.invoke(ThreadLocal.class, threadLocalMapObj);
                this.inheritableThreadLocalsObj = newThreadLocalMap;
            }
        } catch (Exception e){
            // Any reflective failure, such as denied access to JDK internals, surfaces as
            // IllegalStateException from the constructor.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 任务主逻辑
     */
    public abstract void runTask();

    @Override
    public void run() {
        Thread currentThread = Thread.currentThread();
        Field field = null;
        Object previousMap = null;
        try {
            field = Thread.class.getDeclaredField("inheritableThreadLocals");
            field.setAccessible(true);
            previousMap = field.get(currentThread);
            if (this.inheritableThreadLocalsObj != null && field != null) {
                field.set(currentThread, this.inheritableThreadLocalsObj);
                // Cleared once installed, so the copy is applied at most once even if run is
                // called again.
                this.inheritableThreadLocalsObj = null;
            }

            this.runTask();

        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                // Always restored to the thread's own map, even after a failure, so a pooled worker
                // does not carry the submitter's values into later tasks.
                field.set(currentThread, previousMap);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
