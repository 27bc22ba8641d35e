/*
 * Returns the key found at a given position among a JSON object's keys. The first parameter holds
 * the object, either as JSON text or as an already parsed JSONObject. The second parameter is an
 * Integer position. Both input forms are read the same way, and every failure becomes a failed
 * FuncResult instead of being thrown.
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

public class MapKey implements Function {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public FuncResult<String> calculate(Object... params) {
        // At least two parameters are needed because the position comes from the second one; any
        // extra parameters are ignored.
        if (params == null || params.length < 2){
            logger.error("MapValue函数参数错误，参数：{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        List<Object> data = new ArrayList<>();
        int index = 0;
        // The position must be a boxed Integer; a Long or a numeric string is rejected here with
        // PARAM_ERROR before any parsing happens.
        if (!Integer.class.isInstance(params[1])) {
            logger.error("第一个参数类型错误");
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR.getCode(),"第一个参数类型错误");
        }
        index = ((Integer) params[1]).intValue();
        try {
            Object temp = params[0];
            String key = null;
            String JsonString = null;
            // Keys are collected in the iteration order of the object's own entry set, so the
            // position refers to that order and starts at 0.
            List<String> keyList = new ArrayList<>();
            if (String.class.isInstance(temp)) {
                JsonString = (String) temp;
                JSONObject jsonObject = JSONObject.parseObject(JsonString);
                Iterator<Map.Entry<String, Object>> it =jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    keyList.add(entry.getKey());
                }
                // Example: for {"k":5}, position 0 gives "k", while position 1 or -1 throws
                // IndexOutOfBoundsException, which the catch below reports as ERROR.
                key = keyList.get(index);
                return FuncResult.success(key);
            } else if(JSONObject.class.isInstance(temp)){
                JSONObject jsonObject = (JSONObject) temp;
                Iterator<Map.Entry<String, Object>> it =jsonObject.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    keyList.add(entry.getKey());
                }
                key = keyList.get(index);
                return FuncResult.success(key);
            }else{
                // A null first parameter, a plain Map that is not a JSONObject, or any other type
                // ends here.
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
