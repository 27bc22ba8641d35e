package com.zalmevel.common.async.consumer.bean.listener;

import java.io.Serializable;

/**
 * What a listener method answers for a consumed message: status true when it handled it. The
 * RabbitMQ consumers acknowledge the message only then; otherwise it is rejected.
 */
public class AsyncListenerResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status = false;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
