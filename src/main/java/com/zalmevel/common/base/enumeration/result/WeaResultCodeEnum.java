package com.zalmevel.common.base.enumeration.result;

/**
 * The codes a route answers with, the HTTP status numbers of the same meaning.
 */
public enum WeaResultCodeEnum {

    SUCCESS(200),
    BAD_REQUEST(400),
    CONFLICT(409),
    ERROR(500);

    private final int code;

    WeaResultCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
