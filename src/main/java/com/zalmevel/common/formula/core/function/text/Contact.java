/*
 * Joins every argument into one string with no separator and returns it in a FuncResult. An
 * argument whose text parses as a JSON array adds each of its elements in order, not the array
 * text. Any other argument adds its String.valueOf text. With no arguments, an ERROR failure is
 * returned. If any step throws, the exception is logged and an ERROR failure is returned.
 */
package com.zalmevel.common.formula.core.function.text;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * 文本链接
 * CONTACT
 */
public class Contact implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * True only for non-blank text that fastjson parses to a non-null JSONArray; a parse exception
     * is swallowed and reported as false.
     */
    public static boolean isJsonArray(String content) {
        if (StringUtils.isBlank(content)) {
            return false;
        }
        try {
            return JSONArray.parseArray(content) != null;
        } catch (Exception e) {
        }
        return false;
    }


    @Override
    public FuncResult<String> calculate(Object... params) {

        if (params != null && params.length > 0) {
            String finalText = "";
            try {
                for (Object param : params) {
                    if (isJsonArray(String.valueOf(param))) {
                        // The text is parsed a second time to reach the elements, so the argument
                        // ["a",1] turns a prior result p into pa1.
                        JSONArray array = JSONArray.parseArray(String.valueOf(param));
                        for (Object bean : array) {
                            finalText = String.join("", finalText, String.valueOf(bean));
                        }
                    } else {
                        String temp = String.valueOf(param);
                        if(!ObjectUtils.isEmpty(temp)){
                            finalText = String.join("", finalText, temp);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("Contact函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(finalText);
        }

        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }

}
