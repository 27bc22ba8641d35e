/*
 * Lists the kinds of form label; each constant carries a fixed Chinese description that
 * getDescription returns.
 */
package com.zalmevel.common.form.metadata.formlabel;

public enum FormLabelType {
	
	personal("个人标签"),
	
	cloud("云标签"),

	paas("paas"),
	
	/**
	 * 创建
	 */
	paasCreate("paas创建"),
	
	paasLink("paas关联")
	;
	private FormLabelType(String description) {
		this.description = description;
	}
	private String description;
	
	public String getDescription() {
		return description;
	}
}
