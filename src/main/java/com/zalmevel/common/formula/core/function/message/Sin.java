/*
 * Holds two numeric functions. The outer one converts a single angle from degrees to radians and
 * returns its sine. The nested one multiplies any number of Double parameters in BigDecimal. Both
 * return PARAM_ERROR on a bad argument count and ERROR when a cast or the computation throws.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @类名: Sin
 * @说明: 三角函数（正弦）将角度制转换为弧度制后求正弦值
 */
public class Sin implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * 该函数接受一个参数，Double类型且为角度制的值
     * @param params 参数列表（角度值）
     * @return 函数执行结果
     */
    @Override
    public FuncResult<Double> calculate(Object... params) {
        if(params == null || params.length != 1){
            logger.error("Sum函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        Double result = 0.0;
        try {
            // A non-Double value throws ClassCastException, and null fails when it is unboxed for
            // toRadians; both become ERROR.
            Double param = (Double) params[0];
            Double radians = Math.toRadians(param);
            // Example: 90.0 becomes π/2 and gives 1.0. Results carry double rounding, so 30.0
            // gives a value just below 0.5.
            result = Math.sin(radians);
        }catch (Exception e){
            logger.error("Sin函数计算错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }

        return FuncResult.success(result);
    }

    /**
     * @类名: Product
     * @说明: 数组乘积函数
     */
    public static class Product implements Function {

        private final Logger logger = LoggerFactory.getLogger(this.getClass());

        /**
         * PRODUCT 函数目前接受不固定个数参数且最少一个参数
         * @param params 参数列表,目前参数类型只支持Double
         * @return 函数执行结果
         */
        @Override
        public FuncResult<Double> calculate(Object... params) {
            if(params == null || params.length <= 0){
                logger.error("Product函数参数错误,参数：{}",params);
                return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
            }
            // Starting from 1 means a single parameter comes back as its own value.
            BigDecimal product = BigDecimal.ONE; // 初始乘积  1
            List<Double> doubleList= new ArrayList<>();
            try {
                for (Object param : params){
                    Double temp = (Double) param;
                    doubleList.add(temp);
                }
                for(Double value : doubleList){
                    // valueOf goes through the double's shortest decimal text, so 0.1 × 0.2
                    // multiplies exactly to 0.02 before the final doubleValue. Plain double
                    // arithmetic would give 0.020000000000000004 instead.
                    BigDecimal factor = BigDecimal.valueOf(value);
                    product = product.multiply(factor);
                }
            }catch (Exception e){
                logger.error("Product函数计算错误,参数：{}",params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(product.doubleValue());
        }
    }

}
