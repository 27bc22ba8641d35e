/*
 * Component whose kind is always reported as BaseField. It carries a field id, title, title
 * layout, description, field type, owning table name and a BusinessField of parameters. getName
 * returns the title, so the two cannot differ. The content value is excluded from JSON output, and
 * the constants define string codes for field types and title layouts.
 */
package com.zalmevel.common.form.component.base;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.zalmevel.common.form.biz.BusinessField;

import io.swagger.annotations.ApiModelProperty;

/**
 * 基础组件
 */
public class SystemField extends Component{
	private static final long serialVersionUID = -1602242781982219814L;

	/**
	 * String codes for fieldType; fieldType is a free String and nothing here checks it against
	 * these values.
	 */
	public static final String FIELD_TYPE_TEXT="0";
	public static final String FIELD_TYPE_RADIO_BOX="1";
	public static final String FIELD_TYPE_CHECK_BOX="2";
	public static final String FIELD_TYPE_SELECT="3";
	public static final String FIELD_TYPE_BROWSER="4";
	/**
	 * Candidate values for titleLayout, which likewise is not checked against them.
	 */
	public static final String TITLE_LAYOUT_HOZ="field-hoz";
	public static final String TITLE_LAYOUT_VER="";

	/**
	 * Starts as an empty string rather than null.
	 */
	private String fieldId="";
	private String title;
	private Boolean isHideTitle;
	private String titleLayout;
	private String describe;
	private String fieldType;

	@ApiModelProperty("字段-所属表名称")
	private String tableName;

	@ApiModelProperty("字段-业务属性")
	private BusinessField params;

	/**
	 * Primitive flag, so it reads false until set.
	 */
	private boolean isDefault = false;

	/**
	 * Jackson skips this value, so it only exists on objects built in code.
	 */
	@JsonIgnore
	private Object content;

	/**
	 * Fixed answer, whatever fieldType holds.
	 */
	@Override
	public ComponentType getComponentKey() {
		return ComponentType.BaseField;
	}

	public String getFieldId() {
		return fieldId;
	}
	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public Boolean getIsHideTitle() {
		return isHideTitle;
	}
	@Override
	public void setIsHideTitle(Boolean isHideTitle) {
		this.isHideTitle = isHideTitle;
	}
	public String getTitleLayout() {
		return titleLayout;
	}
	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}
	@Override
	public String getDescribe() {
		return describe;
	}
	@Override
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	@Override
	public String getName(){
		return this.title;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public BusinessField getParams() {
		return params;
	}

	public void setParams(BusinessField params) {
		this.params = params;
	}

	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean aDefault) {
		isDefault = aDefault;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}



}
