/*
 * Removes null-like values from each parameter and joins what remains into one comma-separated
 * string. Lists are filtered element by element. Strings are parsed as JSON where possible, and
 * objects or arrays inside them are cleaned recursively. Any other value is dropped or kept as a
 * whole. A type key picks the rule: ALL drops null, empty strings and the text null in any letter
 * case; NULL drops only null and that text; BLANK drops only values whose text is empty. Values
 * left empty after cleaning are dropped too.
 */
package com.zalmevel.common.formula.core.function.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.formula.core.function.FuncResult;
import com.zalmevel.common.formula.core.function.FuncResultCodeEnum;
import com.zalmevel.common.formula.core.function.Function;
import com.zalmevel.common.formula.util.EsbUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

public class RemoveNull implements Function<String> {

    private final Logger log = LoggerFactory.getLogger(RemoveNull.class);

    @Override
    public FuncResult<String> calculate(Object... params) {
        if(params == null || params.length <= 0){
            log.error("RemoveNull函数参数异常，参数:{}",params);
            return FuncResult.fail(FuncResultCodeEnum.PARAM_ERROR);
        }
        List<Object> list = new ArrayList<>();
        String result = "";
        // The type key starts as ALL and is handed to every helper, so ALL's rule is the one
        // applied to these parameters.
        String key = "ALL" ;
        try {
            for(Object param : params){
                if(key == null){
                    key = (String)param;
                    continue;
                }
                if(param instanceof List){
                    List<Object> objects = handlerListData(param,key);
                    list.addAll(objects);
                }else if(param instanceof String){
                    Object stringData = handlerStringData((String) param,key);
                    if(Objects.nonNull(stringData)){
                        list.add(stringData);
                    }
                }else {
                    boolean flag = removeSelect(param,key);
                    if(!flag){
                        list.add(param);
                    }
                }
            }
            // Example with ALL: the parameters "1", "", "null", "2" give "1,2", because "" and
            // "null" are removed and the rest are joined in order. Cleaned JSON values are joined
            // as their JSON text.
            for(Object arr : list){
                if(arr == null){
                    continue;
                }

                // isEmpty on the String tests for an empty string, so the first kept value starts
                // the result without a leading comma.
                if(!ObjectUtils.isEmpty(result)){
                    result = String.join(",",result,String.valueOf(arr));
                }else{
                    result = String.valueOf(arr);
                }
            }

        }catch (Exception e){
            log.error("RemoveNull函数错误，参数:{}",params);
            log.error("Exception:{}", EsbUtil.getStackMsg(e));
            return FuncResult.fail(FuncResultCodeEnum.ERROR);
        }
        return FuncResult.success(result);
    }

    /**
     * Elements that are strings go through the string helper and other elements through the
     * removal rule. Lists nested inside the list are not opened; they are kept or dropped as a
     * whole.
     */
    private List<Object> handlerListData(Object param,String type){
        List<Object> params = (List) param;
        List<Object> result = new ArrayList<>();
        for(Object obj : params){
            if(obj instanceof String){
                Object stringData = handlerStringData((String) obj,type);
                if(stringData != null){
                    result.add(stringData);
                }
            }else{
                boolean flag = removeSelect(obj,type);
                if(!flag){
                    result.add(obj);
                }
            }

        }
        return result;
    }


    private Object handlerStringData(String param,String type){
        if(param == null){
            return null;
        }
        // The parse result decides the path. An object is cleaned key by key and an array element
        // by element. Anything else, including a number, JSON null or text that does not parse, is
        // tested as a single value.
        Object objectValue = getObjectValue(param);
        if(objectValue instanceof JSONObject){
            String str = JSON.toJSONString(objectValue);
            JSONObject noNullValue = getNoNullValue(str, type);
            // An object with no keys left after cleaning counts as empty and is dropped.
            return noNullValue.size()==0?null:noNullValue;
        }else if(objectValue instanceof JSONArray){
            JSONArray array = (JSONArray)objectValue;
            List<Object> removeObject = new ArrayList<>();
            for(int i=0;i<array.size();i++){
                Object obj = array.get(i);
                if(obj instanceof JSONObject){
                    String json = JSON.toJSONString(obj);
                    JSONObject noNullValue = getNoNullValue(json, type);
                    if(noNullValue.size() == 0){
                        // Elements are gathered first and removed after the loop so that indices
                        // stay valid during iteration. removeAll then drops every element equal to
                        // a gathered one, repeats included.
                        removeObject.add(array.get(i));
                    }else{
                        array.set(i,noNullValue);
                    }
                }else{
                    boolean flag = removeSelect(obj, type);
                    if(flag){
                        removeObject.add(array.get(i));
                    }
                }
            }
            array.removeAll(removeObject);
            if(array.size() == 0){
                return null;
            }
            return array;
        }else{
            boolean flag = removeSelect(objectValue, type);
            if(!flag){
                // The original text is returned, not the parsed value, so "1" stays "1" in the
                // output.
                return param;
            }
        }
        return null;
    }

