package com.zalmevel.common.formula.util;

/**
 * 参数工具: the same empty checks as Utils.
 */
public class ParamUtils {

    public static boolean isEmpty(Object value) {
        return Utils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return Utils.isNotEmpty(value);
    }
}
