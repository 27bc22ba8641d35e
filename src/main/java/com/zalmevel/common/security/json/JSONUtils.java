/*
 * Converts between Java objects, JSON text and the wrapper types. Each method tries one library
 * and switches to a second when the first throws: json-lib then HutoolJsonObject or
 * HutoolJSONArray for wrappers, Gson then json-lib for text, and fastjson then Gson for parsing.
 * One shared Gson instance serves every method.
 */
package com.zalmevel.common.security.json;

import com.alibaba.fastjson.parser.Feature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONUtils {
	private static final Logger logger = LoggerFactory.getLogger(JSONUtils.class);
	private static final Gson GSON=new Gson();
    /**
     * 转换object　为　jsonobject
     * @param obj　object
     * @return jsonObject
     */
    public static JSONInterface parseObjectToJsonObject(Object obj){
    	try{
    		// fromCommonObject ignores the new instance's state; a json-lib exception sends the
    		// same object to HutoolJsonObject instead.
    		return new JSONObject().fromCommonObject(obj);
    	}catch(Exception e){
    		return new HutoolJsonObject().fromCommonObject(obj);
    	}
    }
    /**
     * 转换object为jsonarray
     * @param obj
     * @return jsonarray
     */
    public static JSONArrayInterface parseObjectToJsonArray(Object obj) {
        try {
			return JSONArray.fromObject(obj);
		} catch (Exception e) {
			return HutoolJSONArray.fromObject(obj);
		}
    }
    /**
     * 对象转换为字符串，依次使用　gson　json com.zalmevel.common.security.json
     * @param object 对象
     * @return string
     */
    public static String parseObjectToString(Object object) {
        if(object == null){
            return null;
        }
         try{
     	 // Passing the runtime class makes Gson write the fields of the actual subclass even when
     	 // the object is held as its base type.
     	 return GSON.toJsonTree(object,object.getClass()).toString();
        }catch(Exception e){
        	logger.debug("GSON转换失败。", e);
    		 // Collections go to json-lib's array form. Anything else tries json-lib's object
    		 // form, then HutoolJsonObject, and yields null if both fail.
    		 if(object instanceof JSONArray||object instanceof List||object instanceof Set||object instanceof Collection){
    		 	JSONArrayInterface array = JSONArray.fromObject(object);
    		 	return array == null ? null : array.toString();
    		}else{
    			try{
                    return JSONObject.fromObject(object).toString();
                }catch(Exception ex)
                {
                    try {
                        return HutoolJsonObject.fromObject(object).toString();
                    } catch (Exception e1) {
                        logger.error("JSON转换失败。", e1);
                    }
                }

                 return null;
    		}
        }
    }
    /**
     * 字符串转换为jsonobject
     * @param str 字符串
     * @return  jsonObject对象
     */
    public static JSONInterface parseJsonStringToJsonObject(String str){
        JSONObject json=JSONObject.fromObject(str);
    	return json;
    }
    public static <T> List<T> parseJsonArryToObject(JSONArray array,Class<T> c){
    	try {
    		return com.alibaba.fastjson.JSON.parseArray(array.toString(), c);
		} catch (Exception e) {
            // Builds the generic List type for c, for example List<User> for User.class, so Gson
            // knows the element class.
            Type listtype= TypeToken.getParameterized(List.class, c).getType();
            return GSON.fromJson(array.getJsonArray().toString(), listtype);
		}
    }
    /**
     * 字符串转换为jsonarray
     * @param str 字符串
     * @return jsonarray对象
     */
    public static JSONArrayInterface parseJsonStringToJsonArry(String str){
    	return JSONArray.fromObject(str);
    }
    public static Object parseJsonStringToObject(String str,Type type){
    	try {
    		// fastjson is tried first; if it throws, Gson retries, and any Gson exception reaches
    		// the caller.
    		return com.alibaba.fastjson.JSON.parseObject(str, type, new Feature[0]);
		} catch (Exception e) {
            return GSON.fromJson(str, type);
		}
    }
    public static <T> T parseJsonStringToObject(String str,Class<T> c){
    	try {
    		return com.alibaba.fastjson.JSON.parseObject(str, c);
		} catch (Exception e) {
            return GSON.fromJson(str, c);
		}
		
    }
    public static Object parseJsonObjectToObject(JSONObject object,Type type){
        // Gson only, with no fallback, so a Gson exception reaches the caller.
        return GSON.fromJson(object.getJson().toString(), type);
    }
    public static <T> T parseJsonObjectToObject(JSONObject object,Class<T> c){
        return GSON.fromJson(object.getJson().toString(), c);
    }
    
    public static Object parseJsonArryToObject(JSONArray jsonArray,Type type){
        return GSON.fromJson(jsonArray.getJsonArray().toString(), type);
    }
}
