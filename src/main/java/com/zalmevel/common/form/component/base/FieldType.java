package com.zalmevel.common.form.component.base;

/**
 * @name FieldType.java
 * @description 字段类型枚举类
 */
public enum FieldType {
	/**
	 * 单行文本
	 */
	Text("单行文本"),
	/**
	 * 多行文本
	 */
	TextArea("多行文本"),
	/**
	 * 下拉
	 */
	Select("下拉"),
	/**
	 * 联动下拉选择框
	 */
	ComboSelect("级联下拉"),
	/**
	 * 日期
	 */
	DateComponent("日期"),
	/**
	 * 日期区间
	 */
	DateInterval("日期区间"),
	/**
	 * 数字输入框
	 */
	NumberComponent("数字输入框"),

	/**
	 * 金额
	 */
	Money("金额"),
	/**
	 * 图片
	 */
	ImageComponent("图片"),
	/**
	 * 评分
	 */
	score("评分"),
	/**
	 * 附件上传控件
	 */
	FileComponent("附件"),
	/**
	 * 部门选择控件
	 */
	Department("部门选择"),
	/**
	 * 用户选择控件
	 */
	Employee("用户选择"),
	/**
	 * 监控字段
	 */
	Monitor("监控字段"),
	/**
	 * 评分控件
	 */
	Raty("评分控件"),
	/**
	 * 表单编号
	 */
	SerialNumber("编号"),
	/**
	 * 地理位置
	 */
	PositionComponent("地理位置"),
	/**
	 * 时间类型
	 */
	TimeComponent("时间控件"),
	/**
	 * 树形控件
	 */
	TreeSelect("树形控件"),
	/**
	 * 选项矩阵
	 */
	MatrixComponent("选项矩阵"),
	
	/**
	 * 关联控件
	 */
	RelationComponent("关联控件"),
	
	/**
	 * The constant names are what name() and valueOf use. The description is only a display label.
	 * score and Raty are separate constants even though both describe ratings.
	 */
	;
	/**
	 * 字段类型含义
	 */
	private String description;

	// 构造方法
	private FieldType(String description) {
		this.description = description;
	}

	/**
	 * 返回字段类型含义
	 * @return
	 */
	public String getDescription() {
		return this.description;
	}
}
