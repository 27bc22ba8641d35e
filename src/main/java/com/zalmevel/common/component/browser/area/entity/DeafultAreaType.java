package com.zalmevel.common.component.browser.area.entity;

/**
 * Constant names double as configuration keys through name(), so renaming one changes which
 * setting is read.
 */
public enum DeafultAreaType {

    OFFICE,//所在办公地点

    citySetting_defaultCountry,//选项编码  国家
    citySetting_defaultProvince,//选项编码  省份
    citySetting_defaultCity,//选项编码  城市
}
