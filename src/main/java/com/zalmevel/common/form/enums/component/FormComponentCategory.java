/*
 * Lists the categories of form components, each fixing the database column type, length, optional
 * decimal scale and default display format used to store its value. Select and Relate also carry a
 * second column type and length for the choice mode. The others pass null and -1 there to mean
 * none. The static helpers match a type string against constant names, ignoring case.
 */
package com.zalmevel.common.form.enums.component;

import com.zalmevel.common.form.util.StringUtils;

/**
 * 组件分类
 */
public enum FormComponentCategory {

	/**
	 * Select and Relate are the only categories with a second column type, VARCHAR of length 64;
	 * every other constant leaves it unset.
	 */
	Select("选项类型", "MEDIUMTEXT", 16, null,"", "VARCHAR", 64),
	RichText("富文本类型", "MEDIUMTEXT", 16, null, "", null, -1),

	/**
	 * Number is the only category with a scale, giving a decimal column of precision 38 and scale
	 * 0, i.e. whole numbers.
	 */
	Number("数字类型", "decimal", 38, 0,"", null, -1),

	Relate("关联类型", "TEXT", 16, null,"", "VARCHAR", 64),
	DateTime("日期时间类型", "VARCHAR", 25, null,"yyyy-MM-dd HH:mm:ss", null, -1),
	Text("单行文本类型", "VARCHAR", 100, null, "", null, -1),
	File("附件", "TEXT", 16, null,"", null, -1),
	Editor("编辑器", "MEDIUMTEXT", 16, null,"", null, -1);

	private final String description;//分类描述
	private final String dataType;//数据库字段类型
	private final int dataTypeLen;//长度
	/**
	 * A null scale means the column type is written with no scale part.
	 */
	private final Integer dataScale;//精度，为null时,表示不需要给精度
	private final String dataFormat;//显示格式，默认值
	private final String radioDataType;//选项单多选时字段类型
	private final int radioDataTypeLen;//长度

	FormComponentCategory(String description, String dataType, int dataTypeLen, Integer dataScale, String dataFormat, String radioDataType, int radioDataTypeLen) {
		this.description = description;
		this.dataType = dataType;
		this.dataTypeLen = dataTypeLen;
		this.dataScale = dataScale;
		this.dataFormat = dataFormat;
		this.radioDataType = radioDataType;
		this.radioDataTypeLen = radioDataTypeLen;
	}

	public String getDescription() {
		return description;
	}

	public String getDataType() {
		return dataType;
	}

	public int getDataTypeLen() {
		return dataTypeLen;
	}

	public Integer getDataScale() {
		return dataScale;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public String getRadioDataType() {
		return radioDataType;
	}

	public int getRadioDataTypeLen() {
		return radioDataTypeLen;
	}

	/**
	 * Returns true when the type names Relate, Select, File or Editor, ignoring case, so "select"
	 * gives true and "RichText" gives false; an empty type returns false before any comparison.
	 */
	public static boolean isOptionComponent(String type) {
		if (StringUtils.isEmpty(type)) {
			return false;
		}
		return Relate.name().equalsIgnoreCase(type)
				|| Select.name().equalsIgnoreCase(type)
				|| File.name().equalsIgnoreCase(type)
				|| Editor.name().equalsIgnoreCase(type);
	}

	/**
	 * Matches only the RichText name, ignoring case, so "richtext" gives true and an empty type
	 * gives false; RichText is not matched by isOptionComponent.
	 */
	public static boolean isTextAreaComponent(String type) {
		if (StringUtils.isEmpty(type)) {
			return false;
		}
		return RichText.name().equalsIgnoreCase(type);
	}
}
