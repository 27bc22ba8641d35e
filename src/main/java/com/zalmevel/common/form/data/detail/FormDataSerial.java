/*
 * Plain entity that ties a form data record and a field to a stored content string, a date string
 * and an option id. The deprecated Long optionId and the String optionIdStr have separate
 * accessors, and setting one does not update the other.
 */
package com.zalmevel.common.form.data.detail;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class FormDataSerial extends BaseEntity {
	private static final long serialVersionUID = -5059280282553798004L;
	/**
	 * Holds the record's id, not a FormData object.
	 */
	private Long formData;
	private Long fieldId;
	@Deprecated
	private Long optionId;
	private String optionIdStr;
	private String content;
	private String dateContent;
	
	public String getOptionIdStr() {
		return optionIdStr;
	}

	public void setOptionIdStr(String optionIdStr) {
		this.optionIdStr = optionIdStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getFormData() {
		return formData;
	}

	public void setFormData(Long formData) {
		this.formData = formData;
	}

	public Long getFieldId() {
		return fieldId;
	}

	public void setFieldId(Long fieldId) {
		this.fieldId = fieldId;
	}

	public Long getOptionId() {
		return optionId;
	}

	public void setOptionId(Long optionId) {
		this.optionId = optionId;
	}

	public String getDateContent() {
		return dateContent;
	}

	public void setDateContent(String dateContent) {
		this.dateContent = dateContent;
	}

}
