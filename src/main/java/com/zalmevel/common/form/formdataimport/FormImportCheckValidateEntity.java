/*
 * Carries what a validation check over imported rows needs: the validation rules, rows in the same
 * group-of-rows-of-maps shape used by FormDataImportEntity, an error index list, field
 * descriptions and a separator. There is no logic here, only getters and setters that store and
 * return references directly.
 */
package com.zalmevel.common.form.formdataimport;

import com.zalmevel.common.form.component.base.EditableComponent;
import com.zalmevel.common.form.metadata.field.SimpleFormField;
import com.zalmevel.common.form.setting.validate.po.FormDataValidate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FormImportCheckValidateEntity implements Serializable {
	private static final long serialVersionUID = -2804101502964958582L;
	private List<FormDataValidate> formDataValidates;
	private List<List<Map<String, String>>> groupRowDataList;
	private List<Integer> errorIndexList;
	/**
	 * Deprecated together with its accessors, so the compiler warns callers; the field still
	 * serializes with the object.
	 */
	@Deprecated
	private List<EditableComponent> components;
	private List<SimpleFormField> simpleFormFieldList;
	/**
	 * Has no default here, unlike the comma in FormDataImportEntity; it stays null until set.
	 */
	private String splitStr;
	/**
	 * A plain boolean defaulting to false, unrelated in type to the ImportType enum; it is read
	 * through isImportType.
	 */
	private boolean importType;

	public List<FormDataValidate> getFormDataValidates() {
		return formDataValidates;
	}

	public void setFormDataValidates(List<FormDataValidate> formDataValidates) {
		this.formDataValidates = formDataValidates;
	}

	public List<List<Map<String, String>>> getGroupRowDataList() {
		return groupRowDataList;
	}

	public void setGroupRowDataList(List<List<Map<String, String>>> groupRowDataList) {
		this.groupRowDataList = groupRowDataList;
	}

	public List<Integer> getErrorIndexList() {
		return errorIndexList;
	}

	public void setErrorIndexList(List<Integer> errorIndexList) {
		this.errorIndexList = errorIndexList;
	}

	@Deprecated
	public List<EditableComponent> getComponents() {
		return components;
	}

	@Deprecated
	public void setComponents(List<EditableComponent> components) {
		this.components = components;
	}

	public boolean isImportType() {
		return importType;
	}

	public void setImportType(boolean importType) {
		this.importType = importType;
	}

	public List<SimpleFormField> getSimpleFormFieldList() {
		return simpleFormFieldList;
	}

	public void setSimpleFormFieldList(List<SimpleFormField> simpleFormFieldList) {
		this.simpleFormFieldList = simpleFormFieldList;
	}

	public String getSplitStr() {
		return splitStr;
	}

	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
	}
}
