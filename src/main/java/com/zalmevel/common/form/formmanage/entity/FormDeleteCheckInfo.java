/*
 * Result of a check before a form is deleted: whether deletion may go on, and a message. The
 * no-argument constructor means the check passed, with no message.
 */
package com.zalmevel.common.form.formmanage.entity;

import java.io.Serializable;

public class FormDeleteCheckInfo implements Serializable {

	private static final long serialVersionUID = 1647806115455303931L;

	private boolean continueDel;

	private String message;
	
	public FormDeleteCheckInfo(){
		//默认校验通过
		this.continueDel = true;
	}
	
	/**
	 * Use this constructor to block deletion: new FormDeleteCheckInfo(false, reason) makes
	 * isContinueDel return false and getMessage return the reason.
	 */
	public FormDeleteCheckInfo(boolean continueDel,String messsage){
		this.continueDel = continueDel;
		this.message = messsage;
	}

	public boolean isContinueDel() {
		return continueDel;
	}

	public void setContinueDel(boolean continueDel) {
		this.continueDel = continueDel;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
