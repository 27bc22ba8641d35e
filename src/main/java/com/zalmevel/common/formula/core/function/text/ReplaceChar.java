/*
 * Replaces every literal occurrence of the second argument in the first with the third, and
 * returns the text in a FuncResult. Arguments are read by position and converted with
 * Util.null2String before String.replace runs, so no regular-expression meaning applies. An empty
 * argument list returns an ERROR failure. Fewer than three arguments make the index access throw,
 * which is logged and also yields ERROR.
 */
package com.zalmevel.common.formula.core.function.text;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;
import com.zalmevel.common.formula.util.Util;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 替换字符
 */
public class ReplaceChar implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Returns true whenever parseArray does not throw, without checking its result for null.
     */
    public static boolean isJsonArray(String content) {
        if(StringUtils.isBlank(content)) {
            return false;
        }
        try {
            JSONArray.parseArray(content);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public FuncResult<String> calculate(Object... params) {

        if (params != null && params.length > 0) {

            String finalText = "";
            try {
                finalText = Util.null2String(params[0]);
                String source = Util.null2String(params[1]);
                String target = Util.null2String(params[2]);
                // An empty source inserts the target around each character: abc with source empty
                // and target - becomes -a-b-c-.
                finalText = finalText.replace(source, target);
            } catch (Exception e) {
                logger.error("ReplaceChar函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(finalText);
        }

        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }

}
