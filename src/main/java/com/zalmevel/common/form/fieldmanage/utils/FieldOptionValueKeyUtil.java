/*
 * Validates the valueKey codes of dropdown options and returns a localized error text, or an empty
 * string when nothing is wrong. checkOptionValueKey checks one key. checkComplexValueKey walks a
 * nested option tree, applies that check to each option, and records keys in a caller-supplied map
 * so it can catch duplicates across all levels.
 */
package com.zalmevel.common.form.fieldmanage.utils;

import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字段下拉框选项的valueKey校验
 * */
public class FieldOptionValueKeyUtil {

	private static final int VALUE_KEY_LENGTH = 20;

	/**
	 * Checks run in order and the first failure returns: length over 20, then Chinese characters,
	 * then the character rule. A null or empty key passes. For example, a 21-character key is
	 * reported as too long even if it also holds Chinese.
	 */
	public static String checkOptionValueKey(String valueKey, String name){
		String checkInfo = "";
		if(StringUtils.isEmpty(valueKey)){
			return checkInfo;
		}
		if(valueKey.length() > VALUE_KEY_LENGTH){
			checkInfo = name + SystemEnv.getHtmlLabelName(181276,"数据key长度超长。");
			return checkInfo;
		}
		if(com.zalmevel.common.form.util.StringUtils.checkChinese(valueKey)){
			checkInfo = name + SystemEnv.getHtmlLabelName(181273,"数据key 不能包含中文。");
			return checkInfo;
		}
		 if(!checkValueRule(valueKey)){
			checkInfo = name + SystemEnv.getHtmlLabelName(277838,"value值只能以数字，字母,负号开头，且不包含特殊字符。");
			return checkInfo;
		}
		return checkInfo;
	}

    /**
     * 字符串中是否包含特殊字符
     * @param str
     * @return
     */
    public static boolean checkSpecial(String str) {
    	if(StringUtils.isEmpty(str)){
    		return false;
    	}
    	// Matches one listed ASCII or full-width punctuation mark, a space, newline, carriage
    	// return or tab; find succeeds if one occurs anywhere.
    	String regEx = "[ `~!@#$%^&*()+=|{}':;,\\[\\]<>/?！￥…（）—【】‘；\\\\：”“’。，、？]|\n|\r|\t";
    	Pattern p = Pattern.compile(regEx);
    	Matcher m = p.matcher(str);
    	return m.find();
	}

    /**
     * 字符串中是否只能以数字，字母,负号开头，且不包含特殊字符。
     * @param str
     * @return
     */
    public static boolean checkValueRule(String str) {
    	if(StringUtils.isEmpty(str)){
    		return false;
    	}
    	// Anchored at both ends, so the whole key must match: the first character is a letter,
    	// digit or hyphen, and later ones may also be an underscore or dot. Example: -1.5 and a_b
    	// pass, while _a and a b fail.
    	String regEx = "^[a-zA-Z0-9-][a-zA-Z0-9_.-]*$";
    	Pattern p = Pattern.compile(regEx);
    	Matcher m = p.matcher(str);
    	return m.find();
	}

    /**
     * 复杂下拉框valueKey校验
     * @param fieldName 字段名称
     * @param options 字段的联动选项
     * @param openValueKey 是否开启了valueKey
     * @param valueKeyAndOptionNameMap 所有选项的valueKey以及对应的选项名称
     * @return
     */
    public static String checkComplexValueKey(String fieldName, JSONArray options, Boolean openValueKey, Map<String, String> valueKeyAndOptionNameMap){
    	String checkInfo = "";
    	if(openValueKey == null || !openValueKey){
    		return checkInfo;
    	}
    	// A null or false flag skips all checks; otherwise options must be non-null. The map is
    	// changed in place: each non-empty key is stored with its option name, so a later option
    	// at any depth that reuses it is reported.
    	for (Object optionObj: options) {
			JSONObject option = (JSONObject)optionObj;
			String name = option.get("name").toString();
			String valueKey = option.has("valueKey") && option.get("valueKey") != null?option.get("valueKey").toString():"";
			String checkRuleInfo = checkOptionValueKey(valueKey, name);
			if(StringUtils.isNotEmpty(checkRuleInfo)){
				checkInfo = "【" + fieldName + SystemEnv.getHtmlLabelName(199964,"】选项：") + checkRuleInfo;
				return checkInfo;
			}else{
				if(valueKeyAndOptionNameMap.containsKey(valueKey)){
					checkInfo = "【" + fieldName + SystemEnv.getHtmlLabelName(199559,"】：选项：") + name + " " + SystemEnv.getHtmlLabelName(199673,"与 选项：") 
							+ valueKeyAndOptionNameMap.get(valueKey) + " " + SystemEnv.getHtmlLabelName(199597,"valueKey相同");
					return checkInfo;
				}else if(StringUtils.isNotEmpty(valueKey)){
					valueKeyAndOptionNameMap.put(valueKey, name);
				}
				
				// 如果子选项有值，递归查询下一级
				if(option.has("children")){
					JSONArray children = option.getJSONArray("children");
					if(children != null && children.length()>0){
						// Passes true because the parent already enabled checking; the first error
						// from the subtree ends the whole walk.
						checkInfo = checkComplexValueKey(fieldName, children, true, valueKeyAndOptionNameMap);
						if(StringUtils.isNotEmpty(checkInfo)){
							return checkInfo;
						}
					}
				}
			}
		}
    	return checkInfo;
	}
}
