/*
 * Maps department ids to HrmDepartmentCode records within one tenant, either singly or as a batch.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.standard.HrmDepartmentCode;

import java.util.List;

public interface HrmDepartmentCodeRemoteService {
	HrmDepartmentCode getDeptCodeByDeptId(String tenantKey,Long deptId);

	List<HrmDepartmentCode> getDeptCodesByDeptIdList(String tenantKey, List<Long> deptIdList);

}
