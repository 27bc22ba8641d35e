/*
 * Screens request values for script-bearing HTML. cleanXss URL-decodes values that carry one of
 * the flagged percent-escapes and returns tag-free values as they came. Otherwise it either passes
 * the value to HTMLInterceptFilter, or, on the static path, records suspicious values through
 * ThreadLocalManager and returns HTMLFilter's output. An XssCheckException from either path is
 * recorded, then rethrown or swallowed according to ThreadLocalManager's handle-way flag. The
 * AntiSamy policy is loaded once, when the class initializes.
 */
package com.zalmevel.common.security.rules.xss;

import com.zalmevel.common.security.rules.BaseRule;
import com.zalmevel.common.security.util.StringUtil;
import com.zalmevel.common.security.util.ThreadLocalManager;

import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.owasp.validator.html.Policy;
import org.owasp.validator.html.PolicyException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * xss清洗规则
 */
@Component
public class XssCleanRule implements BaseRule {

	private static final Logger logger = LoggerFactory.getLogger(XssCleanRule.class);
	
	private static org.owasp.validator.html.Policy policy = null;

	private String msg;
	
	/**
	 * Matches a percent sign followed by one of the listed two-digit hex codes; StringUtil matches
	 * case-insensitively, so lowercase hex letters match too.
	 */
	private static final String ENCODE_STR_FLAG = "%(20|21|22|23|24|25|26|27|28|29|2A|2B|2C|2D|2E|2F|3A|3B|3C|3D|3E|3F|5B|5C|5D|5E|60|7B|7C|7D|7E)";
	
	
	static{
		
		initPolicy("antisamy-weaver.xml");
		
	}
	
	
	
	/**
	 * 初始化OWASP Policy
	 *
	 * @param policyName
	 */
	public static void initPolicy(String policyName) {
		// Tries this class's loader first and, on PolicyException, retries through the AntiSamy
		// Policy class's loader; if both fail the error is only logged and policy keeps its
		// previous value, null on first load.
		InputStream policyStream = XssCleanRule.class.getClassLoader().getResourceAsStream(policyName);
		try {
			policy = org.owasp.validator.html.Policy.getInstance(policyStream);
		} catch (PolicyException e) {
			IOUtils.closeQuietly(policyStream);
			policyStream = org.owasp.validator.html.Policy.class.getClassLoader().getResourceAsStream(policyName);
			try {
				policy = org.owasp.validator.html.Policy.getInstance(policyStream);
			} catch (PolicyException e1) {
				logger.error("策略文件初始化失败！",e1);
			}
		} finally {
			IOUtils.closeQuietly(policyStream);
		}
	}
	
	public String cleanXss(String value){
		return cleanXss(null,value);
	}
	
	/**
	 * 跨站数据清洗     
	 *
	 * @param param   -参数名称
	 * @param value   -参数值
	 * @return
	 */
	public String cleanXss(String param, String value){
		return cleanXss(param,value,false);
	}
	
	public String cleanXss(String param, String value, boolean staticCall){
		
		if(StringUtils.isEmpty(value)){
			return value;
		}
		String oriValue = value;
		if(value.contains("%")&&StringUtil.matches(value, ENCODE_STR_FLAG)){
			try {
			    // Any % not followed by two hex digits becomes %25 so URLDecoder does not reject
			    // it, e.g. "5% off%20" becomes "5%25 off%20" and decodes to "5% off ".
			    value = StringUtil.replace(value, "%(?![0-9a-fA-F]{2})", "%25");
				value = URLDecoder.decode(value,"UTF-8");
			} catch (Exception e) {
				logger.error("数据解码失败。data:" +value,e);
				throw new SecurityException("数据解码失败。data:" +value);
			}
		}
		
		boolean needClean = needClean(value);
		
		// Tag-free values come back in their original, undecoded form, so decoding only sticks
		// when cleaning goes ahead.
		if(!needClean){
			return oriValue;
		}
		
		try{
			
			// The intercept filter's return value is not used: the decoded value comes back unless
			// the call throws into the catch below.
			if(!staticCall){
				new HTMLInterceptFilter().filter(value);
				return value;
			}
			
			String dirtyData = value;
			// Recording needs a parameter name; the handler test excludes c after "on", so "
			// onload =" is recorded but " onclick=" is not.
			if(!StringUtils.isEmpty(param) && (value.contains("<script") || value.contains("<iframe") || value.contains("expression") || StringUtil.matches(value, "\\son[abd-zABD-Z][a-zA-Z]*?\\s{0,3}="))){
				ThreadLocalManager.setIsReplaceXss(true);
				ThreadLocalManager.addResult(param, dirtyData);
			}
			
			if(!ThreadLocalManager.getXssHandleWay() && !StringUtils.isEmpty(param) && !staticCall){//检测并记录但不进行清洗
				return value;
			}
			
			String cleanHtml = new HTMLFilter().filter(dirtyData);
			
			return cleanHtml;
			
		}
		catch(Exception ex){
			// The detection is recorded as tag, attribute tag and value joined by spaces, under
			// the parameter or __common__ when none is given, then rethrown or answered with the
			// decoded, uncleaned value.
			if(ex instanceof XssCheckException){
				XssCheckException xce = (XssCheckException)ex;
				ThreadLocalManager.setIsReplaceXss(true);
				String value2 = xce.getTag() + " " + xce.getAttributeTag() + " " + xce.getValue() ;
				if("null null".equalsIgnoreCase(value2)){
					value2 = xce.getValue();
				}
				ThreadLocalManager.addResult(StringUtils.isBlank(param) ? "__common__" : param, value2);
				if(ThreadLocalManager.getXssHandleWay()){
					throw ex;
				}
				else{
					return value;
				}
			}
			else{
				// Any other failure is logged and the decoded, uncleaned value is returned.
				logger.error("出现错误！",ex);
				return value;
			}
		}
		
		
	}
	
	/**
	 * 判断数据是否需要进行清洗,数据中必须同时包含<和>，并且匹配<[a-zA-Z].*?>才需要进行清洗
	 *
	 * @param value
	 * @return 
	 */
	public boolean needClean(String value){
		// Both brackets must be present and some '<' must be followed by a letter and a later '>'
		// on the same line: "<b>hi" needs cleaning, "1 < 2 > 0" does not, and "<b\n>" does not
		// because . stops at line breaks.
		boolean result = true;
		if(!value.contains(">") || !value.contains("<")){
			result = false;
		}
		else{
			boolean isRight = StringUtil.matches(value, "<[a-zA-Z].*?>");
			if(!isRight){
				result = false;
			}
		}
		return result;
	}
	

	public String getMsg() {
		// Never returns null; an unset message reads as empty.
		return msg==null?"":msg;
	}
}
