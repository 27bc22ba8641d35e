/*
 * Serializable holder naming a form and sub-form by string ids together with a list of relate
 * details; fields start null and change only through setters.
 */
package com.zalmevel.common.form.metadata;

import java.io.Serializable;
import java.util.List;

public class RelateTypeForm implements Serializable {
	private static final long serialVersionUID = 6341666467705770613L;
	/**
	 * Unlike RelateObject's Long typeFormId, this id is a String and gets no JSON serializer.
	 */
	private String formId;
	private String subFormId;
	private List<RelateDetail> relateDetails;

	public List<RelateDetail> getRelateDetails() {
		return relateDetails;
	}

	public void setRelateDetails(List<RelateDetail> relateDetails) {
		this.relateDetails = relateDetails;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}
	public String getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}



}
