/*
 * Lists the display levels for a department value, from the current unit alone to a full path,
 * each with a Chinese label.
 */
package com.zalmevel.common.form.metadata.field;

public enum DepartmentDisplayLevel {
	
	currentDepartment("当前部门"),
	allDepartmentPath("部门全路径"),
	allorganizationPath("组织全路径"),
	currentSubCompany("当前分部"),
	allSubCompanyPath("分部全路径");
	
	private String description;
	
	private DepartmentDisplayLevel(String description){
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

}
