// Stands in for the ESB platform's answer to a triggered action flow (the ESB is another program of the suite): result code (200 is success), message and the flow's data.
package com.zalmevel.esb.api.entity;

import java.io.Serializable;

public class EsbResponseEntity<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resultCode;

    private String message;

    private T data;

    public EsbResponseEntity() {
    }

    public EsbResponseEntity(int resultCode, String message, T data) {
        this.resultCode = resultCode;
        this.message = message;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
