/*
 * Returns the value stored under the key at a given position of a JSON object. The object arrives
 * as JSON text or a JSONObject in the first parameter, and the Integer position is the second
 * parameter. The key list is built the same way as in the key lookup function, and the value is
 * then read back by that key, so both functions number positions alike for the same object.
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

public class MapValue implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<Object> calculate(Object... params) {
        if (params == null || params.length < 2){
            logger.error("MapValue函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        List<Object> data = new ArrayList<>();
        int index = 0;
        // Only a boxed Integer is accepted as the position; other types return PARAM_ERROR without
        // the data being read.
        if (!Integer.class.isInstance(params[1])) {
            logger.error("第一个参数类型错误");
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(),"第一个参数类型错误");
        }
        index = ((Integer) params[1]).intValue();
        try {
            Object temp = params[0];
            Object value = null;
            String JsonString = null;
            // Positions follow the iteration order of the object's entry set and start at 0.
            List<String> keyList = new ArrayList<>();
            if (String.class.isInstance(temp)) {
                JsonString = (String) temp;
                JSONObject jsonObject = JSONObject.parseObject(JsonString);
                Iterator<Map.Entry<String, Object>> it =jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    keyList.add(entry.getKey());
                }
                // getString returns the value as text. For {"k":5}, position 0 yields the String
                // "5", a nested object yields its JSON text, and a null value yields null. An
                // out-of-range position throws and is reported as ERROR.
                return FuncResult.success(jsonObject.getString(keyList.get(index)));
            } else if(JSONObject.class.isInstance(temp)){
                JSONObject jsonObject = (JSONObject) temp;
                Iterator<Map.Entry<String, Object>> it =jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    keyList.add(entry.getKey());
                }
                return FuncResult.success(jsonObject.getString(keyList.get(index)));
            }else{
                // A null first parameter, or any type other than String and JSONObject, is
                // rejected here.
                logger.error("数据类型错误");
                return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(),"数据类型错误");
            }
        }catch(Exception e){
            logger.error("MapValue函数参数错误,参数：{}",params);
            logger.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);

        }
    }
}
