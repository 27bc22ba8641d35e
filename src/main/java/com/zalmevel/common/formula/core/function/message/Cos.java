/*
 * Returns the cosine of a single angle given in degrees; anything other than exactly one argument
 * gives PARAM_ERROR.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cos implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Double> calculate(Object... params) {
        if (null != params && params.length == 1) {
            Double result = 0.0;
            try {
                // The argument must already be a Double. An Integer or a String throws
                // ClassCastException, and a null fails on unboxing; both end in ERROR.
                Double param = (Double) params[0];
                //角度转换为弧度
                Double radians = Math.toRadians(param);
                // For 60 degrees the result is about 0.5, with floating-point rounding from the
                // degree-to-radian conversion.
                result = Math.cos(radians);
            } catch (Exception e) {
                logger.error("Cos函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(result);
        } else {
            logger.error("Cos函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }
}
