/*
 * Bundles table-level form data: raw rows as key/value maps, one or many FormData objects,
 * physical table fields, simple form fields, sub-form ids, component property and category maps,
 * and two boxed flags. It is a mutable serializable bean with plain accessors and no logic, and
 * every field starts null, so callers must null-check the lists, the maps and the flags before
 * use.
 */
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.physical.entity.FormTableField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormTableDataParam implements Serializable {

	/**
	 * Fixed so that older serialized instances still read back after field changes.
	 */
	private static final long serialVersionUID = 6121033057853581385L;

	/**
	 * Each row is one map from key to value; the list and its maps are stored and returned as
	 * given.
	 */
	private List<Map<String, Object>> formDataDetails;

	private FormData formData;

	private List<FormTableField> fieldList;


	/**
	 * Holds several sub-form ids alongside the single subFormId; nothing here keeps the two in
	 * step.
	 */
	private List<Long> subFormIds;

	/**
	 * 组件属性构造
	 */
	private Map<String, List<Map<String, Object>>> componentPropertyMap;

	/**
	 * 组件大类构造(主表、子表、明细表、流程表单)
	 */
	private Map<String, Object> componentCategoryMap;

	/**
	 * Boxed, so an unset flag is null; code such as if (getNeedField()) throws
	 * NullPointerException when it was never set.
	 */
	private Boolean needField;

	private Boolean needEmptyRowData;

	private List<FormData> formDataList;

	private List<SimpleFormField> simpleFormFields;

	private Long subFormId;


	public List<Map<String, Object>> getFormDataDetails() {
		return formDataDetails;
	}

	public void setFormDataDetails(List<Map<String, Object>> formDataDetails) {
		this.formDataDetails = formDataDetails;
	}

	public FormData getFormData() {
		return formData;
	}

	public void setFormData(FormData formData) {
		this.formData = formData;
	}

	public List<FormTableField> getFieldList() {
		return fieldList;
	}

	public void setFieldList(List<FormTableField> fieldList) {
		this.fieldList = fieldList;
	}

	public List<Long> getSubFormIds() {
		return subFormIds;
	}

	public void setSubFormIds(List<Long> subFormIds) {
		this.subFormIds = subFormIds;
	}

	public Map<String, List<Map<String, Object>>> getComponentPropertyMap() {
		return componentPropertyMap;
	}

	public void setComponentPropertyMap(Map<String, List<Map<String, Object>>> componentPropertyMap) {
		this.componentPropertyMap = componentPropertyMap;
	}

	public Map<String, Object> getComponentCategoryMap() {
		return componentCategoryMap;
	}

	public void setComponentCategoryMap(Map<String, Object> componentCategoryMap) {
		this.componentCategoryMap = componentCategoryMap;
	}

	public Boolean getNeedField() {
		return needField;
	}

	public void setNeedField(Boolean needField) {
		this.needField = needField;
	}

	public List<FormData> getFormDataList() {
		return formDataList;
	}

	public void setFormDataList(List<FormData> formDataList) {
		this.formDataList = formDataList;
	}

	public List<SimpleFormField> getSimpleFormFields() {
		return simpleFormFields;
	}

	public void setSimpleFormFields(List<SimpleFormField> simpleFormFields) {
		this.simpleFormFields = simpleFormFields;
	}

	public Boolean getNeedEmptyRowData() {
		return needEmptyRowData;
	}

	public void setNeedEmptyRowData(Boolean needEmptyRowData) {
		this.needEmptyRowData = needEmptyRowData;
	}

	public Long getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(Long subFormId) {
		this.subFormId = subFormId;
	}
}
