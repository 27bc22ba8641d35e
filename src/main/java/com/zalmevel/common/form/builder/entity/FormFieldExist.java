/*
 * Serializable pair of lists, one for the main form's fields and one for sub-form entries; both
 * start null and are stored by reference without copying.
 */
package com.zalmevel.common.form.builder.entity;

import com.zalmevel.common.form.metadata.field.FormField;

import java.io.Serializable;
import java.util.List;

public class FormFieldExist implements Serializable {
	
	private static final long serialVersionUID = 1673170760378156150L;

	/**
	 * Null until set, so callers must check it before iterating.
	 */
	private List<FormField> mainFormFieldList;

	private List<SubFormExist> subFormFieldList;

	public List<FormField> getMainFormFieldList() {
		return mainFormFieldList;
	}

	public void setMainFormFieldList(List<FormField> mainFormFieldList) {
		this.mainFormFieldList = mainFormFieldList;
	}

	public List<SubFormExist> getSubFormFieldList() {
		return subFormFieldList;
	}

	public void setSubFormFieldList(List<SubFormExist> subFormFieldList) {
		this.subFormFieldList = subFormFieldList;
	}
}
