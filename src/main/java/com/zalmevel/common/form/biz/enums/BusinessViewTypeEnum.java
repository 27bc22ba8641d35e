/*
 * Input kinds a business field can be shown as (text, number, date, option and browse), each with
 * a Chinese label.
 */
package com.zalmevel.common.form.biz.enums;

public enum BusinessViewTypeEnum {
    TEXT("文本输入"),
    NUMBER("数字输入"),
    DATE("日期选择"),
    OPTION("选项型"),
    BROWSER("浏览型")
    ;
    private String description;
    BusinessViewTypeEnum(String description){
        this.description=description;
    }

    public String getDescription() {
        return description;
    }
}
