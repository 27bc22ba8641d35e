/*
 * Contract for a request rule that also gets the client ip and a second map, and logs into a
 * JSONInterface. SecurityRuleInvalidExt implements it, returning false to reject a request.
 */
package com.zalmevel.common.security.dynamic.rules;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.json.JSONInterface;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;

public interface BaseRule {
	public Boolean validate(Map request, SecurityCoreInterface sc, HttpServletRequest httpServletRequest, HttpServletResponse response, JSONInterface loginfo, String ip, Map requestBody);

	public void initConfig(Document document, String current_ver_num);

	public void init(Document document, String current_ver_num);

}
