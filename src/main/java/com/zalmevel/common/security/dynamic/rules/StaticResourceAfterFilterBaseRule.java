/*
 * Contract for a rule that checks a request using its parameter map, the core services, the
 * servlet request and response, and a JSONObject log. Both initConfig and init take a dom4j
 * document and a version string.
 */
package com.zalmevel.common.security.dynamic.rules;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.json.JSONObject;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;

public interface StaticResourceAfterFilterBaseRule {
	public Boolean validate(Map request, SecurityCoreInterface sc, HttpServletRequest httpServletRequest, HttpServletResponse response, JSONObject loginfo);

	public void initConfig(Document document, String current_ver_num);

	public void init(Document document, String current_ver_num);

}
