/*
 * Converts a name to its first-letter spelling through Pinyin4jUtil, returning empty text for a
 * blank name and cutting the result to at most 400 characters.
 */
package com.zalmevel.common.hrm.util.pinyin;

import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.common.hrm.util.Util;
import com.zalmevel.common.util.Pinyin4jUtil;

public class HrmCommonPinyinUtil {
	public static String getpinyin(String name) {
		if (StringUtils.isBlank(name)) {
			return "";
		}
		String pinyin = Util.null2String(Pinyin4jUtil.converterToFirstSpell(name));
		if (pinyin.length() > 400) {
			pinyin = pinyin.substring(0, 400);
		}
		return pinyin;
	}
}
