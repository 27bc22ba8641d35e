/*
 * Computes the median of one or more Double parameters. It sorts a copy of them, then either picks
 * the middle value or averages the two middle values in BigDecimal. Any parameter that is not a
 * Double, or is null, makes the call return ERROR.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @类名: Median
 * @说明: 中位数函数
 */
public class Median implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * MEDIAN 函数目前接受不固定个数参数且最少一个参数
     * @param params 参数列表,目前参数类型只支持Double
     * @return 函数执行结果
     */
    @Override
    public FuncResult<Object> calculate(Object... params) {
        if(params == null || params.length <= 0){
            logger.error("Median函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        BigDecimal j = BigDecimal.ZERO;
        List<Double> total = new ArrayList<>();
        try {
            for (Object param : params){
                // The cast accepts only Double; an Integer such as 3 throws ClassCastException and
                // is reported as ERROR.
                Double temp = (Double) param;
                total.add(temp);
            }
            Collections.sort(total);
            int size = total.size();
            if(size%2==1) { //n为奇数取中间一个,n为偶数取中间两个的平均值
                // Odd count example: 3.0, 1.0, 2.0 sorts to [1.0, 2.0, 3.0], size 3, index 1,
                // result 2.0.
                j = BigDecimal.valueOf((total.get((size-1)/2)));
            } else {
                // Even count example: [1.0, 2.0, 3.0, 4.0] takes indices 1 and 2, so (2.0 + 3.0) /
                // 2 = 2.5. Dividing by 2 always ends in a finite decimal, so divide without a
                // rounding context cannot throw here.
                j = BigDecimal.valueOf(total.get((size)/2-1)).add(BigDecimal.valueOf(total.get(size/2))).divide(BigDecimal.valueOf(2));
            }
        }catch (Exception e){
            logger.error("Median函数计算错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
        return FuncResult.success(j.doubleValue());
    }
}
