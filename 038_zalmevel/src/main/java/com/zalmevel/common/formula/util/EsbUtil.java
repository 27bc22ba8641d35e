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

}
