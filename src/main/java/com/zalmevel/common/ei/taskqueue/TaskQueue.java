package com.zalmevel.common.ei.taskqueue;

/**
 * Limits concurrent tasks. Extra tasks wait in FIFO order, and each employee may hold at most one
 * task across both queues.
 */
public interface TaskQueue {

    /**
     * start task
     *  if user  task  in waiting queue  return wait info msg
     *  If there are not too many tasks execute it immediately
     * @param taskContext task info context
     * @return result
     */
    QueueTaskStatus startTask(TaskContext taskContext);

    /**
     * end task
     *  remove task from task queue, get next wait task  execute it
     * @param preContext pre  task context info
     * @param execute the  task next execution body
     */
    void finishTask(TaskContext preContext,  NextTaskExecute execute);

    /**
     * get task queue wait info status
     * @param taskId task  id
     * @param tenantKey tenant key
     * @param employeeId user id
     * @return  queue wait info
     */
    QueueTaskStatus queueTaskStatus(String taskId, String tenantKey, String employeeId);
}
