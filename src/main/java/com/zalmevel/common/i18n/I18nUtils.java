/*
 * Holds a language id per thread: set it before work, read it anywhere on that same thread, and
 * remove it when done so a reused thread starts unset.
 */
package com.zalmevel.common.i18n;

import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;

public class I18nUtils {

	private static final ThreadLocal<Integer>langIdThreadLocal = new ThreadLocal<Integer>();

	public static void setLangId() {
		I18nUtils.setLangId(null);
	}

	/**
	 * A null argument falls back to the id from I18nLanguageUtil instead of storing null.
	 */
	public static void setLangId(Integer langId) {
		if (langId == null) {
			langIdThreadLocal.set(I18nLanguageUtil.getLangId());
		} else {
			langIdThreadLocal.set(langId);
		}
	}

	/**
	 * 获取语言标识，如果当前线程中没有设置则返回默认值7
	 * */
	public static int getLangId() {
		Integer langId = langIdThreadLocal.get();
		return langId == null ? 7 : langId.intValue();
	}

	public static void removeLangId() {
		langIdThreadLocal.remove();
	}
}
