/*
 * Splits settings into system and custom kinds; each constant holds a lowercase type code matching
 * its name plus a Chinese description.
 */
package com.zalmevel.common.form.metadata.setting;

public enum  BaseSettingType {
    system("system", "系统配置"),
    custom("custom", "自定义设置");

    private final String type;
    private final String describe;

    public String getType() {
        return type;
    }

    public String getDescribe() {
        return describe;
    }

    BaseSettingType(String type, String describe) {
        this.type = type;
        this.describe = describe;
    }
}
