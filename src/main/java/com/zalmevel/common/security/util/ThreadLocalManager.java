/*
 * Holds per-request state for the current thread: a parameter string, on/off switches for XSS
 * handling and data verification, and a JSON text that collects results. Results are kept as a
 * serialized string, so each write parses it, updates it and stores it again. removeParamInfo
 * clears all four values and should run when a thread finishes its work, or pooled threads keep
 * stale state.
 */
package com.zalmevel.common.security.util;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONObject;

import org.apache.commons.lang.StringUtils;

public class ThreadLocalManager {

	private static ThreadLocal<String> paramInfoLocal = new ThreadLocal<String>();
	private static ThreadLocal<Boolean> xssHandleWay=new ThreadLocal<Boolean>();
	//是否开启数据校验
	private static ThreadLocal<Boolean> dataVerifyHandleWay=new ThreadLocal<Boolean>();
	private static ThreadLocal<String> resultJson = new ThreadLocal<String>();
	
	public static void setParamInfo(String paramsInfo) {
		// Null or empty input is ignored, so any earlier value stays.
		if(!StringUtils.isEmpty(paramsInfo)){
			paramInfoLocal.set(paramsInfo);
		}
	}

	public static void removeParamInfo() {
		paramInfoLocal.remove();
		resultJson.remove();
		xssHandleWay.remove();
		dataVerifyHandleWay.remove();
	}

	public static String getParamsInfo() {
		return paramInfoLocal.get();
	}
	
	public static void setXssHandleWay(Boolean HandleWay){
		xssHandleWay.set(HandleWay);
	}
	
	public static boolean getXssHandleWay(){
		// An unset switch counts as enabled.
		return xssHandleWay.get()==null?true:xssHandleWay.get();
	}

	public static void addResult(String param, String value) {
		JSONObject result = null;
		if (resultJson.get() != null) {
			result = JSON.parseJsonStringToJsonObject(resultJson.get());
		}
		// With nothing stored, or a null parse result, an empty object is used.
		if (result == null) {
			result = new JSONObject();
		}
		// Entries share one object with the "result" flag, so a parameter named "result"
		// overwrites it.
		result.put(param, value);
		resultJson.set(result.toString());
	}

	public static void setIsReplaceXss(boolean isReplaceXss) {
		JSONObject result = null;
		if (resultJson.get() != null) {
			result = JSON.parseJsonStringToJsonObject(resultJson.get());
		}
		if (result == null) {
			result = new JSONObject();
		}
		result.put("result", isReplaceXss);
		resultJson.set(result.toString());
	}

	public static boolean isReplaceXss() {
		JSONObject result = null;
		if (resultJson.get() != null) {
			result = JSON.parseJsonStringToJsonObject(resultJson.get());
		}
		if (result != null) {
			return result.getBooleanValue("result");
		}
		return false;
	}

	public static JSONObject getInjectParam() {
		JSONObject result = null;
		if (resultJson.get() != null) {
			result = JSON.parseJsonStringToJsonObject(resultJson.get());
		}
		if (result != null) {
			return result;
		}
		// Null when no result has been recorded on this thread.
		return null;
	}
	public static void setDataVerifyHandleWay(Boolean HandleWay){
		dataVerifyHandleWay.set(HandleWay);
	}
	
	public static boolean getDataVerifyHandleWay(){
		// Unset also counts as enabled.
		return dataVerifyHandleWay.get()==null?true:dataVerifyHandleWay.get();
	}
	
}
