package com.zalmevel.common.base.errorcode.domain;

import java.io.Serializable;

/**
 * The error code handed out for a failure: the code, the message and the kind of exception behind
 * it.
 */
public class OutErrorCode implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    private String msg;

    private String exceptionName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExceptionName() {
        return exceptionName;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    @Override
    public String toString() {
        return "OutErrorCode{code='" + code + "', msg='" + msg + "', exceptionName='" + exceptionName + "'}";
    }
}