    private Object getObjectValue(String strValue){
        Object param = null;
        if(StringUtils.isNotEmpty(strValue)){
            try {
                // Parsing with Object.class accepts any JSON value; text that is not JSON throws
                // and is kept as the raw string.
                param = JSON.parseObject(strValue, Object.class);
            } catch (Exception e) {
                param = strValue;
            }
        }else{
            param = strValue;
        }
        return param;
    }

    /**
     * Returns true when the value should be removed under the given type key.
     */
    private boolean removeSelect(Object param,String type){
        switch (type){
            case "ALL":
                if(param == null || "".equals(param) || "null".equalsIgnoreCase(param.toString())){
                    return true;
                }
                break;
            case "NULL":
                if(param == null || "null".equalsIgnoreCase(param.toString())){
                    return true;
                }
                break;
            case "BLANK":
                // Under BLANK the text null is kept; only an empty text form counts as blank.
                if("".equals(param.toString())){
                    return true;
                }
                break;
            default:
                // An unknown type key is logged and the value is kept.
                log.error("conversion exception:{}","不支持的转换类型");
                break;

        }
        return false;
    }


    /**
     * 获取不为null的数据
     */
    private JSONObject getNoNullValue(String json , String type){
        //创建两个对象，一个用于遍历，一个用于删除字段
        JSONObject objTem = JSON.parseObject(json);
        JSONObject objRel = JSON.parseObject(json);

        // Both copies come from the same text, so their keys and array positions line up while
        // deal walks them.
        return deal(objTem, objRel, type);
    }

    /**
     * Walks the keys of objTem and removes the matching keys from objRel, so removals never touch
     * the set being iterated. It recurses into the paired copies for nested objects and for
     * objects inside arrays, and returns objRel.
     */
    private JSONObject deal(JSONObject objTem, JSONObject objRel, String type){
        //遍历key，去除无用字段
        Set<String> keySet = objTem.keySet();
        Iterator<String> iterator = keySet.iterator();
        while(iterator.hasNext()){
            String temp = iterator.next();
            Object objR = objTem.get(temp); //得到值
            //判断key是否为null  then去除无用字段
            if ((temp == null) || "".equals(temp) || "null".equals(temp)) {
                objRel.remove(temp);
            }
            //判断value是否为null and 去除无用字段
            else if (removeSelect(objR,type)) {
                objRel.remove(temp);
            }
            //判断value是否为空  去除无用字段
            else if("[]".equals(objR.toString()) || "{}".equals(objR.toString())){
                objRel.remove(temp);
            }else if(objR instanceof JSONObject){
                //递归调用，继续对Json进行遍历
                JSONObject j = (JSONObject) objR;  //强制类型转化
                // objRel holds the matching nested copy under the same key, so the recursion
                // removes keys from the object that is returned.
                JSONObject object2 = (JSONObject)objRel.get(temp);
                deal(j,object2,type);
            }else if(objR instanceof JSONArray){
                // Arrays are walked element by element in both copies, and object elements are
                // cleaned while other elements are kept as they are.
                JSONArray jsonArray  = objTem.getJSONArray(temp);
                JSONArray jsonArray2  = objRel.getJSONArray(temp);
                for(int i =0 ; i< jsonArray.size();i++){
                    if(jsonArray.get(i) instanceof JSONObject){
                        deal(jsonArray.getJSONObject(i),jsonArray2.getJSONObject(i),type);
                    }
                }
            }
        }
        return objRel;
    }
}
