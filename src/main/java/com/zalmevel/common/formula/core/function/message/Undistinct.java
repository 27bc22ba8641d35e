/*
 * Returns, as one comma-separated string, each distinct string argument that occurs more than
 * once. The first pass counts every argument in a HashMap, and the second walks the map's keys and
 * appends those with a count above one. The output order follows the map's iteration order, not
 * the order of the arguments.
 */
package com.zalmevel.common.formula.core.function.message;

import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * 数组中重复出现的元素，以逗号拼接返回
 */
public class Undistinct implements Function {

    /**
     * 日志
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if(params ==null || params.length <=0){
            logger.error("Undistinct函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try{
            // Counts per distinct string. A repeated string only raises its existing count and
            // never adds a second key.
            Map<String, BigDecimal> map = new HashMap<>();
            String finalText = "";
            for (Object param : params) {
                // Every argument must be a String. Any other type ends in the catch block, which
                // returns a failure result.
                String item = (String)param;
                // Example: ("a", "b", "a", "c", "b") gives the counts a=2, b=2 and c=1, so the
                // result holds a and b in the map's key order.
                if(map.containsKey(item)){
                    // 根据key统计其数量
                    BigDecimal num = map.get(item).add(BigDecimal.ONE);
                    map.put(item,num);
                }else{
                    map.put(item,BigDecimal.ONE);
                }
            }
            for (String key : map.keySet()) {
                // compareTo returning 1 means the count is strictly greater than one.
                if((map.get(key).compareTo(BigDecimal.ONE) == 1)){
                    if(!ObjectUtils.isEmpty(finalText)){
                        // 非第一个。使用,分割
                        finalText =  String.join(",",finalText,key);
                    }else{
                        // 第一个直接赋值
                        finalText = key;
                    }
                }
            }
            // With no repeated argument the result is the empty string, still reported as success.
            return FuncResult.success(finalText);

        }catch (Exception e){
            logger.error("Undistinct函数计算错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            // A non-String argument fails the cast above and is reported as PARAM_ERROR rather
            // than ERROR.
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }
}
