/*
 * Averages any number of numeric arguments. Each argument's string form is parsed as a Double, the
 * values are summed exactly as BigDecimal, and the sum is divided by the argument count. Null or
 * empty input and any unparseable argument both yield an ERROR result.
 */
package com.zalmevel.common.formula.core.function.math;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.math.BigDecimal;
import java.math.MathContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Avg implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Double> calculate(Object... params) {
        if (null != params && params.length > 0) {
            BigDecimal sum = BigDecimal.ZERO;
            BigDecimal avg = BigDecimal.ZERO;
            try {
                for (Object param : params) {
                    Double temp = Double.valueOf(String.valueOf(param));
                    BigDecimal value = BigDecimal.valueOf(temp);
                    sum = sum.add(value);
                }
                // DECIMAL128 rounds to 34 digits, so a quotient that never terminates does not
                // throw. For 1, 1 and 2 the sum 4 divided by 3 gives 1.333… before conversion to
                // double.
                avg = sum.divide(BigDecimal.valueOf(params.length), MathContext.DECIMAL128);
            } catch (Exception e) {
                logger.error("Avg函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(avg.doubleValue());
        } else {
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
    }

}
