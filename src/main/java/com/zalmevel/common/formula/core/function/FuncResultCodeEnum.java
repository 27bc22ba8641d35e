package com.zalmevel.common.formula.core.function;

/**
 * 函数计算结果码: 200 is success; the others say why a function gave no value.
 */
public enum FuncResultCodeEnum {
    SUCCESS(200, "成功"),
    PARAM_ERROR(400, "参数错误"),
    MISMATCH(409, "参数不匹配"),
    ERROR(500, "计算错误");

    private final int code;
    private final String msg;

    FuncResultCodeEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
