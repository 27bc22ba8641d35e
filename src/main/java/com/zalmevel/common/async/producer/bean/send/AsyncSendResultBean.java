package com.zalmevel.common.async.producer.bean.send;

import java.io.Serializable;

/**
 * The answer of AsyncClient.send and broadCast: status true when the message went to the broker;
 * a failed send names its queue or topic.
 */
public class AsyncSendResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean status;

    private String queue;

    public static AsyncSendResultBean success() {
        AsyncSendResultBean bean = new AsyncSendResultBean();
        bean.status = true;
        return bean;
    }

    public static AsyncSendResultBean fail(String queue) {
        AsyncSendResultBean bean = new AsyncSendResultBean();
        bean.status = false;
        bean.queue = queue;
        return bean;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /** The queue or topic of a failed send; null on success. */
    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }
}
