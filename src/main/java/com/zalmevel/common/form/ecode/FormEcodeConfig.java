/*
 * Serializable holder for one ecode configuration: a formEcodeId, an ecodeId, and two String
 * values stored as given, without parsing or checking.
 */
package com.zalmevel.common.form.ecode;

import java.io.Serializable;

public class FormEcodeConfig implements Serializable {
	
	/**
	 * Changing this value stops Java serialization from reading instances written under the old
	 * value.
	 */
	private static final long serialVersionUID = 8235173448410185933L;

	private Long formEcodeId;
	
	private Long ecodeId;
	
	private String ecode;
	
	private String ecodeEncodes;

	public Long getFormEcodeId() {
		return formEcodeId;
	}

	public void setFormEcodeId(Long formEcodeId) {
		this.formEcodeId = formEcodeId;
	}

	public Long getEcodeId() {
		return ecodeId;
	}

	public void setEcodeId(Long ecodeId) {
		this.ecodeId = ecodeId;
	}

	public String getEcode() {
		return ecode;
	}

	public void setEcode(String ecode) {
		this.ecode = ecode;
	}

	public String getEcodeEncodes() {
		return ecodeEncodes;
	}

	public void setEcodeEncodes(String ecodeEncodes) {
		this.ecodeEncodes = ecodeEncodes;
	}
}
