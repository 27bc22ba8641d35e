/*
 * Field-permission types, each constant carrying a fixed Chinese description returned by
 * getDescription.
 */
package com.zalmevel.common.form.formfieldauth;

/**
 * 表单字段权限类型
 */
public enum FormFieldAuthType {
	distribute("外部分发"), 
	form("表单"), 
	reportShare("上报分享"), 
	user("用户"), 
	department("部门"), 
	// 员工控件
	field_employee("表单字段权限人员控件"), 
	// 部门控件
	field_department("表单字段权限部门控件");
	private String description;
	
	FormFieldAuthType(String des){
		this.description = des;
	}
	
	public String getDescription() {
		return description;
	}
}
