/*
 * Limits how many tasks run at once, per tenant or across all tenants, by keeping an executing
 * list and a waiting list in storage that subclasses provide through getTaskQueue and
 * saveTaskQueue. startTask, queueTaskStatus and endPreTask each take the same try-lock, read both
 * lists, change and save them, and unlock in a finally block, so each read-modify-write happens
 * under that lock. Callers use startTask when a task begins and finishTask when it ends.
 * finishTask removes the ended task, moves the head of the waiting list into a free executing
 * slot, and then runs that task through NextTaskExecute after the lock is released.
 */
package com.zalmevel.common.ei.taskqueue;

import com.zalmevel.common.ei.configuration.EiTaskQueueConfig;
import com.zalmevel.common.ei.map.bridge.EiSpringBeanBridge;
import com.zalmevel.common.ei.utils.LockUtil;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.LinkedList;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * description: task queue
 **/
public abstract class TaskQueueAbstract implements TaskQueue{

    static final Logger logger = LoggerFactory.getLogger(TaskQueueAbstract.class);
    protected final static String TENANT_TASK_QUEUE_LOCK = "tenant_task_queue_lock";
    /**
     * The lock and both lists use the same key suffix from getLockAndQueueName, so all three are
     * scoped the same way.
     */
    protected final static String TENANT_EXECUTING_TASK_QUEUE = "tenant_executing_task_queue";
    protected final static String TENANT_WAITING_TASK_QUEUE = "tenant_waiting_task_queue";
    /**
     * normal
     */
    public final static String TASK_QUEUE_NORMAL = "normal";
    /**
     * exist
     */
    public final static String TASK_QUEUE_EXIST = "exist";
    /**
     * waiting
     */
    public final static String TASK_QUEUE_WAITING = "waiting";
    /**
     * error
     */
    public final static String TASK_QUEUE_ERROR = "error";

    /**
     * Checks are made in this order: another task of the same employee that is executing, one that
     * is waiting, this task id already executing, this task id already waiting, a free executing
     * slot, and otherwise the waiting list. A task whose id is already present is never added a
     * second time.
     */
    @Override
    public QueueTaskStatus startTask(TaskContext taskContext) {
        // return object
        QueueTaskStatus.QueueTaskStatusBuilder builder = QueueTaskStatus.builder();
        // check task params
        checkParams(taskContext);
        EiSpringBeanBridge bridge =  EiSpringBeanBridge.getBridge();
        LockUtil lockUtil = bridge.getLockUtil();
        EiTaskQueueConfig taskQueueConfig = bridge.getTaskQueueConfig();
        String lockKey = getLockAndQueueName(TENANT_TASK_QUEUE_LOCK, taskContext);
        // A failed lock does not throw here: the caller gets status ERROR with a message and the
        // lists stay unchanged.
        boolean locked = lockUtil.tryLock(lockKey);
        try {
            if(locked){
                LinkedList<TaskContext> executingQueue = getTaskQueue(taskContext, TENANT_EXECUTING_TASK_QUEUE);
                LinkedList<TaskContext> waitQueue = getTaskQueue(taskContext, TENANT_WAITING_TASK_QUEUE);
                String employeeId = taskContext.getEmployeeId();
                String taskId = taskContext.getTaskId();
                TaskContext userExeTask = getTaskByUser(employeeId, executingQueue);
                TaskContext userWaitTask = getTaskByUser(employeeId, waitQueue);
                // Ids are compared ignoring case. If the employee's listed task has this same id,
                // the branch is skipped and the later id checks report its current state.
                if(Objects.nonNull(userExeTask) && !taskId.equalsIgnoreCase(userExeTask.getTaskId())){
                    // executing task exist , and not current task
                    builder.status(TASK_QUEUE_EXIST);
                    builder.msg(SystemEnv.getHtmlLabelName(256239L, "当前合计任务数量") + ":" + (executingQueue.size() + waitQueue.size()) + ","
                            + SystemEnv.getHtmlLabelName(256240L, "您排在") + ":" +
                            (executingQueue.indexOf(userExeTask) + 1) + SystemEnv.getHtmlLabelName(256241L, "位"));
                    builder.context(userExeTask);
                }else if(Objects.nonNull(userWaitTask) && !taskId.equalsIgnoreCase(userWaitTask.getTaskId())){
                    // wait task exist , and not current task
                    builder.status(TASK_QUEUE_EXIST);
                    builder.msg(SystemEnv.getHtmlLabelName(256239L, "当前合计任务数量") + ":" + (executingQueue.size() + waitQueue.size()) + ","
                            + SystemEnv.getHtmlLabelName(256240L, "您排在") + ":" +
                            (executingQueue.size()  + waitQueue.indexOf(userWaitTask) + 1) + SystemEnv.getHtmlLabelName(256241L, "位"));
                    builder.context(userWaitTask);
                }else if(Objects.nonNull(getTaskByTag(taskId, executingQueue))){
                    // task already executing, do not add it again
                    builder.status(TASK_QUEUE_NORMAL);
                }else if(Objects.nonNull(getTaskByTag(taskId, waitQueue))){
                    // task already waiting, do not add it again
                    builder.status(TASK_QUEUE_WAITING);
                }else if(executingQueue.size() < taskQueueConfig.getExeTaskMaxSize()){
                    // have execute size
                    // save task context
                    executingQueue.add(taskContext);
                    // Only the list that changed is saved; the other one is left as stored.
                    saveTaskQueue(taskContext, TENANT_EXECUTING_TASK_QUEUE, executingQueue);
                    builder.status(TASK_QUEUE_NORMAL);
                }else{
                    // wait execute task
                    // save task context
                    waitQueue.add(taskContext);
                    saveTaskQueue(taskContext, TENANT_WAITING_TASK_QUEUE, waitQueue);
                    builder.status(TASK_QUEUE_WAITING);
                }
            }else{
                builder.status(TASK_QUEUE_ERROR);
                builder.msg("start task lock fail");
            }
        }finally {
            if(locked){
                lockUtil.unLock(lockKey);
            }
        }
        return builder.build();
    }

