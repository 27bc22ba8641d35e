/*
 * Returns the largest of its arguments after parsing each one's string form as a Double. An
 * unparseable or null argument gives ERROR, while null or empty input gives PARAM_ERROR and is
 * logged.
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

public class Max implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Double> calculate(Object... params) {
        if (null != params && params.length > 0) {
            List<Double> doubleList = new ArrayList<>();
            try {
                for (Object param : params) {
                    // String.valueOf lets numbers and numeric strings mix, so 3, "7.5" and 2.0 all
                    // parse. A null argument becomes the text "null", which fails to parse.
                    doubleList.add(Double.valueOf(String.valueOf(param)));
                }
            } catch (Exception e) {
                logger.error("Max函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            // Ordering follows Double.compareTo, so for 3, 7.5 and 2 the result is 7.5.
            Double max = Collections.max(doubleList);
            return FuncResult.success(max);
        } else {
            logger.error("Max函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }

}
