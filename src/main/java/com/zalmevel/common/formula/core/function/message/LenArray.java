/*
 * Counts the top-level elements of the first argument, accepting either a java List or text
 * holding a JSON array. Any other type, or text that is not a JSON array, gives ERROR, while null
 * or empty input gives PARAM_ERROR.
 */
package com.zalmevel.common.formula.core.function.message;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 获取数组元素个数
 */
public class LenArray implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (null != params && params.length > 0) {
            int size = 0;
            try {
                // A List is measured directly without inspecting its contents, so a nested list
                // counts as one element.
                if (List.class.isInstance(params[0])) {
                    List result = (List) params[0];
                    size = result.size();
                } else if (String.class.isInstance(params[0])) {
                    String jsonSrt = (String) params[0];
                    // The text is parsed once to check and again to count: "[1,[2,3]]" passes and
                    // gives 2, while blank text is rejected.
                    if (!isJsonArray(jsonSrt)) {
                        logger.error("LenArray函数计算错误,参数：{}", params);
                        return FuncResult.fail(FuncResultCodeEnum.ERROR);
                    }
                    JSONArray jsonList = JSONArray.parseArray(jsonSrt);
                    size = jsonList.size();
                } else {
                    logger.error("LenArray函数计算错误,参数：{}", params);
                    return FuncResult.fail(FuncResultCodeEnum.ERROR);
                }
            } catch (Exception e) {
                logger.error("LenArray函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(size);
        } else {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }

    /**
     * Blank text returns false without parsing; otherwise the text counts as a JSON array only
     * when fastjson's parseArray completes without throwing.
     */
    public static boolean isJsonArray(String content) {
        if (StringUtils.isBlank(content)) {
            return false;
        }
        StringUtils.isEmpty(content);
        try {
            JSONArray.parseArray(content);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
