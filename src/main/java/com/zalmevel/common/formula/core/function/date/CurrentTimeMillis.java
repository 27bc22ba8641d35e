/*
 * Returns the current epoch time in milliseconds by default, or in whole seconds when the first
 * argument is exactly "Seconds".
 */
package com.zalmevel.common.formula.core.function.date;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * CurrentTimeMillis 获取系统当前毫秒数
 *
 */
public class CurrentTimeMillis implements Function {
    private final Logger logger = LoggerFactory.getLogger(getClass());


    @Override
    public FuncResult<Object> calculate(Object... objects) {
        String key = "";
        // ObjectUtils.isEmpty is true for a null or zero-length array, so a call with no arguments
        // keeps key empty and returns milliseconds.
        if (!ObjectUtils.isEmpty(objects)) {
            if (!String.class.isInstance(objects[0])) {
                logger.error("第一个参数类型错误");
                return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(), "参数类型错误");
            }
            key = (String) objects[0];
        }
        if ("Seconds".equals(key)) {
            // Integer division truncates, so 1,999 ms becomes 1.
            return FuncResult.success(System.currentTimeMillis() / 1000);
        }
        return FuncResult.success(System.currentTimeMillis());
    }
}
