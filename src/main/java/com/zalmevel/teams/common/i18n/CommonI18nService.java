package com.zalmevel.teams.common.i18n;

/**
 * Maps a request locale string to one of the supported language types.
 */
public interface CommonI18nService {
	/**
	 * 根据请求的语言标识获取对应的语言类型
	 * 
	 * @param requestLocale
	 * @return 语言类型
	 */
	public String getLangTypeByRequestLocale(String requestLocale);
}
