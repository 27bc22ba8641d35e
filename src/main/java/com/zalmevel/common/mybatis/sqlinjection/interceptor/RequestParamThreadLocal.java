/*
 * Holds per-thread state in five ThreadLocals: a request-parameter object, a statement-mode flag,
 * and three arrays of JSON objects, each object keyed by an oriSql entry. The add and set methods
 * scan an array for the object whose oriSql equals the given SQL, put the value into it or append
 * a new object, then store the array back; the getters use the same scan. Values stay until
 * remove() clears all five on that thread.
 */
package com.zalmevel.common.mybatis.sqlinjection.interceptor;

import com.zalmevel.common.security.json.HutoolJSONArray;
import com.zalmevel.common.security.json.HutoolJsonObject;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONInterface;
import com.zalmevel.common.security.json.JSONObject;

/**
 * @Description 请求参数类
 * 
 */
public class RequestParamThreadLocal {
	private static ThreadLocal<HutoolJsonObject> requestParam = new ThreadLocal<>();
	//true单语句模式，false多语句模式
	private static ThreadLocal<Boolean> sqlHandleWay = new ThreadLocal<>();
	/**
	 * 替换参数
	 */
	private static ThreadLocal<HutoolJSONArray> resultJson = new ThreadLocal<>();
	
	/**
	 * 存储上下文sql
	 */
	private static ThreadLocal<HutoolJSONArray> eventSqlJson = new ThreadLocal<>();
	/**
	 * 是否替换sql
	 */
	private static ThreadLocal<HutoolJSONArray> replaceSqlJson = new ThreadLocal<>();
	
	/**
	 * 初始化参数
	 */
	public static void remove() {
		// Pooled threads keep ThreadLocal values across tasks, so without this one request's state
		// is seen by the next task on the thread.
		requestParam.remove();
		resultJson.remove();
		sqlHandleWay.remove();
		eventSqlJson.remove();
		replaceSqlJson.remove();
	}
	
	/**
	 * @return the sqlHandleWay
	 */
	public static boolean getSqlHandleWay() {
		// An unset flag reads as false instead of failing on unboxing null.
		return sqlHandleWay.get() == null ? false : sqlHandleWay.get().booleanValue();
	}

	/**
	 * @param handleWay the sqlHandleWay to set
	 */
	public static void setSqlHandleWay(Boolean handleWay) {
		sqlHandleWay.set(handleWay);
	}

	/**
	 * 添加参数请求参数
	 * @param param
	 * @param value
	 */
	public static void addParameter(String param, Object value) {
		HutoolJsonObject params = requestParam.get();
		if (params == null) {
			params = new HutoolJsonObject();
		}
		params.put(param, value);
		// Stores the object created above on first use; later calls store the same instance again.
		requestParam.set(params);
	}
	
	/**
	 * 存储上下文sql
	 * @param oriSql
	 * @param key
	 * @param sql
	 */
	public static void addEventSql(String oriSql,String key,String sql) {
		HutoolJSONArray result = eventSqlJson.get();
		if(result ==null) {
			result = new HutoolJSONArray();
		}
		JSONInterface paramJson = null;
		for(int i =0;i<result.size();i++) {
			JSONInterface temp = result.getJSONObject(i);
			// oriSql.equals runs against each entry, so a null oriSql throws NullPointerException
			// once the array holds any entry.
			if(temp != null && oriSql.equals(temp.getString("oriSql"))){
				paramJson = temp;
				paramJson.put(key, sql);
				break;
			}
		}
		if(paramJson == null) {
			paramJson = new JSONObject();
			paramJson.put("oriSql", oriSql);
			paramJson.put(key, sql);
			result.add(paramJson);
		}
		eventSqlJson.set(result);
		
	}
	
	/**
	 * 替换参数
	 * @param param
	 * @param value
	 */
	public static void addResult(String sql,String param, String value) {
		// Example: addResult("s","a","x") then addResult("s","b","y") leaves one object
		// {oriSql:"s", a:"x", b:"y"}; a param named oriSql would overwrite the lookup key.
		HutoolJSONArray result = resultJson.get();
		if(result ==null) {
			result = new HutoolJSONArray();
		}
		
		JSONInterface paramJson = null;
		if(result != null) {
			for(int i =0;i<result.size();i++) {
				JSONInterface temp = result.getJSONObject(i);
				if(temp != null && sql.equals(temp.getString("oriSql"))){
					paramJson = temp;
					paramJson.put(param, value);
					break;
				}
			}
		}
		
		if(paramJson == null) {
			paramJson = new JSONObject();
			paramJson.put("oriSql", sql);
			paramJson.put(param, value);
			result.add(paramJson);
		}
		resultJson.set(result);
	}
	
	/**
	 * 记录sql是否被替换
	 * @param sql
	 * @param isReplaceSql
	 */
	public static void setIsReplaceSql(String sql,boolean isReplaceSql) {
		HutoolJSONArray result = replaceSqlJson.get();
		if(result ==null) {
			result = new HutoolJSONArray();
		}
		
		JSONInterface sqlResult = null;
		if(result != null) {
			for(int i =0;i<result.size();i++) {
				JSONInterface temp = result.getJSONObject(i);
				if(temp != null && sql.equals(temp.getString("oriSql"))){
					sqlResult = temp;
					sqlResult.put("isReplace", isReplaceSql);
					break;
				}
			}
		}
		
		if(sqlResult == null) {
			sqlResult = new JSONObject();
			sqlResult.put("isReplace", isReplaceSql);
			sqlResult.put("oriSql", sql);
			result.add(sqlResult);
		}
		replaceSqlJson.set(result);
	}
	
	/**
	 * Returns the whole array, or null if setIsReplaceSql has not run on this thread.
	 */
	public static JSONArrayInterface isReplaceSql(){
		return replaceSqlJson.get();
	}
	
	/**
	 * 判断sql是否被替换
	 * @param sql
	 */
	public static boolean isReplaceSql(String sql) {
		HutoolJSONArray result = replaceSqlJson.get();
		if(result != null) {
			for(int i =0;i<result.size();i++) {
				JSONInterface temp = result.getJSONObject(i);
				if(temp != null && sql.equals(temp.getString("oriSql"))){
					// The first matching object decides; with no array or no match the answer is
					// false.
					return temp.getBooleanValue("isReplace");
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * 获取替换参数
	 * @return
	 */
	public static JSONInterface getInjectParam(String sql) {
		// The returned object still holds the oriSql key beside the replacement parameters; null
		// when nothing matches.
		HutoolJSONArray result = resultJson.get();
		if(result != null) {
			for(int i =0;i<result.size();i++) {
				JSONInterface temp = result.getJSONObject(i);
				if(temp != null && sql.equals(temp.getString("oriSql"))){
					return temp;
				}
			}
		}
		return null;
	}
	
	/**
	 * 获取存储信息
	 * @return
	 */
	public static String getSql(String sql,String key) {
		// Null when the SQL has no object or that object lacks key.
		HutoolJSONArray result = eventSqlJson.get();
		if(result != null) {
			for(int i =0;i<result.size();i++) {
				JSONInterface temp = result.getJSONObject(i); 
				if(sql.equals(temp.getString("oriSql"))){
					return temp.getString(key);
				}
			}
		}
		return null;
	}
	
	
	

	/**
	 * 获取请求参数
	 * @return
	 */
	public static JSONInterface getRequestParam() {
		return requestParam.get();
	}
}