    /**
     * If endPreTask throws because it did not get the lock, no next task runs. execute is called
     * only after the lock has been released.
     */
    @Override
    public void finishTask(TaskContext preContext, NextTaskExecute execute) {
        // check params
        checkParams(preContext);
        // end pre task, and get next task
        TaskContext nextTaskContext = endPreTask(preContext, execute);
        // The context is null when the waiting list was empty or when no executing slot became
        // free.
        if(Objects.nonNull(nextTaskContext)){
            // come in the queue, execute it
            execute.execute(nextTaskContext);
        }
    }

    /**
     * Reports status NORMAL both for an executing task and for an id found in neither list. It
     * reports WAITING with a position only for a waiting task. It throws when the lock is not
     * obtained. Unlike startTask, it does not run checkParams on its arguments.
     */
    @Override
    public QueueTaskStatus queueTaskStatus(String taskId, String tenantKey, String employeeId) {
        TaskContext taskContext = TaskContext.builder()
                .taskId(taskId).tenantKey(tenantKey).employeeId(employeeId).build();
        QueueTaskStatus.QueueTaskStatusBuilder status =  QueueTaskStatus.builder();
        EiSpringBeanBridge bridge =  EiSpringBeanBridge.getBridge();
        LockUtil lockUtil = bridge.getLockUtil();
        String lockKey = getLockAndQueueName(TENANT_TASK_QUEUE_LOCK, taskContext);
        boolean locked = lockUtil.tryLock(lockKey);
        try {
            if(!locked){
                throw new RuntimeException(" task queue query lock fail ");
            }
            LinkedList<TaskContext> waitQueue = getTaskQueue(taskContext ,TENANT_WAITING_TASK_QUEUE);
            LinkedList<TaskContext> exeQueue = getTaskQueue(taskContext, TENANT_EXECUTING_TASK_QUEUE);
            TaskContext waitTask = getTaskByTag(taskId, waitQueue);
            TaskContext exeTask = getTaskByTag(taskId, exeQueue);
            // The same id must never be in both lists; if it is, the method fails instead of
            // picking one.
            if(Objects.nonNull(waitTask) && Objects.nonNull(exeTask)){
                throw new RuntimeException(" taskId exist two status");
            }
            status.status(TASK_QUEUE_NORMAL);
            if(Objects.nonNull(waitTask)){
                status.status(TASK_QUEUE_WAITING);
                status.msg(SystemEnv.getHtmlLabelName(256239L, "当前合计任务数量") + ":" + (exeQueue.size() + waitQueue.size()) + ","
                        + SystemEnv.getHtmlLabelName(256240L, "您排在") + ":" +
                        (exeQueue.size()  + waitQueue.indexOf(waitTask) + 1) + SystemEnv.getHtmlLabelName(256241L, "位"));
            }
        }finally {
            if(locked){
                lockUtil.unLock(lockKey);
            }
        }
        return status.build();
    }

