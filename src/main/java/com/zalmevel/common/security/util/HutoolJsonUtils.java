/*
 * Converts arbitrary objects into the project's JSON object and array interfaces by delegating to
 * the Hutool-backed implementations: a fresh HutoolJsonObject per object conversion, a static
 * factory for arrays.
 */
package com.zalmevel.common.security.util;

import com.zalmevel.common.security.json.HutoolJSONArray;
import com.zalmevel.common.security.json.HutoolJsonObject;
import com.zalmevel.common.security.json.JSONArrayInterface;
import com.zalmevel.common.security.json.JSONInterface;

public class HutoolJsonUtils {
	
	/**
	 * 生成json对象
	 * 
	 * @param obj
	 * @return
	 */
	public static JSONInterface parseObjectToJsonObject(Object obj) {
		return new HutoolJsonObject().fromCommonObject(obj);
	}

	/**
	 * 生成json数组
	 * 
	 * @param obj
	 * @return
	 */
	public static JSONArrayInterface parseObjectToJsonArray(Object obj) {
		return HutoolJSONArray.fromObject(obj);
	}
}
