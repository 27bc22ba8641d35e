package com.zalmevel.common.ei.taskqueue;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class TaskContext implements Serializable {

    /**
     * Changing this breaks deserialization of contexts that are already serialized.
     */
    private static final long serialVersionUID = -1315153947479922432L;

    /**
     * execute task record  per id
     */
    private String taskId;
    /**
     * operator per id
     */
    private String employeeId;
    /**
     * tenant per key
     */
    private String tenantKey;
    /**
     * you can add task param here {@link com.zalmevel.common.ei.taskqueue.NextTaskExecute}
     * can reverse task info
     */
    private Object taskParams;
}
