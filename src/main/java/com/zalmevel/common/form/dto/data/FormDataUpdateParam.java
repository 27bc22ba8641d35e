package com.zalmevel.common.form.dto.data;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * The Class FormDataUpdateParam.
 */
public class FormDataUpdateParam implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 988862030402510848L;
	/** The module. */
	private String module;  
	/** 表单ID. */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long formId;
	/** 选择类型的字段选项值不存在时是否忽略. */
	private Boolean optionNoFindIgnore = true;
	/** 是否需要校验数据. */
	private Boolean needCheckData = false;
	/** The form data update dtos. */
	private List<FormDataUpdateDto> formDataUpdateDtos;
	/**
	 * Gets the module.
	 *
	 * @return the module
	 */
	public String getModule() {
		return module;
	}
	
	/**
	 * Sets the module.
	 *
	 * @param module the new module
	 */
	public void setModule(String module) {
		this.module = module;
	}
	
	/**
	 * Gets the form id.
	 *
	 * @return the form id
	 */
	public Long getFormId() {
		// Jackson writes this as a JSON string to keep 64-bit ids exact.
		return formId;
	}

	/**
	 * Sets the form id.
	 *
	 * @param formId the new form id
	 */
	public void setFormId(Long formId) {
		this.formId = formId;
	}
	
	/**
	 * Gets the option no find ignore.
	 *
	 * @return the option no find ignore
	 */
	public Boolean getOptionNoFindIgnore() {
		// Defaults to true, so a missing option value is ignored unless a caller sets false.
		return optionNoFindIgnore;
	}
	/**
	 * Sets the option no find ignore.
	 *
	 * @param optionNoFindIgnore the new option no find ignore
	 */
	public void setOptionNoFindIgnore(Boolean optionNoFindIgnore) {
		this.optionNoFindIgnore = optionNoFindIgnore;
	}
			
	/**
	 * Gets the need check data.
	 *
	 * @return the need check data
	 */
	public Boolean getNeedCheckData() {
		// Defaults to false here, whereas FormDataDtoParam leaves its needCheckData null. Callers
		// moving between the two get different defaults.
		return needCheckData;
	}
	/**
	 * Sets the need check data.
	 *
	 * @param needCheckData the new need check data
	 */
	public void setNeedCheckData(Boolean needCheckData) {
		this.needCheckData = needCheckData;
	}
	
	/**
	 * Gets the form data update dtos.
	 *
	 * @return the form data update dtos
	 */
	public List<FormDataUpdateDto> getFormDataUpdateDtos() {
		// Null until set. There is no default list.
		return formDataUpdateDtos;
	}
	/**
	 * Sets the form data update dtos.
	 *
	 * @param formDataUpdateDtos the new form data update dtos
	 */
	public void setFormDataUpdateDtos(List<FormDataUpdateDto> formDataUpdateDtos) {
		this.formDataUpdateDtos = formDataUpdateDtos;
	}
	
	

}
