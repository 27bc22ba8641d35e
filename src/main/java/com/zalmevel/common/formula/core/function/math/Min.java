/*
 * Returns the smallest of its arguments after parsing each one's string form as a Double. Any
 * unparseable argument gives ERROR, and null or empty input gives PARAM_ERROR; both are logged.
 */
package com.zalmevel.common.formula.core.function.math;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Min implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (null != params && params.length > 0) {
            List<Double> doubleList = new ArrayList<>();
            try {
                for (Object param : params) {
                    // Going through String.valueOf accepts both numbers and numeric text, e.g.
                    // "-4" and 1.5 both parse. A null argument becomes "null" and fails.
                    Double temp = Double.valueOf(String.valueOf(param));
                    doubleList.add(temp);
                }
            } catch (Exception e) {
                logger.error("Min函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            // Double.compareTo decides the order, so of -4, 1.5 and 0 the result is -4.
            Double min = Collections.min(doubleList);
            return FuncResult.success(min);
        } else {
            logger.error("Min函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }
}
