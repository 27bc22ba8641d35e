/*
 * Defines the duplicate-check rules used when importing form data into employee, department and
 * sub-company controls; each constant holds a Chinese label, a separator string and the component
 * type it applies to. initRepeatRetryType picks one rule per component type and falls back to the
 * plain-name rule for any of the three types left uncovered. checkEmployeeType and
 * checkDepartmentType scan a list in a fixed priority order and return the first rule present, or
 * null.
 */
package com.zalmevel.common.form.formdataimport.repeatretry;

import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.util.FormUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public enum FormDataImportRepeatRetryType {
	/**
	 * An empty separator marks a single-value rule; the other rules record the separator ('##',
	 * 'workcode_', 'deptcode_', '|' or '/') that their label places between parts.
	 */
	employeeName("人员名称","",ComponentType.Employee),
	employeeId("人员##主键","##",ComponentType.Employee),
	userId("人员主键","",ComponentType.Employee),
	employeeNameAndId("名称##主键","##",ComponentType.Employee),
	jobNumEmployee("workcode_编号","workcode_",ComponentType.Employee),
	jobNum("workcode_编号","",ComponentType.Employee),
	nameAndJobNumEmployee("名称workcode_编号","workcode_",ComponentType.Employee),
	allPathEmployee("人员全路径","/",ComponentType.Employee),
	nameDepartmentAndState("名称|所在部门|人员状态","|",ComponentType.Employee),
	departmentName("部门名称","",ComponentType.Department),
	deptId("部门名称","",ComponentType.Department),
	departmentId("部门##主键","##",ComponentType.Department),
	departmentIdAndName("部门##主键","##",ComponentType.Department),
	departmentNum("deptcode_编号","deptcode_",ComponentType.Department),
	NameDepartmentNum("名称deptcode_编号","deptcode_",ComponentType.Department),
	allPathDepartment("部门全路径","/",ComponentType.Department),
	subCompanyName("分部名称","",ComponentType.Subcompany),
	subCompanyId("分部##主键","##",ComponentType.Subcompany),
	subCompanyNameAndId("分部名称##主键","##",ComponentType.Subcompany),
	organization("部门、分部组织全路径","",ComponentType.Subcompany),
	allPathSubCompany("组织全路径","/",ComponentType.Subcompany);
	
	/**
	 * Label text only; the lookup methods compare constants by identity, never by this text.
	 */
	private final String description;
	// 分隔符
	private String splitStr;
	// 导入表单控件类型
	private ComponentType type;
	
	/**
	 * Leaves splitStr and type null; every constant above uses the three-argument constructor
	 * instead.
	 */
	FormDataImportRepeatRetryType(String des){
		this.description = des;
	}
	
	FormDataImportRepeatRetryType(String des,String str,ComponentType type){
		this.description = des;
		this.splitStr = str;
		this.type = type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getSplitStr() {
		return splitStr;
	}
	
	/**
	 * Enum constants are shared singletons, so the new separator is seen by every user of this
	 * constant until it is set again.
	 */
	public void setSplitStr(String splitStr) {
		this.splitStr = splitStr;
	}
	
	public ComponentType getType() {
		return type;
	}

	public static Map<ComponentType, FormDataImportRepeatRetryType> initRepeatRetryType(
			List<FormDataImportRepeatRetryType> typeList) {
		// 初始默认重复检查规则类型匹配
		Map<ComponentType, FormDataImportRepeatRetryType> importRepeatRetryType = new HashMap<>();
		// A null or empty list yields exactly the three defaults: employeeName, departmentName and
		// subCompanyName.
		if (CollectionUtils.isEmpty(typeList)) {
			importRepeatRetryType.put(ComponentType.Employee, employeeName);
			importRepeatRetryType.put(ComponentType.Department, departmentName);
			importRepeatRetryType.put(ComponentType.Subcompany, subCompanyName);
		}else {
			// The map is built from the list with getType as the key; the putIfAbsent calls below
			// only fill component types still missing and never replace a chosen rule.
			importRepeatRetryType = FormUtils.listObjToMapKey(typeList, ComponentType.class,FormDataImportRepeatRetryType::getType);
			importRepeatRetryType.putIfAbsent(ComponentType.Employee, employeeName);
			importRepeatRetryType.putIfAbsent(ComponentType.Department, departmentName);
			importRepeatRetryType.putIfAbsent(ComponentType.Subcompany, subCompanyName);
		}
		
		return importRepeatRetryType;
	}
	
	/**
	 * 检查人员重复检查规则类型
	 */
	public static FormDataImportRepeatRetryType checkEmployeeType(List<FormDataImportRepeatRetryType> typeList) {
		// Returns null for a null or empty list, and also when none of the seven rules checked
		// below is in it.
		if (CollectionUtils.isEmpty(typeList)) {
			return null;
		}
		// Order sets priority: a list holding both allPathEmployee and employeeName returns
		// employeeName.
		if (typeList.contains(employeeName)) {
			return employeeName;
		}
		if (typeList.contains(employeeNameAndId)) {
			return employeeNameAndId;
		}
		if (typeList.contains(employeeId)) {
			return employeeId;
		}
		if (typeList.contains(jobNumEmployee)) {
			return jobNumEmployee;
		}
		if (typeList.contains(nameAndJobNumEmployee)) {
			return nameAndJobNumEmployee;
		}
		if (typeList.contains(allPathEmployee)) {
			return allPathEmployee;
		}
		if (typeList.contains(nameDepartmentAndState)) {
			return nameDepartmentAndState;
		}
		return null;
	}
	
	/**
	 * 检查部门、分部重复检查规则类型
	 */
	public static FormDataImportRepeatRetryType checkDepartmentType(List<FormDataImportRepeatRetryType> typeList,ComponentType Type) {
		if (CollectionUtils.isEmpty(typeList)) {
			return null;
		}
		// A rule matches only if it is in the list and its type equals the requested one, so one
		// list can yield a department rule for Department and a sub-company rule for Subcompany.
		if (typeList.contains(departmentName) && departmentName.getType() == Type) {
			return departmentName;
		}
		// organization is typed Subcompany and is checked before subCompanyName, so a list with
		// both returns organization for a Subcompany request.
		if (typeList.contains(organization) && organization.getType() == Type) {
			return organization;
		}
		if (typeList.contains(departmentId) && departmentId.getType() == Type) {
			return departmentId;
		}
		if (typeList.contains(departmentIdAndName) && departmentIdAndName.getType() == Type) {
			return departmentIdAndName;
		}
		if (typeList.contains(departmentNum) && departmentNum.getType() == Type) {
			return departmentNum;
		}
		if (typeList.contains(NameDepartmentNum) && NameDepartmentNum.getType() == Type) {
			return NameDepartmentNum;
		}
		if (typeList.contains(allPathDepartment) && allPathDepartment.getType() == Type) {
			return allPathDepartment;
		}
		if (typeList.contains(subCompanyName) && subCompanyName.getType() == Type) {
			return subCompanyName;
		}
		if (typeList.contains(subCompanyId) && subCompanyId.getType() == Type) {
			return subCompanyId;
		}
		if (typeList.contains(subCompanyNameAndId) && subCompanyNameAndId.getType() == Type) {
			return subCompanyNameAndId;
		}
		if (typeList.contains(allPathSubCompany) && allPathSubCompany.getType() == Type) {
			return allPathSubCompany;
		}
		return null;
	}
}
