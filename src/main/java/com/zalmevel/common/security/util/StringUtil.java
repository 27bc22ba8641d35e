/*
 * Shared string helpers for the security layer: cookie reading and writing, CSRF token creation,
 * half-width/full-width conversion, and regex replace and match. replace and matches compile
 * patterns case-insensitively and keep them in the static patternMap, keyed by pattern text, so a
 * repeated regex is compiled once. replace with no replacement text swaps each match for its toSBC
 * full-width form.
 */
package com.zalmevel.common.security.util;

import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 字符相关工具类
 */
public class StringUtil {

	/**
	 * Passed to LRUCache, whose constructor ignores it; the cap in effect is the cache's own
	 * 20,000.
	 */
	private static final int MAX_SIZE = 20000;//正则缓存的最大数量
	
	private static Map<String, Pattern> patternMap = new LRUCache<String, Pattern>(MAX_SIZE);
	
	/**
	 * Swaps the static cache used by all later replace and matches calls.
	 */
	public static void setPatternMap(Map<String, Pattern> patternMap) {
		StringUtil.patternMap = patternMap;
	}

	public static Map<String, Pattern> getPatternMap() {
		return patternMap;
	}

	/**
	 * 获取cookie信息
	 *
	 * @param req
	 * @param key
	 * @return
	 */
	public static String getCookie(HttpServletRequest req, String key) {
		try {
			// Returns the first cookie whose name equals key exactly; no cookies, no match or any
			// exception, such as from a null request, yields null.
			Cookie[] cookies = req.getCookies();
			if (cookies != null && cookies.length > 0) {
				for (int i = 0; i < cookies.length; i++) {
					if (cookies[i].getName().equals(key)) {
						return cookies[i].getValue();
					}
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}


	/**
	 * 添加Cookie
	 *
	 * @param response
	 * @param name
	 * @param value
	 * @return
	 */
	public static Cookie addCookie(HttpServletResponse response, String name, String value) {
		// Blank name or value adds nothing; both are trimmed, path / sends the cookie with every
		// request to the host, HttpOnly hides it from page scripts, and with no max age it lasts
		// for the browser session.
		if (StringUtils.isBlank(name) || StringUtils.isBlank(value)) {
			return null;
		}
		Cookie cookie = new Cookie(name.trim(), value.trim());
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		response.addCookie(cookie);
		return cookie;
	}

	/**
	 * 设置全场Csrf Cookie
	 *
	 * @param response
	 * @param csrfCookie
	 * @return
	 */
	public static Cookie addCsrfCookie(HttpServletResponse response, String csrfCookie) {
		return addCookie(response, "csrfToken", csrfCookie);
	}

	/**
	 * 产生Csrf Token
	 *
	 * @return
	 */
	public static String createCsrfToken() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 半角转全角
	 * 
	 * @param input
	 * @return
	 */
	public static String toSBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {

			// Space becomes U+3000; every other char below 127 except the digits 0-9 is shifted by
			// 65248, so 'A' (65) becomes U+FF21 and '7' stays; control characters are shifted too.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				if (!(c[i] >= 48 && c[i] <= 57)) {
					c[i] = (char) (c[i] + 65248);
				}
			}

		}
		return new String(c);
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 * @return
	 */
	public static String toDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Reverses toSBC for U+3000 and U+FF01 to U+FF5E, e.g. U+FF21 minus 65248 is 65, 'A';
			// other chars pass through.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uff00' && c[i] < '\uff5f') {
				c[i] = (char) (c[i] - 65248);
			}
		}
		String returnString = new String(c);
		return returnString;
	}

	public static String replace(String s, String regexp) {
		return replace(s, regexp, null, true);
	}

	public static String replace(String s, String regexp, boolean isCache) {
		return replace(s, regexp, null, true, isCache);
	}

	public static String replace(String s, String regexp, String newChar) {
		return replace(s, regexp, newChar, true);
	}

	public static String replace(String s, String regexp, String newChar, boolean isRegexp) {
		return replace(s, regexp, newChar, isRegexp, true);
	}

	/**
	 * 将匹配到的内容替换成传入的内容
	 *
	 * @param s 原字符串
	 * @param regexp 要替换的内容，如果只传*，会自动转成\\*
	 * @param newChar 要新设置的内容，为null时替换成匹配内容的全角形式
	 * @param isRegexp 是否是正则表达式
	 * @param isCache 是否开启缓存
	 * @return
	 */
	public static String replace(String s, String regexp, String newChar, boolean isRegexp, boolean isCache){
		if (regexp == null || "".equals(regexp)) {
			return s;
		}
		else if (s == null || "".equals(s)) {
			return s;
		}
		String str = "";
		if(isRegexp){

			// A lone * is not a valid pattern, so it is escaped to match a literal star.
			if(regexp.equals("*")){
				regexp = "\\*";
			}

			// With isCache false a new pattern is compiled but not stored, though an already
			// cached one is still reused.
			Pattern p = patternMap.get(regexp);
			if (p == null) {
				p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);//忽略大小写
				if(isCache){
					patternMap.put(regexp, p);
				}
			}
			Matcher m = p.matcher(s);
			StringBuffer sb = new StringBuffer();

			while (m.find()) {
				str = m.group();
				// toSBC output never contains $ or \, so appendReplacement takes it literally; a
				// caller's newChar is read as a replacement template, where $1 means group 1.
				if(newChar == null) {
					m.appendReplacement(sb, toSBC(str));
				} else {
					m.appendReplacement(sb, newChar);
				}
			}
			m.appendTail(sb);
			return sb.toString();
		}
		else{
			// This literal branch is case-sensitive, unlike the regex branch, and replaces every
			// occurrence.
			if(newChar == null) {
				return s.replace(regexp,toSBC(regexp));
			} else {

				return s.replace(regexp, newChar);
			}
		}

	}

	public static boolean matches(String s, String regexp) {
		return matches(s, regexp, true);
	}

	public static boolean matches(String s, String regexp, boolean isRegexp) {
		return matches(s, regexp, isRegexp, true);
	}

	public static boolean matches(String s, String regexp, boolean isRegexp, boolean isCache) {
		// Empty text never matches, while a null or empty pattern matches any non-empty text.
		if (s == null || "".equals(s)) {
			return false;
		}
		else if (regexp == null || "".equals(regexp)) {
			return true;
		}
		if( isRegexp){
			Pattern p = patternMap.get(regexp);
			if (p == null) {
				p = Pattern.compile(regexp, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);//忽略大小写
				if(isCache){
					patternMap.put(regexp, p);
				}

			}
			Matcher m = p.matcher(s);
			// find() accepts a match anywhere, so matches("abc", "b") is true.
			return m.find();
		}
		else{
			return s.contains(regexp);
		}
	}

	public static String null2String(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * Prints the whole sentence in full-width form, since the pattern equals the text, then the
	 * sentence unchanged, since it holds no literal "--".
	 */
	public static void main(String[] args) {
		String str = "name between a and b, or in next!";
		System.out.println(replace(str, str));
		System.out.println(replace(str, "--",null, false));
	}

}
