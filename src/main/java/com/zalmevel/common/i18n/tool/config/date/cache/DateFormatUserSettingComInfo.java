package com.zalmevel.common.i18n.tool.config.date.cache;

/**
 * 时间格式字符串的设置
 */
public class DateFormatUserSettingComInfo {

}
