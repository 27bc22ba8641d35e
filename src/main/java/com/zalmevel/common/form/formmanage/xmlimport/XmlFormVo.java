/*
 * Serializable holder pairing a list of Form metadata with a form id. It has only plain accessors
 * with no checks, and the constructor stores the given list reference as is.
 */
package com.zalmevel.common.form.formmanage.xmlimport;

import com.zalmevel.common.form.metadata.Form;

import java.io.Serializable;
import java.util.List;

public class XmlFormVo implements Serializable {

	private List<Form> formList;

	private Long formId;

	public XmlFormVo() {
	}

	public XmlFormVo(List<Form> formList, Long formId) {
		this.formList = formList;
		this.formId = formId;
	}

	public List<Form> getFormList() {
		return formList;
	}

	public void setFormList(List<Form> formList) {
		this.formList = formList;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}
}
