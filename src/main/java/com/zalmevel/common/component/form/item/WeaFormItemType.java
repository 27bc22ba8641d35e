/*
 * Lists the widget kinds a WeaFormItem can take, each with a fixed Chinese description. By default
 * Jackson writes the constant name, not the description.
 */
package com.zalmevel.common.component.form.item;

public enum WeaFormItemType {
	//输入框
	INPUT("输入框"),
	INPUTNUMBER("数字输入框"),
	TEXTAREA("文本框"),
	SELECT("下拉框"),
	RADIO("单选"),
	CHECKBOX("多选"),
	TIMEPICKER("时间选择器"),
	DATEPICKER("日期选择器"),
	DATETIMEPICKER("日期时间选择器"),
	DATEQUICKFILTER("日期快速筛选"),
	MONTHDAYPICKER("月日控件类型"),
	RATE("评分"),
	UPLOAD("上传"),
	SWITCH("开关"),
	COLORPICKER("拾色器"),
	SCOPE("区间"),
	BROWSER("浏览按钮"),
	//非弹框浏览按钮
	BROWSERWINDOW("非弹框浏览按钮"),
	TYPESBROWSER("组合浏览按钮"),
	CUSTOM("自定义"),
	DESCRIPTION("描述"),
	LOCALE("多语言"),
	SLIDER("滑块/进度条"),
	PASSWORD("密码"),
	MAP("地图"),
	SIGNATURE("签批"),
	RICHTEXT("富文本"),
	ICONSELECTION("自定义图标选择"),
	RANGE("滑动条"),
	FILTERBUTTONS("筛选按钮"),
	HELP("帮助提示"),
	PLUGIN("插件"),
	CASCADER("级联"),
	SHAREBROWSER("共享浏览按钮");
	
	/**
	 * Set once by the constructor, with no setter, so each constant's description never changes.
	 */
	private String description;
	
	WeaFormItemType(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
