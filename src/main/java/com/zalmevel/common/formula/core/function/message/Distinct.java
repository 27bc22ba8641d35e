/*
 * Merges all non-list arguments into one comma-separated text with duplicates removed. String
 * arguments go through handlerStringData: it keeps JSON object text as is, replaces JSON array
 * text with an array of its distinct elements, and keeps any other text unchanged. Non-string
 * arguments go into the set directly. Because a HashSet collects the values, output order is not
 * tied to argument order.
 */
package com.zalmevel.common.formula.core.function.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

public class Distinct implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (null != params && params.length > 0) {
            //Set集合去重
            Set<Object> set = new HashSet<>();
            String finalText = "";
            try {
                for (Object param : params) {
                    //参数不是集合才进行操作
                    if (!(param instanceof List)) {
                        if (param instanceof String) {
                            handlerStringData((String) param, set);
                        } else {
                            set.add(param);
                        }
                    }
                }
                // The first item starts the text and each later one is appended after a comma, so
                // "a", "b", "a" yields "a,b" in some order.
                for (Object item : set) {
                    if (!ObjectUtils.isEmpty(finalText)) {
                        finalText = String.join(",", finalText, String.valueOf(item));
                    } else {
                        finalText = String.valueOf(item);
                    }
                }
            } catch (Exception e) {
                logger.error("Distinct函数计算错误,参数：{}", params);
                logger.error("Exception:{}", EsbUtil.getStackMsg(e));
                return FuncResult.fail(FuncResultCodeEnum.ERROR);
            }
            return FuncResult.success(finalText);
        } else {
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
    }

    /**
     * 处理字符串数据
     *
     * @param param 字符串参数
     * @param set   set集合
     */
    private void handlerStringData(String param, Set<Object> set) {
        if (param == null) {
            return;
        }
        Object objectValue = getObjectValue(param);
        if (objectValue instanceof JSONObject) {
            set.add(param);
        } else if (objectValue instanceof JSONArray) {
            JSONArray array = (JSONArray) objectValue;
            // 去重后的元素
            Set<Object> tempSet = new HashSet<>();
            for (int i = 0; i < array.size(); i++) {
                tempSet.add(array.get(i));
            }
            try {
                // 尝试转换为json数组保存，失败则保存json字符串
                JSONArray jsonArray = new JSONArray();
                jsonArray.addAll(tempSet);
                set.add(jsonArray);
            } catch (Exception e) {
                // If building the JSONArray throws, the distinct elements are stored as their JSON
                // text instead.
                set.add(JSON.toJSONString(tempSet));
            }
        } else {
            set.add(param);
        }
    }

    /**
     * 字符串转对象
     *
     * @param strValue 字符串值
     * @return 特定对象
     */
    private Object getObjectValue(String strValue) {
        Object param = null;
        if (StringUtils.isNotEmpty(strValue)) {
            try {
                // 尝试按json解析
                param = JSON.parseObject(strValue, Object.class);
            } catch (Exception e) {
                // Text that fails JSON parsing is returned unchanged, so the caller stores it as a
                // plain string.
                param = strValue;
            }
        } else {
            param = strValue;
        }
        return param;
    }
}
