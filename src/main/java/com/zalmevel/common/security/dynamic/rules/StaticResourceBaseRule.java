/*
 * Contract for a rule that checks a request with its parameter map, client ip and a second map,
 * logging into a JSONInterface. Its validate signature erases to the same one as BaseRule's, so
 * one method serves both.
 */
package com.zalmevel.common.security.dynamic.rules;

import com.zalmevel.common.security.dynamic.core.SecurityCoreInterface;
import com.zalmevel.common.security.json.JSONInterface;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;

public interface StaticResourceBaseRule {
	public Boolean validate(Map request, SecurityCoreInterface sc, HttpServletRequest httpServletRequest, HttpServletResponse response, JSONInterface loginfo, String ip, Map params);

	public void initConfig(Document document, String current_ver_num);

	public void init(Document document, String current_ver_num);

}
