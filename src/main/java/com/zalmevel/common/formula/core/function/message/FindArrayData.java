/*
 * Looks up records in a list of maps by key and value, and returns one match, all matches or a
 * single field of them. Arguments are positional: the data, the search key, the search value, an
 * optional policy and an optional return key. Fewer than three arguments, or any of the first
 * three empty by hutool's ObjectUtil.isEmpty, gives PARAM_ERROR. The data is round-tripped through
 * JSON into a list of maps, and matches are collected in input order. The policy then picks the
 * response, and the return key narrows it. Any exception, including data that is not a JSON array
 * of objects, ends in ERROR.
 */
package com.zalmevel.common.formula.core.function.message;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FindArrayData implements Function {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (null == params || params.length < 3) {
            logger.error("FindArrayData函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        if (ObjectUtil.isEmpty(params[0]) || ObjectUtil.isEmpty(params[1]) || ObjectUtil.isEmpty(params[2])) {
            logger.error("FindArrayData函数参数错误，参数：{}", params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        try {
            Object data = params[0];
            Object responseData = null;
            LinkedList<Map<String, Object>> resultList = new LinkedList<>();
            List<Map<String, Object>> targetData = new ArrayList<>();
            if (data != null) {
                // Serialising and re-parsing turns JSONArray or List data into plain maps of the
                // expected type.
                targetData = JSONObject.parseObject(JSON.toJSONString(data), new TypeReference<List<Map<String, Object>>>() {
                });
            }
            String searchKey = String.valueOf(params[1]);
            Object searchValue = params[2];
            String policy = params.length > 3 && ObjectUtil.isNotEmpty(params[3]) ? String.valueOf(params[3]) : null;
            String returnKey = params.length > 4 && ObjectUtil.isNotEmpty(params[4]) ? String.valueOf(params[4]) : null;
            if (targetData.size() > 0 && StringUtils.isNotEmpty(searchKey) && searchValue != null) {
                targetData.forEach(map -> {
                    // Matching uses searchValue.equals, so types must agree: the text "1" does not
                    // match a record holding the number 1.
                    if (searchValue.equals(map.get(searchKey))) {
                        resultList.add(map);
                    }
                });
            }
            if (StringUtils.isNotEmpty(policy)) {
                // Policy "1" returns the first match and "2" the last, each null when nothing
                // matched. Policy "3" returns an empty string, "4" the whole match list, and any
                // other value null.
                switch (policy) {
                    case "1":
                        if (resultList.size() > 0) {
                            responseData = resultList.getFirst();
                        }
                        break;
                    case "2":
                        if (resultList.size() > 0) {
                            responseData = resultList.getLast();
                        }
                        break;
                    case "3":
                        responseData = "";
                        break;
                    case "4":
                        responseData = resultList;
                        break;
                    default:
                        break;
                }
            } else {
                // With no policy the first match is taken. When nothing matched, getFirst throws
                // NoSuchElementException, which the catch turns into ERROR.
                responseData = resultList.getFirst();
            }
            // ObjectUtil treats an empty string and an empty list as empty, so policy "3", and
            // policy "4" with no matches, skip the return-key step.
            if (ObjectUtil.isNotEmpty(responseData) && StringUtils.isNotEmpty(returnKey)) {
                if (responseData instanceof List) {
                    // The JSONPath "['key']" applied to an array collects that property from every
                    // element, so a list of matching records becomes a list of their field values.
                    responseData = JSONPath.eval(JSONArray.parseArray(JSON.toJSONString(responseData)), "['" + returnKey + "']");
                } else {
                    // Policies "1" and "2" and the no-policy path leave a single map here, from
                    // which the field is read directly.
                    Map map = (Map) responseData;
                    responseData = map.get(returnKey);
                }

            }
            return FuncResult.success(responseData);
        } catch (Exception e) {
            logger.error("FindArrayData函数异常! 参数param={}, 异常信息：{}", Arrays.toString(params), EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
    }

    /**
     * Demo that runs a lookup with policy "4" and a return key against three sample records. Only
     * the second record's search field equals the search value, so the result is a one-element
     * list holding that record's return-key field.
     */
    public static void main(String[] args) {
        FindArrayData findArrayData = new FindArrayData();
        String dataStr = "[{\"createTime\":\"2022-11-26 14:59:12\",\"operatorId_name\":\"张三\",\"formDataId\":\"799920273001701376\",\"id\":\"4766944595240927502\",\"title\":\"ZS业务表单\",\"operatorId\":\"5140998424824636972\",\"reportSource\":\"activeFill\",\"status\":\"submit\"},{\"C_7835035793189167617\":\"7835035742572646275\",\"C_4764873150906134203\":\"3574691690036791454\",\"C_7834873146914183219\":\"5140559691279091323\",\"C_4765933842891497848_name\":\"今年\",\"C_7833791899242968928\":\"111\",\"C_7834873146914183219_name\":\"李四\",\"title\":\"ZS业务表单\",\"C_4764873150906134203_name\":\"产品部\",\"createTime\":\"2022-08-01 15:27:10\",\"operatorId_name\":\"张三\",\"C_7835035793189167617_name\":\"浏览框ZS\",\"formDataId\":\"7835933883066733597\",\"id\":\"7835933883109333614\",\"C_4765933842891497848\":\"702346467256868865\",\"operatorId\":\"5140998424824636972\",\"reportSource\":\"activeFill\",\"status\":\"submit\"},{\"C_7835035793189167617\":\"7835035741841446269\",\"C_4764873150906134203\":\"750111855049687041\",\"C_7834873146914183219\":\"5140998424824636972\",\"C_4765933842891497848_name\":\"当前日期\",\"C_7833791899242968928\":\"222\",\"C_7834873146914183219_name\":\"张三\",\"title\":\"ZS业务表单\",\"C_4764873150906134203_name\":\"ww组织一\",\"createTime\":\"2022-08-01 15:27:26\",\"operatorId_name\":\"张三\",\"C_7835035793189167617_name\":\"浏览框ZS\",\"formDataId\":\"4765933884698735774\",\"id\":\"7835933884719033619\",\"C_4765933842891497848\":\"701867793161830401\",\"operatorId\":\"5140998424824636972\",\"reportSource\":\"activeFill\",\"status\":\"submit\"}]";
        String searchKey = "C_7835035793189167617";
        Object searchValue = "7835035742572646275";
        String returnKey = "C_7835035793189167617_name";
        String policy = "4";
        JSONArray data = JSONArray.parseArray(dataStr);
        LinkedList<Object> params = new LinkedList<>();
        params.add(data);
        params.add(searchKey);
        params.add(searchValue);
        params.add(policy);
        params.add(returnKey);
        FuncResult<Object> calculate = findArrayData.calculate(params.toArray());
        calculate.getData();
    }
}
