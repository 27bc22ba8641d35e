/*
 * Form data extended with a list of FormTableDynamic rows. clone delegates to the parent's clone
 * and casts the result, so it relies on that clone producing a FormDataPhysical.
 */
package com.zalmevel.common.form.physical.entity;

import com.zalmevel.common.form.data.FormData;

import java.util.List;

public class FormDataPhysical extends FormData {

	private List<FormTableDynamic> dataDetailPhysical;

	public List<FormTableDynamic> getDataDetailPhysical() {
		return dataDetailPhysical;
	}

	public void setDataDetailPhysical(List<FormTableDynamic> dataDetailPhysical) {
		this.dataDetailPhysical = dataDetailPhysical;
	}
	
	@Override
	public FormDataPhysical clone() {
		return (FormDataPhysical)super.clone();
	}

}
