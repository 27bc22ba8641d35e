/*
 * Serializable pairing of a form-copy layout parameter with a SimpleEmployee; both fields start
 * null and are set and read through plain accessors, and serialVersionUID must stay fixed for
 * stored instances to deserialize.
 */
package com.zalmevel.common.form.formmanage.entity;

import com.zalmevel.common.form.param.form.copy.FormCopyLayoutParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

public class FormCopyMessage implements Serializable{
	private static final long serialVersionUID = -1104126994027102051L;
	
	private FormCopyLayoutParam layoutParam;
	
	private SimpleEmployee employee;

	public FormCopyLayoutParam getLayoutParam() {
		return layoutParam;
	}

	public void setLayoutParam(FormCopyLayoutParam layoutParam) {
		this.layoutParam = layoutParam;
	}

	public SimpleEmployee getEmployee() {
		return employee;
	}

	public void setEmployee(SimpleEmployee employee) {
		this.employee = employee;
	}
}
