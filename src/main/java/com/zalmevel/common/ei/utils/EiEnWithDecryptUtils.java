/*
 * Applies reversible string transforms chosen by a type name: hutool Base64, hutool URL encoding,
 * and an EB_URI mode that encodes or decodes only the "ecode" and "ebcode" fields of a JSON
 * object. A JavaScript engine, created once when the class loads, supplies encodeURI for the
 * EB_URI encode path. COMMON, blank and unknown types return the input unchanged.
 */
package com.zalmevel.common.ei.utils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.URLUtil;
import cn.hutool.json.JSONUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.UriUtils;

public class EiEnWithDecryptUtils {
	private static Logger logger = LoggerFactory.getLogger(EiEnWithDecryptUtils.class);

	public static final String HU_TOOL_BASE64 = "HU_TOOL_BASE64";
	public static final String HU_TOOL_URL = "HU_TOOL_URL";
	public static final String EB_URI = "EB_URI";
	public static final String COMMON = "COMMON";

	private static ScriptEngine engine = null;
	private static Invocable invocable = null;

	static {
		// The engine is built once and shared. If no JavaScript engine is available, the setup
		// error is logged, and later EB_URI encodes return their field values unchanged through
		// the catch in javaScriptEncode.
		ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
		engine = scriptEngineManager.getEngineByName("JavaScript");

		try {
			String script = "function urlencode(str) { return encodeURI(str); }";
			engine.eval(script);
		} catch (Exception e) {
			logger.error("Init ScriptEngineManager fail ,error is :{}", e.getMessage(), e);
		}
		invocable = (Invocable) engine;
	}

	public static String decryptString(String encryptType, String target) {
		return decryptString(encryptType, target, "");
	}

	public static String encryptString(String encryptType, String target) {
		return encryptString(encryptType, target, "");
	}

	public static String decryptString(String encryptType, String target, String key) {
		if (StringUtils.isBlank(encryptType) || StringUtils.isBlank(target)) {
			return target;
		}
		// Type names are compared after toUpperCase, so "hu_tool_base64" also selects Base64.
		switch (encryptType.toUpperCase()) {
		case HU_TOOL_BASE64:
			return Base64.decodeStr(target);
		case HU_TOOL_URL:
			return URLUtil.decode(target);
		case EB_URI:
			return decodeEbECodeByJson(target);
		case COMMON:
		default:
			return target;
		}
	}

	public static String encryptString(String encryptType, String target, String key) {
		if (StringUtils.isBlank(encryptType) || StringUtils.isBlank(target)) {
			return target;
		}
		switch (encryptType.toUpperCase()) {
		case HU_TOOL_BASE64:
			return Base64.encode(target);
		case HU_TOOL_URL:
			return URLUtil.encode(target);
		case EB_URI:
			return encodeEbECodeByJson(target);
		case COMMON:
		default:
			return target;
		}
	}

	/**
	 * Input that is not JSON, or parses to an empty map, is returned as is. Otherwise each
	 * non-blank "ecode" and "ebcode" value is percent-decoded as UTF-8, and the whole map is
	 * written back out as JSON.
	 */
	private static String decodeEbECodeByJson(String target) {
		if (StringUtils.isBlank(target) || !JSONUtil.isJson(target)) {
			return target;
		}
		Map parse = com.zalmevel.ebuilder.common.util.JSONUtil.parse(target, Map.class);
		if (MapUtils.isEmpty(parse)) {
			return target;
		}
		String ecodeString = Util.null2String(parse.get("ecode"));
		if (StringUtils.isNotBlank(ecodeString)) {
			parse.put("ecode", UriUtils.decode(ecodeString, StandardCharsets.UTF_8.name()));
		}

		String ebcodeString = Util.null2String(parse.get("ebcode"));
		if (StringUtils.isNotBlank(ebcodeString)) {
			parse.put("ebcode", UriUtils.decode(ebcodeString, StandardCharsets.UTF_8.name()));
		}

		return com.zalmevel.ebuilder.common.util.JSONUtil.stringify(parse);
	}

	/**
	 * Mirrors the decode path but uses JavaScript encodeURI, which leaves reserved characters such
	 * as "/", "?" and "&" unescaped; for example, "a b/c" becomes "a%20b/c".
	 */
	private static String encodeEbECodeByJson(String target) {
		if (StringUtils.isBlank(target) || !JSONUtil.isJson(target)) {
			return target;
		}
		Map parse = com.zalmevel.ebuilder.common.util.JSONUtil.parse(target, Map.class);
		if (MapUtils.isEmpty(parse)) {
			return target;
		}
		String ecodeString = Util.null2String(parse.get("ecode"));
		if (StringUtils.isNotBlank(ecodeString)) {
			parse.put("ecode", javaScriptEncode(ecodeString));
		}

		String ebcodeString = Util.null2String(parse.get("ebcode"));
		if (StringUtils.isNotBlank(ebcodeString)) {
			parse.put("ebcode", javaScriptEncode(ebcodeString));
		}

		return com.zalmevel.ebuilder.common.util.JSONUtil.stringify(parse);
	}

	/**
	 * Any engine error is logged and the original string is returned, so the caller cannot tell
	 * that encoding failed.
	 */
	private static String javaScriptEncode(String str) {
		try {
			Object result = invocable.invokeFunction("urlencode", str);
			return result.toString();
		} catch (Exception e) {
			logger.error("javaScriptEncode is error :{}", e.getMessage(), e);
		}
		return str;
	}
}
