package com.zalmevel.common.hrm.exception;

import java.util.Arrays;

/**
 * A business failure of the personnel services: a message (or message code) and the values it
 * names, e.g. ("1001", {"安全级别最小值不能小于0"}) or (msg, {cause}).
 */
public class HrmBizException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    private final Object[] args;

    public HrmBizException(String message) {
        super(message);
        this.code = null;
        this.args = new Object[0];
    }

    public HrmBizException(String code, Object[] args) {
        super(args == null || args.length == 0 ? code : code + " " + Arrays.toString(args));
        this.code = code;
        this.args = args == null ? new Object[0] : args;
    }

    public String getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }
}
