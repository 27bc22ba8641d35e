/*
 * Stores the executing and waiting task lists for TaskQueueAbstract in a cache through
 * BaseCacheValueExecute, keyed by getLockAndQueueName. A save replaces the whole list under that
 * key. A read returns a new empty list when nothing is stored.
 */
package com.zalmevel.common.ei.taskqueue;

import com.zalmevel.common.ei.map.execute.BaseCacheValueExecute;

import java.util.LinkedList;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class CacheTaskQueue extends TaskQueueAbstract{

    /**
     * 24 * 60 * 60 = 86400, passed as the lifetime argument of every cacheValue call.
     */
    protected final static int TASK_QUEUE_CACHE_TIME = 24 * 60 * 60;

    @Override
    public void saveTaskQueue(TaskContext context, String prefix, LinkedList<TaskContext> taskQueue) {
        BaseCacheValueExecute<Object> valueExecute = new BaseCacheValueExecute<>();
        String queueKey = getLockAndQueueName(prefix, context);
        valueExecute.cacheValue("ebuilder", queueKey, taskQueue, TASK_QUEUE_CACHE_TIME);
    }

    @Override
    public LinkedList<TaskContext> getTaskQueue(TaskContext context, String prefix) {
        // Start with an empty list so that callers can call size, stream and add even when the
        // cache has no entry.
        LinkedList<TaskContext> taskQueue = new LinkedList<>();
        BaseCacheValueExecute<Object> valueExecute = new BaseCacheValueExecute<>();
        String queueKey = getLockAndQueueName(prefix, context);
        Object cacheValue = valueExecute.getCacheValue("ebuilder", queueKey);
        if(Objects.nonNull(cacheValue)){
            // Unchecked cast: the method assumes that whatever is stored under this key was
            // written by saveTaskQueue as a LinkedList of TaskContext.
            taskQueue = (LinkedList<TaskContext>) cacheValue;
        }
        return taskQueue;
    }
}
