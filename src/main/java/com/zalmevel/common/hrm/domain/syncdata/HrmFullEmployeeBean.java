/*
 * Bundles one employee's data for sync: the employee entity, person info, custom form data for
 * each, id lists of superiors and assistants, and login fields as strings. Lombok supplies
 * accessors and a builder, with a package-private constructor.
 */
package com.zalmevel.common.hrm.domain.syncdata;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.teams.domain.hr.SimpleUserInfo;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.util.List;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class HrmFullEmployeeBean {

	private HrmEmployee employee;

	private SimpleUserInfo personInfo;

	/**
	 * Custom form data for the person, kept apart from employeeCustom, which holds the employee's.
	 */
	private FormData personInfoCustom;

	private FormData employeeCustom;

	private List<Long> allSuperiors;

	private List<Long> otherSuperiors;

	/** The employee's assistants. */
	private List<Long> assists;

	private String username;

	private String account;

	private String bindEmail;

	private String bindMobile;

	private String loginId;

	private String password;

}
