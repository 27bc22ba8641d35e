/*
 * Returns the remainder of one Integer parameter divided by another, using Java's % operator, and
 * turns a bad cast or a zero divisor into ERROR.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @类名: Mod
 * @说明： 模数函数
 */
public class Mod implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 该函数接受两个参数，每个参数的类型为Integer
     * @param params 参数列表（参数0：被除数，参数1：除数）
     * @return 函数执行结果
     */
    @Override
    public FuncResult<Integer> calculate(Object... params) {
        if(params == null || params.length != 2){
            logger.error("Mod函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            // The cast unboxes only an Integer; a Long, Double or null throws and is reported as
            // ERROR.
            int dividend = (int) params[0];
            int divisor = (int) params[1];
            // The sign follows the dividend: 7 % 3 = 1, -7 % 3 = -1, 7 % -3 = 1. A divisor of 0
            // throws ArithmeticException and yields ERROR.
            return FuncResult.success(dividend % divisor);
        }catch (Exception e){
            logger.error("Mod函数计算错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
    }
}
