/*
 * Unchecked exception carrying a rule violation: URL, parameter, value and description, with the
 * description also as the message and as the securityMemo entry of a JSON object.
 */
package com.zalmevel.common.security.util;

import com.zalmevel.common.security.json.JSONObject;

public class SecurityUrlParamRuleException extends RuntimeException{

	private JSONObject jsonObject;
	
	private String url;
	
	private String param;
	
	private String value;
	
	private String desc;

	public SecurityUrlParamRuleException(JSONObject jsonObject, String url, String param, String value, String desc) {
		super(desc);
		// A null object is replaced by a new one; a supplied one is kept by reference and gains
		// the securityMemo key, so the caller's object changes too.
		if(jsonObject==null){
			jsonObject = new JSONObject();
		}
		this.jsonObject = jsonObject;
		this.jsonObject.put("securityMemo", desc);
		this.url = url;
		this.param = param;
		this.value = value;
		this.desc = desc;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public String getUrl() {
		return url;
	}

	public String getParam() {
		return param;
	}

	public String getValue() {
		return value;
	}

	public String getDesc() {
		return desc;
	}
	
	
}
