package com.zalmevel.common.esearch.utils.exception;

/**
 * A business failure of a traced call, with its code and description.
 */
public class ESearchTraceLogException extends RuntimeException {

    private final int code;
    private final String desc;

    public ESearchTraceLogException(int code, String desc) {
        super(desc);
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
