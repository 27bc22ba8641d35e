/*
 * Argument check for print parameters that fails fast with the caller's message.
 */
package com.zalmevel.common.print.util.lang;

import cn.hutool.core.util.ObjectUtil;

/**
 * 打印参数断言
 */
public class Assert {

    /**
     * 参数不能为空：null、空字符串、空集合/Map/数组都算空，任何一个为空即抛出 IllegalArgumentException(message)
     */
    public static void notEmpty(String message, Object... params) {
        if (params == null) {
            throw new IllegalArgumentException(message);
        }
        for (Object param : params) {
            // A string of only spaces is not empty here, so it passes the check.
            if (ObjectUtil.isEmpty(param)) {
                throw new IllegalArgumentException(message);
            }
        }
    }
}
