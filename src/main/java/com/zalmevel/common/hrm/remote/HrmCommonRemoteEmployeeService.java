/*
 * Declares remote employee lookups and creations, mostly scoped by a tenantKey or a condition
 * object. Lookups return plain lists, while the creation and find-or-create calls return WeaResult
 * wrappers carrying an HrmEmployee, a Boolean or a new Long id. The interface holds no state and
 * fixes no call order.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.account.HrmAccountCheckCondition;
import com.zalmevel.common.hrm.dto.account.HrmAccountCheckResult;
import com.zalmevel.common.hrm.dto.req.HrmExternalInfo;
import com.zalmevel.common.hrm.dto.result.SimpleIMEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.List;

import javax.validation.constraints.NotNull;

public interface HrmCommonRemoteEmployeeService {

	/**
	 * The only method here typed to SimpleIMEmployee; it returns a bare list, so no WeaResult
	 * status comes with it.
	 */
	List<SimpleIMEmployee> findEffectByIds(List<Long> ids, String tenantKey);

	/**
	 * 根据用户工号，查找或创建用户
	 *
	 * @param jobNum
	 *            用户工号
	 * @param operatorId
	 *            操作者id
	 * @param tenantKey
	 * @return
	 */
	WeaResult<HrmEmployee> findAndCreateByJobNum(String jobNum, String operatorId, String tenantKey);

	/**
	 * 创建crm外部人员
	 *
	 * @param mobileOrEmail
	 * @param info
	 * @return
	 * @deprecated
	 */
	@Deprecated
	WeaResult<Boolean> createCrmExternalEmployee(String mobileOrEmail, HrmExternalInfo info);

	/**
	 * Mobile or email criteria travel inside HrmAccountCheckCondition rather than as a raw string,
	 * and the method has no tenantKey parameter of its own.
	 */
	WeaResult<HrmAccountCheckResult> queryUserAndEmpInfoByMobileOrEmail(HrmAccountCheckCondition condition);

	/**
	 * 创建crm外部人员并返回id
	 *
	 * @param mobileOrEmail
	 * @param info
	 * @return
	 */
	WeaResult<Long> createCrmExternalEmployeeReturnId(String mobileOrEmail, HrmExternalInfo info);

	/**
	 * 创建外部人员
	 *
	 * @param info
	 * @return
	 */
	WeaResult<Long> createExternalEmployee(HrmExternalInfo info);

	/**
	 * 根据条件查询人员信息
	 *
	 * @param condition
	 * @param tenantKey
	 * @param <T>
	 * @return
	 */
	<T> List<T> queryEmpsByCondidtion(@NotNull HrmOrgEmpCondition condition, String tenantKey);

	/**
	 * Same condition-plus-tenantKey shape as queryEmpsByCondidtion, but its element type is fixed,
	 * so the caller chooses no type.
	 */
	List<HrmExtraOrganization> queryExtraOrgByCondition(HrmExtraOrganizationCondition condition,String tenantKey);
}
