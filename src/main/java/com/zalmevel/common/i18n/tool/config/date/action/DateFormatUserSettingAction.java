package com.zalmevel.common.i18n.tool.config.date.action;

/**
 * 时间格式设置
 */
public class DateFormatUserSettingAction {

}
