/*
 * Returns the character count of a single string argument. A non-string first argument gives
 * PARAM_ERROR with a type message, and null or empty input gives PARAM_ERROR.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Len implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (null != params && params.length > 0) {
            new HashSet<>();
            String finalText = "";
            try {
                // Only params[0] is examined and extra arguments are ignored. A null first
                // argument fails isInstance and is treated as a wrong type.
                if (String.class.isInstance(params[0])) {
                    finalText = (String) params[0];
                } else {
                    return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(), "参数类型错误");
                }
            } catch (Exception e) {
                logger.error("Len函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            // String.length counts UTF-16 code units, so "abc" gives 3 and a character outside the
            // Basic Multilingual Plane counts as 2.
            return FuncResult.success(finalText.length());
        } else {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }
}
