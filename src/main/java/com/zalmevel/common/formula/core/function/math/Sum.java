/*
 * Adds up numeric arguments. Any argument whose string form parses as a JSON array is flattened,
 * so its elements are added one by one. Values are accumulated as BigDecimal and converted to
 * double only at the end. An unparseable value gives ERROR, and null or empty input gives
 * PARAM_ERROR.
 */
package com.zalmevel.common.formula.core.function.math;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Sum implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Blank text is rejected before parsing; otherwise the text counts as an array only if
     * fastjson parses it without throwing.
     */
    public static boolean isJsonArray(String content) {
        if (StringUtils.isBlank(content)) {
            return false;
        }
        try {
            JSONArray.parseArray(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public FuncResult<Double> calculate(Object... params) {
        if (null != params && params.length > 0) {
            BigDecimal sum = BigDecimal.ZERO;
            try {
                for (Object param : params) {
                    // 如果是json数组，则循环取数并累加计算
                    if (isJsonArray(String.valueOf(param))) {
                        // The array text is parsed a second time here to read its elements. For
                        // "[1,2.5]" and 3, the array adds 1 and 2.5 and the plain argument adds 3,
                        // giving 6.5.
                        JSONArray array = JSONArray.parseArray(String.valueOf(param));
                        for (Object bean : array) {
                            Double temp = Double.valueOf(String.valueOf(bean));
                            // BigDecimal.valueOf uses the double's shortest decimal form, so 0.1
                            // plus 0.2 sums to exactly 0.3 rather than the binary double sum.
                            BigDecimal value = BigDecimal.valueOf(temp);
                            sum = sum.add(value);
                        }
                    } else {
                        Double temp = Double.valueOf(String.valueOf(param));
                        BigDecimal value = BigDecimal.valueOf(temp);
                        sum = sum.add(value);
                    }
                }
            } catch (Exception e) {
                logger.error("Sum函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(sum.doubleValue());
        } else {
            logger.error("Sum函数参数错误,参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }

}
