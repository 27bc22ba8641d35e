/*
 * Passes the outcome of a value check from the checker to its caller. It carries a success flag, a
 * message, optional detail lines and any matched data, and every field stays mutable after
 * construction.
 */
package com.zalmevel.common.form.component.base;

import java.io.Serializable;

/**
 * Result of a value check: passed or not, the message, and the data the check matched.
 */
public class CheckMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;
    private String message;
    private String[] messageDetail;
    private Object data;

    /**
     * Leaves success false and every other field null, so a bare instance reads as a failed check.
     */
    public CheckMessage() {
    }

    public CheckMessage(boolean success) {
        this.success = success;
    }

    public CheckMessage(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Reads the same flag as isSuccess. Both accessors stay in step because they share one field.
     */
    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(String[] messageDetail) {
        this.messageDetail = messageDetail;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
