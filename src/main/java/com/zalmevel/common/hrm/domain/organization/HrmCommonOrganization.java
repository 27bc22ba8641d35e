/*
 * Holds two department cache entries, one for the department and one for the subcompany, either of
 * which may be null. It hands them out as names, as SimpleDepartment objects or as HrmDepartment
 * objects converted through HrmOrgTransUtil. The has methods report which entries are present.
 */
package com.zalmevel.common.hrm.domain.organization;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.util.HrmOrgTransUtil;
import com.zalmevel.teams.domain.department.SimpleDepartment;

/***
 * 员工所在的组织
 */
public class HrmCommonOrganization {

	private HrmDepartmentComInfo department;
	private HrmDepartmentComInfo subcompany;

	/**
	 * Returns null instead of failing when no department entry is held; getSubcompanyName applies
	 * the same rule to the subcompany.
	 */
	public String getDepartmentName(){
		if (department == null) {
			return null;
		}
		return department.getName();
	}

	public String getSubcompanyName(){
		if (subcompany == null) {
			return null;
		}
		return subcompany.getName();
	}



	public HrmCommonOrganization(HrmDepartmentComInfo department, HrmDepartmentComInfo subcompany) {
		this.department = department;
		this.subcompany = subcompany;
	}


	/**
	 * Converts on every call. What comes back for a null entry depends on HrmOrgTransUtil, so call
	 * hasDepartment first if that case matters.
	 */
	public SimpleDepartment getDepartment() {
		return HrmOrgTransUtil.toSimpleDepartment(department);
	}

	public SimpleDepartment getSubcompany(){
		return HrmOrgTransUtil.toSimpleDepartment(subcompany);
	}

	public HrmDepartment getHrmDepartment(){
		return HrmOrgTransUtil.toHrmDepartment(department);
	}

	public HrmDepartment getHrmsubcompany(){
		return HrmOrgTransUtil.toHrmDepartment(subcompany);
	}

	public boolean hasDepartment(){
		return department != null;
	}
	public boolean hasSubcompany(){
		return subcompany != null;
	}


}
