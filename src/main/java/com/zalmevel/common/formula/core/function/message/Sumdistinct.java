/*
 * Three formula functions over an argument array: the outer class counts the distinct numeric
 * arguments, the nested Sum adds them, and the nested Length measures a single string or list or
 * otherwise counts the arguments. The outer class and Sum reject a null or empty array with
 * PARAM_ERROR and turn any exception into ERROR, logging the arguments. Length returns null
 * instead of a failure result when the array is null or an exception occurs. Each class has only
 * its own logger and shares no state with the others.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Returns the number of distinct argument values, not a total of them.
 */
public class Sumdistinct implements Function {


    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if(params ==null || params.length <=0){
            logger.error("Sumdistinct函数参数错误,参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        // HashSet removes duplicates using Double.equals, so (1.0, 1.0, 2.0) gives a count of 2,
        // and a null argument counts as one more distinct value.
        Set<Double> set = new HashSet();
        try{
            for (Object param : params) {
                // Any argument that is not a Double, such as an Integer 3, throws
                // ClassCastException, and the catch below turns it into an ERROR result.
                Double temp = (Double)param;
                set.add(temp);
            }
            return  FuncResult.success(set.size());
        }catch (Exception e){
            logger.error("Sumdistinct函数计算错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }

    }
    public static class Sum implements Function {

        /**
         * 日志
         */
        private final Logger logger = LoggerFactory.getLogger(getClass());

        @Override
        public FuncResult<Double> calculate(Object... params) {
            if(params ==null || params.length <=0){
                logger.error("Sum函数参数错误,参数：{}",params);
                return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
            }
            // Each value goes through BigDecimal.valueOf, which uses the double's shortest decimal
            // text, so 0.1 + 0.2 adds to exactly 0.3 before the single conversion back to double.
            BigDecimal sum = BigDecimal.ZERO;
            try{
                for (Object param : params) {
                    // A non-Double argument fails the cast, and a null one fails when it is
                    // unboxed for valueOf; both end in the ERROR result.
                    Double temp = (Double)param;
                    BigDecimal value = BigDecimal.valueOf(temp);
                    sum = sum.add(value);
                }
            }catch (Exception e){
                logger.error("Sum函数计算错误,参数：{}",params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }

            return FuncResult.success(sum.doubleValue());
        }
    }

    public static class Length implements Function {

        /**
         * 日志
         */
        private final Logger logger = LoggerFactory.getLogger(getClass());

        @Override
        public FuncResult<Integer> calculate(Object... params) {
            // A null array yields null rather than a FuncResult, so callers must check for null.
            if(params ==null){
                logger.error("Length函数参数错误，参数：{}",params);
                return null;
            }else {
                // 处理数组部分
                if(params.length != 1 || !(params[0] instanceof String || params[0] instanceof List)){
                    // Counts the arguments. A single string or list argument is measured
                    // below instead.
                    return FuncResult.success(params.length);
                }else{
                    try {
                        Object param = params[0];
                        // Examples: ("abc") gives 3, (a list of 4 items) gives 4, and ("a", "b")
                        // gives 2 from the argument-count branch above.
                        if(String.class.isInstance(param)){
                            String stringParam = (String)param;
                            return FuncResult.success(stringParam.length());
                        }else if(List.class.isInstance(param)){
                            List listParam = (List)param;
                            return FuncResult.success(listParam.size());
                        }else{
                            return null;
                        }
                    }catch (Exception e){
                        logger.error("Length函数参数错误,参数：{}",params);
                        logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                        return null;
                    }

                }
            }
        }
    }
}
