/*
 * Reduces HTML to plain text by successive regex passes that remove script and style blocks, then
 * all tags, then all whitespace, then entity-like sequences. On request, the input's leading space
 * characters are counted first and prepended again, since the whitespace pass would otherwise drop
 * them.
 */
package com.zalmevel.common.form.util;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class FreeformHTMLUtil {

	private static final Logger logger = LoggerFactory.getLogger(FreeformHTMLUtil.class);
	
	public static String HTML2Text(String htmlStr, boolean beforeSpace){
		
		// Null or empty input yields "".
		if(StringUtils.isEmpty(htmlStr)) {
            return "";
        }
		
		String textStr = "";
		String space = "";
		if(beforeSpace) {
            space = getBeforeSpace(htmlStr, space);
        }
		
		htmlStr = htmlStr.trim();
		
		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; // 定义script的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>"; // 定义style的正则表达式
			String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
			// The \s* alternative removes every whitespace run, so words run together: "<p>a
			// b</p>" becomes "ab".
			String regEx_space = "\\s*|\t|\r|\n";   //定义空格回车换行符
			// Entities such as "&amp;" or "&nbsp;" are dropped, not decoded.
			String regEx_escape = "&.{2,6}?;"; //转义字符
			
			// 过滤script标签
			htmlStr = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
			// 过滤style标签
			htmlStr = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
			// 过滤html标签
			htmlStr = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
			// 过滤空格回车标签
			htmlStr = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
			// 过滤转义字符
			htmlStr = Pattern.compile(regEx_escape, Pattern.CASE_INSENSITIVE).matcher(htmlStr).replaceAll("");
			// With beforeSpace, "  <b>x</b>" gives "  x"; if a pass throws, textStr stays "".
			textStr = space + htmlStr;
		}catch(Exception e) {
			logger.error("error", e);
		}
		return textStr;
	}
	
	/**
	 * Counts only leading ' ' characters, not tabs or newlines, recursing once per space and
	 * returning them all.
	 */
	private static String getBeforeSpace(String htmlStr, String space) {
		int index = htmlStr.indexOf(" ");
		if(index == 0) {
			space = space + htmlStr.substring(0, 1);
			htmlStr = htmlStr.substring(1);
			return getBeforeSpace(htmlStr, space);
		}else {
			return space;
		}
	}
	
}
