/*
 * Declares the integration sync contract. Paged reads of org, employee and position data take a
 * condition, a list of field names, an HrmSyncDataConfig, a start page and a page size, and return
 * a WeaResult around a String-keyed map. The sync calls each take one HrmIntegrationSyncData and
 * return an HrmIntegrationSyncDataResult, while the context variants take HrmDataContext and
 * return a raw WeaResult. Department and position integration updates take maps keyed by
 * HrmIntegrationDepartmentType and HrmIntegrationPositionType, which limits callers to the
 * properties those enums define. The interface keeps no state.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.syncdata.HrmDataContext;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationDepartmentType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationPositionType;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationSyncData;
import com.zalmevel.common.hrm.dto.hrmintegration.HrmIntegrationSyncDataResult;
import com.zalmevel.common.hrm.dto.syncdata.HrmIntegrationCondition;
import com.zalmevel.common.hrm.dto.syncdata.HrmIntegrationDto;
import com.zalmevel.common.hrm.dto.syncdata.HrmSyncDataConfig;

import java.util.List;
import java.util.Map;

/**
 * 集成同步数据服务
 */
public interface HrmRemoteIntegrationSyncDataService {

	/**
	 * 分页查询分部数据
	 */
	WeaResult<Map<String, Object>> pageOrgData(HrmOrgCondition condition, List<String> fields, HrmSyncDataConfig config, int startPage,
			int pageSize);

	/**
	 * 分页查询人员数据
	 */
	WeaResult<Map<String, Object>> pageEmployeeData(HrmOrgEmpCondition condition, List<String> fields, HrmSyncDataConfig config, int startPage,
			int pageSize);

	/**
	 * 分页查询岗位数据
	 */
	WeaResult<Map<String, Object>> pagePositionInfo(HrmPositionCondition condition, List<String> fields, HrmSyncDataConfig config,
			int startPage, int pageSize);

	/**
	 * 同步分部数据
	 */
	HrmIntegrationSyncDataResult syncSubcompany(HrmIntegrationSyncData hrmIntegrationSyncData);


	/**
	 * 同步部门数据
	 */
	HrmIntegrationSyncDataResult syncDepartment(HrmIntegrationSyncData hrmIntegrationSyncData);


	/**
	 * 同步岗位数据
	 */
	HrmIntegrationSyncDataResult syncPosition(HrmIntegrationSyncData hrmIntegrationSyncData);

	/**
	 * 同步人员数据
	 */
	HrmIntegrationSyncDataResult syncEmployee(HrmIntegrationSyncData hrmIntegrationSyncData);

	/**
	 * 同步人员扩栏数据
	 */
	HrmIntegrationSyncDataResult syncEmpExtra(HrmIntegrationSyncData hrmIntegrationSyncData);

	/**
	 * 更新部门集成信息
	 */
	void updateDepartmentIntegrationInfo(Long id, String tenantKey, Map<HrmIntegrationDepartmentType, Object> updateProperties);

	/**
	 * 更新岗位集成信息
	 */
	void updatePositionIntegrationInfo(Long id, String tenantKey, Map<HrmIntegrationPositionType, Object> updateProperties);

	/**
	 * 同步人员数据
	 * @param context
	 * @return
	 */
	WeaResult syncEmployeeData(HrmDataContext context);

	/**
	 * 同步部门数据
	 * @param context
	 * @return
	 */
	WeaResult syncDepartmentData(HrmDataContext context);

	/**
	 * 同步职位数据
	 * @param context
	 * @return
	 */
	WeaResult syncPositionData(HrmDataContext context);

	/**
	 * 列出人员可映射属性
	 * @param params
	 * @return
	 */
	WeaResult listEmployeeField(Map<String, Object> params);

	/**
	 * The only method here that returns a plain list rather than a WeaResult or a sync result, so
	 * no status wrapper comes back with the rows.
	 */
	List<HrmIntegrationDto> queryDataByType(HrmIntegrationCondition condition);
}
