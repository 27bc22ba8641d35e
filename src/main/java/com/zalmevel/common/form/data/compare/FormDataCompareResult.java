/*
 * Groups the outcome of comparing one form record, identified by formId and dataId. It carries a
 * list of FormDataCompareDto entries in operatorData, a single one in fieldData, a string map of
 * sub-forms and string timing data in costTime. It is a plain Serializable bean with no logic.
 */
package com.zalmevel.common.form.data.compare;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**   
 * @description  数据对比结果
 */
public class FormDataCompareResult implements Serializable {

	/**
	 * Written to JSON as a string, like dataId, so the full 64-bit value survives readers that
	 * treat numbers as doubles.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;
	
	@JsonSerialize(using = ToStringSerializer.class)
	private Long dataId;
	
	/**
	 * Setters store the given list and maps as they are, without copying.
	 */
	private List<FormDataCompareDto> operatorData;
	private FormDataCompareDto fieldData;
	
	private Map<String, String> subForms;
	
	/**
	 * 存放数据对比的耗时等信息
	 */
	private Map<String, String> costTime;

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public List<FormDataCompareDto> getOperatorData() {
		return operatorData;
	}

	public void setOperatorData(List<FormDataCompareDto> operatorData) {
		this.operatorData = operatorData;
	}

	public FormDataCompareDto getFieldData() {
		return fieldData;
	}

	public void setFieldData(FormDataCompareDto fieldData) {
		this.fieldData = fieldData;
	}

	public Map<String, String> getSubForms() {
		return subForms;
	}

	public void setSubForms(Map<String, String> subForms) {
		this.subForms = subForms;
	}

	public Map<String, String> getCostTime() {
		return costTime;
	}

	public void setCostTime(Map<String, String> costTime) {
		this.costTime = costTime;
	}
	
}
