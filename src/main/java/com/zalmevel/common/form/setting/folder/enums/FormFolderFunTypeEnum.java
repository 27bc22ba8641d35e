/*
 * Fixed set of folder function kinds, each pairing a constant with a display label that
 * getDescription returns.
 */
package com.zalmevel.common.form.setting.folder.enums;

public enum FormFolderFunTypeEnum {

	FILE_FOLDER_CONFIG("附件目录设置"),
	FIELD_OPTION_CONFIG("选项关联目录"),
	FIELD_OPTION_COMPANY_CONFIG("选项关联分部目录");

	private String description;

	FormFolderFunTypeEnum(String description){
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
	
}
