package com.zalmevel.common.formula.util;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * ESB工具方法
 *
 */
public class EsbUtil {

    /**
     * @Description 获取异常 ={@link org.apache.commons.lang3.exception.ExceptionUtils#getStackTrace}
     */
    @Deprecated
    public static String getStackMsg(Exception e) {
        // Same result as ExceptionUtils.getStackTrace, which new code can call directly.
        return ExceptionUtils.getStackTrace(e);
    }

    /** Null, an empty text, and an empty collection, map or array are empty. */
    public static boolean isEmpty(Object value) {
        return Utils.isEmpty(value);
    }

    public static boolean isNotEmpty(Object value) {
        return Utils.isNotEmpty(value);
    }
}
