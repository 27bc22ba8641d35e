/*
 * Drives the Spring-wired TaskQueue through its three calls: startTask answers NORMAL, WAITING or
 * EXIST, queueTaskStatus reports on one task, and finishTask ends a task and hands each task it
 * moves up to a callback. JUnit builds a fresh test instance per test method, so each test gets a
 * new tenant key and works on an empty queue of its own. Status messages are matched by regex on
 * two numbers: first the count of tasks in the queue, then the place of the task asked about.
 */
package com.zalmevel.common.ei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.ei.taskqueue.QueueTaskStatus;
import com.zalmevel.common.ei.taskqueue.TaskContext;
import com.zalmevel.common.ei.taskqueue.TaskQueue;
import com.zalmevel.common.ei.taskqueue.TaskQueueAbstract;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** The EI task queue (two tasks at a time, one per employee, the rest waiting in order), kept in the cache per tenant. */
@SpringBootTest(properties = "weaver.ebuilder.installer.task.queue.limitTk=true")
class TaskQueueTest {

    @Autowired
    private TaskQueue taskQueue;

    private final String tenant = "t" + IdGenerator.generate();

    /**
     * All calls in one test share the instance's tenant, so they land in the same queue.
     */
    private TaskContext task(String taskId, String employeeId) {
        return TaskContext.builder().taskId(taskId).employeeId(employeeId).tenantKey(tenant).build();
    }

    @Test
    void tasksBeyondTheLimitWaitAndStartInOrderWhenOneEnds() {
        assertEquals(TaskQueueAbstract.TASK_QUEUE_NORMAL, taskQueue.startTask(task("t1", "e1")).getStatus());
        assertEquals(TaskQueueAbstract.TASK_QUEUE_NORMAL, taskQueue.startTask(task("t2", "e2")).getStatus());
        // t1 and t2 already fill both running slots, so t3 and t4 go to the waiting line.
        assertEquals(TaskQueueAbstract.TASK_QUEUE_WAITING, taskQueue.startTask(task("t3", "e3")).getStatus());
        assertEquals(TaskQueueAbstract.TASK_QUEUE_WAITING, taskQueue.startTask(task("t4", "e4")).getStatus());
        QueueTaskStatus status = taskQueue.queueTaskStatus("t4", tenant, "e4");
        assertEquals(TaskQueueAbstract.TASK_QUEUE_WAITING, status.getStatus());
        // t4 is fourth of four tasks, so both numbers read 4; the comma after the first and \D*
        // after the second stop a longer number such as 40 from matching.
        assertTrue(status.getMsg().matches(".*:4,.*:4\\D*"), status.getMsg());

        List<TaskContext> started = new ArrayList<>();
        // Ending t2 frees a slot; the callback gets t3, the first waiting task, which then reports
        // NORMAL.
        taskQueue.finishTask(task("t2", "e2"), started::add);
        assertEquals("t3", started.get(0).getTaskId());
        assertEquals(TaskQueueAbstract.TASK_QUEUE_NORMAL, taskQueue.queueTaskStatus("t3", tenant, "e3").getStatus());
        // With t2 gone three tasks remain (t1, t3, t4), so t4 is now third of three.
        assertTrue(taskQueue.queueTaskStatus("t4", tenant, "e4").getMsg().matches(".*:3,.*:3\\D*"));
    }

    @Test
    void anEmployeeWithATaskInTheQueueIsToldWhereItStands() {
        taskQueue.startTask(task("a1", "e1"));
        taskQueue.startTask(task("a2", "e2"));
        taskQueue.startTask(task("a3", "e3"));
        // e1 already holds a1, so a4 is not queued: the reply is EXIST with a1's context, three
        // tasks in all and a1 at place 1.
        QueueTaskStatus running = taskQueue.startTask(task("a4", "e1"));
        assertEquals(TaskQueueAbstract.TASK_QUEUE_EXIST, running.getStatus());
        assertEquals("a1", running.getContext().getTaskId());
        assertTrue(running.getMsg().matches(".*:3,.*:1\\D*"), running.getMsg());
        // This employee id differs from e3 only in case, yet the test expects e3's task a3 back,
        // at place 3 of 3.
        QueueTaskStatus waiting = taskQueue.startTask(task("a5", "E3"));
        assertEquals("a3", waiting.getContext().getTaskId());
        assertTrue(waiting.getMsg().matches(".*:3,.*:3\\D*"), waiting.getMsg());
    }

    @Test
    void aTaskStartedAgainKeepsItsOnePlace() {
        taskQueue.startTask(task("b1", "e1"));
        taskQueue.startTask(task("b2", "e2"));
        assertEquals(TaskQueueAbstract.TASK_QUEUE_WAITING, taskQueue.startTask(task("b3", "e3")).getStatus());
        // A second start of b3 leaves the total at 3, so the same task never takes two places.
        assertEquals(TaskQueueAbstract.TASK_QUEUE_WAITING, taskQueue.startTask(task("b3", "e3")).getStatus());
        assertTrue(taskQueue.queueTaskStatus("b3", tenant, "e3").getMsg().matches(".*:3,.*:3\\D*"));
    }

    @Test
    void aTaskWithoutItsIdsIsRefused() {
        // A start without a task id, and a finish without a tenant key, are both expected to throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> taskQueue.startTask(task(null, "e1")));
        assertThrows(IllegalArgumentException.class, () -> taskQueue.finishTask(TaskContext.builder().taskId("x").employeeId("e1").build(), c -> { }));
    }
}
