/*
 * Holds the two values of a form XML export, a file id and the form layout as a string, with plain
 * getters and setters and no logic.
 */
package com.zalmevel.common.form.dto.formmanage;

import java.io.Serializable;

public class FormXmlExportDto implements Serializable {
	private static final long	serialVersionUID	= -6035586070485341251L;
	private Long fileId;
	private String formLayout;

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public String getFormLayout() {
		return formLayout;
	}

	public void setFormLayout(String formLayout) {
		this.formLayout = formLayout;
	}
}
