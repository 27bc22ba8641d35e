/*
 * Counts the top-level keys of a JSON object given as JSON text or as a JSONObject and returns the
 * count as an Integer result. Keys inside nested objects are not counted, and parse or iteration
 * failures become an ERROR result.
 */
package com.zalmevel.common.formula.core.function.message;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapKeySize implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Integer> calculate(Object... params) {
        // Only a null array is rejected here; an empty array reaches params[0] inside the try and
        // ends with ERROR.
        if (params == null){
            logger.error("MapKeySize函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        List<Object> data = new ArrayList<>();
        try {
            Object temp = params[0];
            int size = 0;
            String JsonString = null;
            if (String.class.isInstance(temp)) {
                JsonString = (String) temp;
                JSONObject jsonObject = JSONObject.parseObject(JsonString);
                // The count comes from walking the entry set once, so it equals the number of
                // entries: {"a":1,"b":2} gives 2 and {} gives 0.
                Iterator<Map.Entry<String, Object>> it =jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    size++;
                }
                return FuncResult.success(size);
            } else if(JSONObject.class.isInstance(temp)){
                JSONObject jsonObject = (JSONObject) temp;
                Iterator<Map.Entry<String, Object>> it =jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    size++;
                }
                return FuncResult.success(size);
            }else{
                // A null first parameter, or a Map that is not a JSONObject, is rejected with
                // PARAM_ERROR instead of being counted.
                logger.error("数据类型错误");
                return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(),"数据类型错误");
            }
        }catch(Exception e){
            logger.error("MapKeySize函数参数错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
    }
}
