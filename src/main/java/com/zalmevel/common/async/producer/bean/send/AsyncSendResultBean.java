package com.zalmevel.common.async.producer.bean.send;

import java.io.Serializable;

/**
 * The outcome of sending one asynchronous message: sent, or not sent to the named queue or topic.
 */
public class AsyncSendResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean success;

    private final String queue;

    private AsyncSendResultBean(boolean success, String queue) {
        this.success = success;
        this.queue = queue;
    }

    public static AsyncSendResultBean success() {
        return new AsyncSendResultBean(true, null);
    }

    public static AsyncSendResultBean fail(String queue) {
        return new AsyncSendResultBean(false, queue);
    }

    public boolean isSuccess() {
        return success;
    }

    /** The queue or topic that a failed message was meant for. */
    public String getQueue() {
        return queue;
    }
}
