/*
 * Holds one field-level difference between an old and a new version of a form record. It records
 * which field, sub-form and row changed, the old and new text, the old and new option ids, a
 * change type and a data index. It has no logic: values come in through one of three constructors
 * or the setters.
 */
package com.zalmevel.common.form.data.compare;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**   
 * @description 数据对比结果
 */
public class FormDataCompareLog implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * This Long and the other annotated Long ids below are written to JSON as strings by
	 * ToStringSerializer, so readers that parse numbers as doubles still get every digit.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long fieldId;
	@JsonSerialize(using = ToStringSerializer.class)
	private Long subFormId;
	@JsonSerialize(using = ToStringSerializer.class)
	private Long rowId;
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataIndex;
	private String oldContent;  //老数据的内容 
	private String content;     //新数据的内容 
	/**
	 * Both option ids are Strings and get no serializer annotation; only the seven- and
	 * nine-argument constructors or the setters fill them.
	 */
	private String optionId;
	private String oldOptionId;  
	private String changeType;  // 更改类型
	
	public FormDataCompareLog() {}
	/**
	 * Leaves optionId, oldOptionId, changeType and dataIndex null.
	 */
	public FormDataCompareLog(Long fieldId,Long subFormId,Long rowId,String oldContent,String content) {
		this.fieldId = fieldId;
		this.subFormId = subFormId;
		this.rowId= rowId;
		this.oldContent = oldContent;
		this.content = content;
	}
	/**
	 * oldOptionId comes before optionId here, the reverse of the field order, so callers must pass
	 * the old option first.
	 */
	public FormDataCompareLog(Long fieldId,Long subFormId,Long rowId,String oldContent,String content,String oldOptionId,String optionId) {
		this.fieldId = fieldId;
		this.subFormId = subFormId;
		this.rowId= rowId;
		this.oldContent = oldContent;
		this.content = content;
		this.optionId = optionId;
		this.oldOptionId = oldOptionId;
	}
	/**
	 * The only constructor that sets changeType and dataIndex; dataIndex is the last argument.
	 */
	public FormDataCompareLog(Long fieldId,Long subFormId,Long rowId,String oldContent,String content,String oldOptionId,String optionId,String changeType,Long dataIndex) {
		this.fieldId = fieldId;
		this.subFormId = subFormId;
		this.rowId= rowId;
		this.oldContent = oldContent;
		this.content = content;
		this.optionId = optionId;
		this.oldOptionId = oldOptionId;
		this.changeType = changeType;
		this.dataIndex = dataIndex;
	}
	
	public Long getFieldId() {
		return fieldId;
	}
	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}
	public Long getSubFormId() {
		return subFormId;
	}
	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}
	public Long getRowId() {
		return rowId;
	}
	public void setRowId(Long rowId) {
		this.rowId = rowId;
	}
	public String getOldContent() {
		return oldContent;
	}
	public void setOldContent(String oldContent) {
		this.oldContent = oldContent;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getOptionId() {
		return optionId;
	}
	public void setOptionId(String optionId) {
		this.optionId = optionId;
	}
	public String getOldOptionId() {
		return oldOptionId;
	}
	public void setOldOptionId(String oldOptionId) {
		this.oldOptionId = oldOptionId;
	}
	public String getChangeType() {
		return changeType;
	}
	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}
	public Long getDataIndex() {
		return dataIndex;
	}
	public void setDataIndex(Long dataIndex) {
		this.dataIndex = dataIndex;
	}
	
	
}
