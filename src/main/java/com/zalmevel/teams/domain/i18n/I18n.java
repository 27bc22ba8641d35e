/*
 * Static helpers that translate label text into a requested language. The two string-based methods
 * look up the I18nHandle bean through I18nContextUtil on every call and delegate to it. The
 * numeric overload maps the language code to an id and asks SystemEnv directly. No state is kept
 * between calls.
 */
package com.zalmevel.teams.domain.i18n;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.i18n.controller.I18nHandle;

/**
 * 调用此方法调用i18n国际化
 * @ClassName I18n
 */
public class I18n {
	/**
	 * 获取多语言
	 * @param idLang
	 * @param langType  示例值(zh_CN、zh_TW)
	 * @return
	 */
	public static String getLan(String idLang,String langType){
		I18nHandle i18nHandle = I18nContextUtil.getBean("com.zalmevel.teams.i18n.controller.I18nHandle", I18nHandle.class);
		// Only a null langType returns idLang untouched; an empty string is still passed on to
		// getLanStr.
		if (langType==null){
			return idLang;
		}else {
			return i18nHandle.getLanStr(idLang, langType);
		}
	}
	/**
	 * 获取多语言
	 * @param indexid
	 * @param langType  示例值(zh_CN、zh_TW)
	 * @return
	 */
	public static String getLan(long indexid, String langType, String idLang){
		return SystemEnv.getHtmlLabelName(indexid,I18nLanguageUtil.langType2Id(langType),idLang);
	}

	/**
	 * 在字符串中查找多语言
	 * @param str
	 * @return
	 */
	public static String getLanFind(String str, String lanType){
		I18nHandle i18nHandle = I18nContextUtil.getBean("com.zalmevel.teams.i18n.controller.I18nHandle", I18nHandle.class);
		return i18nHandle.getLanFindStr(str,lanType);
	}
}
