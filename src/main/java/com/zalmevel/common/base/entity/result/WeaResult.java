package com.zalmevel.common.base.entity.result;

import java.io.Serializable;

/**
 * The common answer of a route: a code (200 when it went well), a message, the data and a status
 * flag that is true on success.
 */
public class WeaResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;
    private boolean status;
    private boolean showMsg;

    public WeaResult() {
    }

    public static <T> WeaResult<T> success(T data) {
        WeaResult<T> result = new WeaResult<>();
        result.code = SUCCESS_CODE;
        result.msg = "success";
        result.data = data;
        result.status = true;
        return result;
    }

    /** A successful answer with its data and the given message. */
    public static <T> WeaResult<T> success(T data, String msg) {
        WeaResult<T> result = success(data);
        result.msg = msg;
        return result;
    }

    /**
     * A failed answer: the ERROR code, the given message and status false. The error itself stays
     * in the server log; it is not sent to the caller.
     */
    public static <T> WeaResult<T> fail(String msg, Throwable e) {
        WeaResult<T> result = new WeaResult<>();
        result.code = com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum.ERROR.getCode();
        result.msg = msg;
        result.status = false;
        return result;
    }

    /** A failed answer: the ERROR code and the message. */
    public static <T> WeaResult<T> fail(String msg) {
        return fail(msg, (Throwable) null);
    }

    /** A failed answer with its code and message. */
    public static <T> WeaResult<T> fail(int code, String msg) {
        return fail(code, msg, null, false);
    }

    /** A failed answer: the ERROR code and the message; showMsg tells the page to show the message. */
    public static <T> WeaResult<T> fail(String msg, boolean showMsg) {
        WeaResult<T> result = fail(msg, (Throwable) null);
        result.showMsg = showMsg;
        return result;
    }

    /**
     * A failed answer with its code, message and data; showMsg tells the page to show the message.
     */
    public static <T> WeaResult<T> fail(int code, String msg, T data, boolean showMsg) {
        WeaResult<T> result = new WeaResult<>();
        result.code = code;
        result.msg = msg;
        result.data = data;
        result.status = false;
        result.showMsg = showMsg;
        return result;
    }

    /** A failed answer with its code and message; showMsg tells the page to show the message. */
    public static <T> WeaResult<T> fail(int code, String msg, boolean showMsg) {
        return fail(code, msg, null, showMsg);
    }

    /**
     * A failed answer with the code and name of the kind of failure. The error itself stays in the
     * server log; it is not sent to the caller.
     */
    public static <T> WeaResult<T> fail(com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum codeEnum, Throwable e) {
        return fail(codeEnum.getCode(), codeEnum.name(), null, false);
    }

    /** A failed answer with the code and name of the kind of failure; showMsg tells the page to show the message. */
    public static <T> WeaResult<T> fail(com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum codeEnum, boolean showMsg) {
        return fail(codeEnum.getCode(), codeEnum.name(), null, showMsg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setShowMsg(boolean showMsg) {
        this.showMsg = showMsg;
    }

    public boolean isShowMsg() {
        return showMsg;
    }

    public boolean isStatus() {
        return status;
    }
}
