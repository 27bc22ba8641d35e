package com.zalmevel.common.hrm.exception;

import java.util.Arrays;

/**
 * A business error of the personnel module: its message (or code) and the values that go with it.
 */
public class HrmBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String msg;

    private final Object[] args;

    public HrmBizException(String msg) {
        this(msg, null);
    }

    public HrmBizException(String msg, Object[] args) {
        super(args == null || args.length == 0 ? msg : msg + " " + Arrays.toString(args));
        this.msg = msg;
        this.args = args;
    }

    /** The message (or code) the error was raised with. */
    public String getMsg() {
        return msg;
    }

    public Object[] getArgs() {
        return args;
    }
}
