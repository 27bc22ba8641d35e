/*
 * Argument guard that throws IllegalArgumentException with the given message as soon as any
 * parameter is empty by hutool's ObjectUtil.isEmpty test; an empty parameter list passes.
 */
package com.zalmevel.common.form.util.lang;

import cn.hutool.core.util.ObjectUtil;

import java.io.Serializable;

/**
 * 表单断言专用
 */
public class FormAssert implements Serializable {
    private static final long serialVersionUID = -1976863905209280616L;

    /**
     * 判空
     *
     * @param errorMessage 错误信息
     * @param params  校验对象
     */
    public static void notEmpty(String errorMessage, Object...params) throws IllegalArgumentException {
        for (Object param : params) {
            if (ObjectUtil.isEmpty(param)) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }
}
