/*
 * Lists the events that can trigger a linkage: value change, focus, clicks and mouse movement,
 * form load (general, editable or new), data creation with or without a trigger-field value, and
 * window scrolling.
 */
package com.zalmevel.common.form.setting.fdlinkage.event;

/**
 * 事件触发枚举
 */
public enum  FdLinkageEventEnum {
    changeField("值改变时"),
    onfocus("获取输入焦点时"),
    onblur("失去输入焦点时"),
    onclick("鼠标单击时"),
    ondbclick("鼠标双击时"),
    mouseover("鼠标移入"),
    mouseout("鼠标移出"),
    onLoadForm("载入时"),
    onLoadFormEdit("载入时(可编辑)"),
    onLoadFormCreate("载入时(新建)"),
    createData("创建数据时"),
    createDataHD("创建数据时(触发字段有值)"),
    createDataND("创建数据时(触发字段为空)"),
    onscroll("窗口滚动时"),
    ;
    FdLinkageEventEnum(String desciption) {
        this.desciption = desciption;
    }

    public String getDesciption() {
        return desciption;
    }

    private String desciption;
}
