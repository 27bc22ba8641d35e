package com.zalmevel.common.ei.taskqueue;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Answer of the task queue: status (normal, exist, waiting, error), a message for the user and,
 * for exist, the employee's task already in the queue.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class QueueTaskStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String msg;
    private TaskContext context;
}
