/*
 * Lists multi-language text fields. Each constant is keyed by a table-and-field string and may
 * also carry a bare field name and a browser type. Two static lookups map back to a constant: one
 * by browser type and one by key, matched case-insensitively. The four constructors fill different
 * subsets of the fields. A constant built without a field name keeps fieldName null, and one built
 * without a browser type keeps browserDtoType null.
 */
package com.zalmevel.common.hrm.domain.multilang;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;

public enum  HrmMultiLangType {



	GROUP_NAME("channel.name", HrmBrowserTypeEnums.CHANNEL),

	GRADE_NAME("grade.name",HrmBrowserTypeEnums.GRADE),

	GRADE_DESCRIPTION("grade.description",HrmBrowserTypeEnums.GRADE),


	DEPARTMENT_NAME("department.name","name",HrmBrowserTypeEnums.DEPARTMENT),

	/**
	 * Has no browser type, so findByBrowserDtoType never returns this constant; the same holds for
	 * every constant built without one.
	 */
	DEPARTMENT_FULL_NAME("department.fullname","fullname"),

	EMPLOYEE_NAME("employee.username","username"),

	/**
	 * POSITION_NAME is the first of the five POSITION constants, so findByBrowserDtoType(POSITION)
	 * returns it and never the later four.
	 */
	POSITION_NAME("position.name","name",HrmBrowserTypeEnums.POSITION),

	POSITION_FULL_NAME("position.fullName",HrmBrowserTypeEnums.POSITION),

	POSITION_DUTY("position.duty",HrmBrowserTypeEnums.POSITION),

	POSITION_QUALIFICATION("position.qualification",HrmBrowserTypeEnums.POSITION),

	POSITION_DESCRIPTION("position.description",HrmBrowserTypeEnums.POSITION),



	JOBTYPE_NAME("hrm_jobtype_set.typeName",HrmBrowserTypeEnums.HRMJOBTYPE),


	JOBTYPE_FULL_NAME("hrm_jobtype_set.typeFullname",HrmBrowserTypeEnums.HRMJOBTYPE),


	JOBSET_NAME("hrm_jobset.jobName",HrmBrowserTypeEnums.HRMJOBSET),


	JOBSET_FULL_NAME("hrm_jobset.jobFullname",HrmBrowserTypeEnums.HRMJOBSET),


	JOBCALL_NAME("hrm_jobcall.data_name",HrmBrowserTypeEnums.HRMJOBCALL),

	JOBSETLEVEL_NAME("hrm_jobset_level.jobset_levelname",HrmBrowserTypeEnums.HRMJOBSETLEVEL),

	JOBSETLEVEL_DESCRIPTION("hrm_jobset_level.description",HrmBrowserTypeEnums.HRMJOBSETLEVEL),


	COMPANY_VIRTUAL_NAME("hrm_company_virtual.name"),

	COMPANY_VIRTUAL_description("hrm_company_virtual.description"),


	hrm_offspace_fullname("hrm_offspace.fullname", HrmBrowserTypeEnums.location),

	hrm_offspace_shortname("hrm_offspace.shortname", HrmBrowserTypeEnums.location),

	department_group_name("organization_group.group_name"),

	;


	HrmMultiLangType(String tableAndFieldname, String fieldName) {
		this.tableAndFieldname = tableAndFieldname;
		this.fieldName = fieldName;
	}

	HrmMultiLangType(String tableAndFieldname, String fieldName, HrmBrowserTypeEnums browserDtoType) {
		this.tableAndFieldname = tableAndFieldname;
		this.fieldName = fieldName;
		this.browserDtoType = browserDtoType;
	}

	HrmMultiLangType(String tableAndFieldname) {
		this.tableAndFieldname = tableAndFieldname;
	}

	HrmMultiLangType(String tableAndFieldname, HrmBrowserTypeEnums browserDtoType) {
		this.tableAndFieldname = tableAndFieldname;
		this.browserDtoType = browserDtoType;
	}

	private String tableAndFieldname;




	/**
	 * Holds the bare column name; it stays null for constants built with the one-argument or
	 * browser-only constructor.
	 */
	private String fieldName;

	public HrmBrowserTypeEnums getBrowserDtoType() {
		return browserDtoType;
	}

	public String getFieldName() {
		return fieldName;
	}


	private HrmBrowserTypeEnums browserDtoType;


	public String getTableAndFieldname() {
		return tableAndFieldname;
	}






	/**
	 * Scans the constants in declaration order and returns the first whose browser type equals the
	 * argument. A null argument or no match yields null.
	 */
	public static HrmMultiLangType findByBrowserDtoType(HrmBrowserTypeEnums typeEnums) {
		if (typeEnums == null) {
			return null;
		}
		for (HrmMultiLangType value : HrmMultiLangType.values()) {
			if (typeEnums.equals(value.getBrowserDtoType())) {
				return value;
			}
		}
		return null;
	}


	/**
	 * Compares keys with equalsIgnoreCase, so "Position.FullName" finds POSITION_FULL_NAME. A null
	 * argument matches nothing, so the method returns null.
	 */
	public static HrmMultiLangType findByTableAndFieldName(String tableAndFieldname){
		for (HrmMultiLangType value : HrmMultiLangType.values()) {
			if(value.getTableAndFieldname().equalsIgnoreCase(tableAndFieldname)){
				return value;
			}
		}
		return null;
	}

}
