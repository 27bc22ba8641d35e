/*
 * Lists the control types a search condition item can take, each carrying a fixed Chinese
 * description returned by getDescription.
 */
package com.zalmevel.common.component.search.item;

/**
 * Declaration order sets each constant's ordinal(), so inserting a constant before CASCADER shifts
 * the ordinal of every later one, while appending at the end leaves them unchanged.
 */
public enum WeaSearchConditionItemType {

    /**
     * 输入框
     */
    INPUT("输入框"),
    /**
     * 数字输入框
     */
    INPUTNUMBER("数字输入框"),
    /**
     * 文本框
     */
    TEXTAREA("文本框"),
    /**
     * 下拉框
     */
    SELECT("下拉框"),
    /**
     * 单选
     */
    RADIO("单选"),
    /**
     * 多选
     */
    CHECKBOX("多选"),
    /**
     * 时间选择器
     */
    TIMEPICKER("时间选择器"),
    /**
     * 日期选择器
     */
    DATEPICKER("日期选择器"),
    /**
     * 日期时间选择器
     */
    DATETIMEPICKER("日期时间选择器"),
    /**
     * 日期快速筛选
     */
    DATEQUICKFILTER("日期快速筛选"),
    /**
     * 月日控件类型
     */
    MONTHDAYPICKER("月日控件类型"),
    /**
     * 评分
     */
    RATE("评分"),
    /**
     * 开关
     */
    SWITCH("开关"),
    /**
     * 拾色器
     */
    COLORPICKER("拾色器"),
    /**
     * 区间
     */
    SCOPE("区间"),
    /**
     * 浏览按钮
     */
    BROWSER("浏览按钮"),
    /**
     * 非弹框浏览按钮
     */
    BROWSERWINDOW("非弹框浏览按钮"),
    /**
     * 组合浏览按钮
     */
    TYPESBROWSER("组合浏览按钮"),
    /**
     * 自定义
     */
    CUSTOM("自定义"),
    /**
     * 多语言
     */
    LOCALE("多语言"),
    /**
     * 筛选按钮
     */
    FILTERBUTTONS("筛选按钮"),
    /**
     * 日期菜单
     */
    DATEMENU("日期菜单"),
    /**
     * 插件机制
     */
    PLUGIN("插件机制"),
    /**
     * 共享浏览按钮
     */
    SHAREBROWSER("共享浏览按钮"),
    /**
     * 级联
     */
    CASCADER("级联");




    /**
     * Set once by the constructor and never changed, since the enum has no setter; the text
     * matches each constant's Javadoc.
     */
    private String description;

    WeaSearchConditionItemType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
