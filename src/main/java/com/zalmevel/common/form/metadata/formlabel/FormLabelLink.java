/*
 * Associates one form with one form label, recording when the link was created and which
 * FormLabelType applies. The four-argument constructor sets the id, form, label and creation time,
 * and leaves formType and currentId null until their setters are called.
 */
package com.zalmevel.common.form.metadata.formlabel;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.teams.domain.entity.simple.BaseEntity;

import java.util.Date;

public class FormLabelLink extends BaseEntity{

	private static final long serialVersionUID = 1L;

	private Form form;

	private FormLabel formLabel;
	
	private Date createTime;
	
	private FormLabelType formType;
	
	public FormLabelType getFormType() {
		return formType;
	}


	public void setFormType(FormLabelType formType) {
		this.formType = formType;
	}


	public FormLabelLink(){}
	
	/**
	 * Jackson's ToStringSerializer writes this id to JSON as a string, so large values stay exact
	 * for clients.
	 */
	@JsonSerialize(using = ToStringSerializer.class)
	private Long currentId;

	public FormLabelLink(Long id, Form form, FormLabel formLabel, Date createTime) {
		super(id);
		this.form = form;
		this.formLabel = formLabel;
		this.createTime = createTime;
	}
	
	public Long getCurrentId() {
		return currentId;
	}
	public void setCurrentId(Long currentId) {
		this.currentId = currentId;
	}
	public Form getForm() {
		return form;
	}
	public void setForm(Form form) {
		this.form = form;
	}
	public FormLabel getFormLabel() {
		return formLabel;
	}
	public void setFormLabel(FormLabel formLabel) {
		this.formLabel = formLabel;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	
	
}