    /**
     * end pre task
     * @param preContext
     * @param execute
     * @return next task moved from the waiting queue, or null
     */
    private TaskContext endPreTask(TaskContext preContext, NextTaskExecute execute) {
        // Removes every executing entry whose id matches the ended task, ignoring case, by
        // building a new filtered list. When that leaves a free slot, it polls the head of the
        // waiting list, appends it to the executing list, and saves both lists. Example: with a
        // maximum of 2, executing [x, y] and waiting [z], ending x gives executing [y, z] and an
        // empty waiting list, and z is returned.
        TaskContext nextTaskContext = null;
        EiSpringBeanBridge bridge = EiSpringBeanBridge.getBridge();
        LockUtil lockUtil = bridge.getLockUtil();
        EiTaskQueueConfig taskQueueConfig = bridge.getTaskQueueConfig();
        String lockQueueKey = getLockAndQueueName(TENANT_TASK_QUEUE_LOCK, preContext);
        boolean queueLocked = lockUtil.tryLock(lockQueueKey);
        try {
            if(!queueLocked){
                throw new RuntimeException("end task lock fail");
            }
            LinkedList<TaskContext> waitQueue = getTaskQueue(preContext, TENANT_WAITING_TASK_QUEUE);
            LinkedList<TaskContext> executingQueue = getTaskQueue(preContext, TENANT_EXECUTING_TASK_QUEUE);
            // remove pre task context
            executingQueue = executingQueue.stream()
                    .filter(item -> !preContext.getTaskId().equalsIgnoreCase(item.getTaskId()))
                    .collect(Collectors.toCollection( LinkedList::new));
            // have execute size
            if(executingQueue.size() < taskQueueConfig.getExeTaskMaxSize()){
                // get next task execute
                nextTaskContext = waitQueue.poll();
                // add next task to exe queue
                if(Objects.nonNull(nextTaskContext)){
                    executingQueue.add(nextTaskContext);
                }
                // save task context
                saveTaskQueue(preContext, TENANT_EXECUTING_TASK_QUEUE, executingQueue);
                // The waiting list must be saved too, because poll removed its head.
                saveTaskQueue(preContext, TENANT_WAITING_TASK_QUEUE, waitQueue);
            }
        }finally {
            if(queueLocked){
                lockUtil.unLock(lockQueueKey);
            }
        }
        return nextTaskContext;
    }


    /**
     *  task queue  method
     * @param context
     * @param prefix
     * @param taskQueue
     */
    abstract void saveTaskQueue(TaskContext context, String prefix, LinkedList<TaskContext> taskQueue);
    /**
     * Implementations must return a non-null list, since every caller calls size, stream or add on
     * the result without a null check.
     */
    abstract LinkedList<TaskContext> getTaskQueue(TaskContext context, String prefix);


    /**
     * check task context
     * @param taskContext
     */
    private void checkParams(TaskContext taskContext) {
        // Spring Assert.notNull throws IllegalArgumentException. These checks also keep the
        // equalsIgnoreCase calls on taskId and employeeId from being made on null.
        Assert.notNull(taskContext, "task queue check context not allow null");
        Assert.notNull(taskContext.getTaskId(), "task queue check context[taskId] not allow null");
        Assert.notNull(taskContext.getEmployeeId(), "task queue check context[employeeId] not allow null");
        Assert.notNull(taskContext.getTenantKey(), "task queue check context[tenantKey] not allow null");
    }


    /**
     * find the first task of the given employee in the queue
     * @param employeeId
     * @param taskQueue
     * @return match
     */
    private TaskContext getTaskByUser(String employeeId,LinkedList<TaskContext> taskQueue) {
        // The given employeeId is the receiver of the comparison, so entries with a null employee
        // id simply do not match. The first match in list order is returned, or null if there is
        // none.
        return taskQueue
                .stream()
                .filter(item -> employeeId.equalsIgnoreCase(item.getEmployeeId()))
                .findFirst().orElse(null);
    }

    /**
     * find the first task with the given task id in the queue
     * @param taskId
     * @param taskQueue
     * @return match
     */
    private TaskContext getTaskByTag(String taskId,LinkedList<TaskContext> taskQueue) {
        // This works the same way as getTaskByUser but matches on task id, ignoring case.
        return taskQueue
                .stream()
                .filter(item -> taskId.equalsIgnoreCase(item.getTaskId()))
                .findFirst().orElse(null);
    }

    /**
     * Builds "prefix:tenantKey", for example "tenant_task_queue_lock:t1". When isLimitTenantKey is
     * false the suffix is empty, so every tenant shares one lock and one pair of lists.
     */
    String getLockAndQueueName(String prefix, TaskContext taskContext){
        EiTaskQueueConfig queueConfig = EiSpringBeanBridge.getBridge().getTaskQueueConfig();
        return prefix + ":"
                + (queueConfig.isLimitTenantKey() ? taskContext.getTenantKey() : "");
    }
}
