package com.zalmevel.common.form.setting.constant;

/**
 * 公共常量
 *
 */
public class FormSettingConstant {

    /**
     * 数据复制关系 key
     */
    public static final String FORM_SETTING_COPY_RELATE_KEY = "FORM_SETTING_COPY_RELATE_KEY";
}
