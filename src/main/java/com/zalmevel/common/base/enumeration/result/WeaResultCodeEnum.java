package com.zalmevel.common.base.enumeration.result;

/**
 * The codes a route answers with, the HTTP status numbers of the same meaning.
 */
public enum WeaResultCodeEnum {

    SUCCESS(200, "success"),
    BAD_REQUEST(400, "bad request"),
    CONFLICT(409, "conflict"),
    ERROR(500, "error");

    private final int code;

    private final String msg;

    WeaResultCodeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /** The short text of the code. */
    public String getMsg() {
        return msg;
    }
}
