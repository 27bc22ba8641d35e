/*
 * Lists the value types a business parameter can take, pairing a Chinese label with a numeric i18n
 * key, and builds a lookup of localized names for them.
 */
package com.zalmevel.common.form.biz.enums;

import com.zalmevel.common.form.util.list.FormListTool;
import com.zalmevel.common.i18n.label.SystemEnv;

import java.util.Arrays;
import java.util.Map;

/**
 * 业务参数的值的数据类型
 */
public enum BusinessValueTypeEnum {
    TEXT("文本",97165L),
    BOOLEAN("布尔",147184L),
    DATE("日期",97173L),
    NUMBER("数字",93745L),
    OBJECT("对象",94576L),
    LIST("列表",20442L);
    private String description;
    private Long i18n;
    BusinessValueTypeEnum(String description,Long i18n){
        this.description=description;
        this.i18n = i18n;
    }

    public String getDescription() {
        return description;
    }

    public Long getI18n() {
        return i18n;
    }

    /**
     * Builds a map from each constant's name, such as "TEXT", to the text
     * SystemEnv.getHtmlLabelName returns when given that constant's i18n number and description.
     */
    public static Map<String,String> getI18nMap(){
        return FormListTool.listObjToMapKey(Arrays.asList(BusinessValueTypeEnum.values()),Enum::name,
                valueType -> SystemEnv.getHtmlLabelName(valueType.getI18n(),valueType.getDescription()));
    }

}
