/*
 * Builds a comma-separated list of single-quoted values from the arguments and returns it in a
 * FuncResult. An argument that parses as a JSON array is expanded into its elements, and each
 * element is quoted on its own. Other non-empty arguments are quoted whole. With no arguments, or
 * if any step throws (the exception is logged), an ERROR failure is returned. If every argument is
 * skipped, the success value is the empty string.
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
 * @Description 将参数（含JSON数组中的元素）逐项加单引号后以逗号拼接
 */
public class ListToString implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Same test as Contact uses: non-blank text that fastjson parses to a non-null JSONArray, with
     * any parse error giving false.
     */
    public static boolean isJsonArray(String content) {
        if(StringUtils.isBlank(content)) {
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
                        JSONArray array = JSONArray.parseArray(String.valueOf(param));

                        for (Object bean : array) {
                            String s = "\'" + bean + "\'";
                            // An empty accumulator marks the first value, so no leading comma is
                            // written; the array string [1,2] alone yields '1','2'.
                            if ("".equals(finalText)) {
                                finalText = s;
                            } else {
                                finalText = String.join(",",finalText,s);
                            }
                        }
                    } else if(!ObjectUtils.isEmpty(param)){
                        // Only arguments that Spring's ObjectUtils.isEmpty finds non-empty get
                        // here, so empty strings, collections and maps add nothing; elements
                        // inside a JSON array get no such check, so an empty element still adds
                        // ''.
                        String s = "\'" + param + "\'";
                        if ("".equals(finalText)) {
                            finalText = s;
                        }else {
                            finalText = String.join(",",finalText,s);
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("ListToString函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(finalText);
        }

        return FuncResult.fail(FuncResultCodeEnum.ERROR);
    }

}
