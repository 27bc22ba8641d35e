package com.zalmevel.common.ei.taskqueue;

/**
 * description: execute  next  task
 **/
public interface NextTaskExecute {

    /**
     * execute next task
     * @param taskContext
     */
    void execute(TaskContext taskContext);
}
