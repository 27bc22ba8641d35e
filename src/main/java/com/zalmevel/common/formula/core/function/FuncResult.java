/*
 * Wraps a formula function's outcome as a code, a message and a value. The static factories take
 * the code and message from FuncResultCodeEnum and carry data only on success, so callers check
 * getCode against 200 before using getData.
 */
package com.zalmevel.common.formula.core.function;

/**
 * 函数计算结果: the code (200 on success), a message and the value.
 */
public class FuncResult<T> {

    private int code;

    private String msg;

    private T data;

    /**
     * Leaves code at 0, which matches no FuncResultCodeEnum entry, until the setters fill it.
     */
    public FuncResult() {
    }

    public FuncResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static <T> FuncResult<T> success(T data) {
        return new FuncResult<>(FuncResultCodeEnum.SUCCESS.getCode(), FuncResultCodeEnum.SUCCESS.getMsg(), data);
    }

    public static <T> FuncResult<T> fail(FuncResultCodeEnum codeEnum) {
        return new FuncResult<>(codeEnum.getCode(), codeEnum.getMsg(), null);
    }

    public static <T> FuncResult<T> fail(int code, String msg) {
        return new FuncResult<>(code, msg, null);
    }

    /**
     * Keeps ERROR's 500 code but replaces its message with the caller's text.
     */
    public static <T> FuncResult<T> fail(String msg) {
        return new FuncResult<>(FuncResultCodeEnum.ERROR.getCode(), msg, null);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
