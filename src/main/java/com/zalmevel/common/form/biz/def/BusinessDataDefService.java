/*
 * Builds maps of system values for a process: facts about an employee or operator, plus the
 * current date and time. getBusinessDataDef looks the employee up in the HRM cache by the param's
 * employee id and puts employee, department, grade and position option lists together with the
 * current date texts. getBusinessDataOperator does the same lookup and fills text values for the
 * operator's name, id, department, sub company, direct superior and all superiors. It then merges
 * in the default map built by getBusinessDataDef. The one-argument entry points return an empty
 * map when the employee id is null or the cache has no entry for it.
 */
package com.zalmevel.common.form.biz.def;

import com.zalmevel.common.form.biz.BusinessDataParam;
import com.zalmevel.common.form.biz.BusinessValue;
import com.zalmevel.common.form.biz.enums.BusinessValueTypeEnum;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.common.form.util.date.DateTool;
import com.zalmevel.common.form.util.list.ListBuilder;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BusinessDataDefService {

	@Autowired
	private HrmCommonEmployeeService hrmCommonEmployeeService;

	@Autowired
	private HrmComInfoCacheHandler hrmComInfoCacheHandler;

	public Map<String, BusinessValue> getBusinessDataDef(BusinessDataParam businessDataParam) {
		// A null employee id or a cache miss gives an empty map, so in that case not even the
		// current date keys are returned.
		if (Objects.nonNull(businessDataParam.getEmployeeId())) {
			//获得最新的人员信息
			HrmEmployeeComInfo currInfo = hrmComInfoCacheHandler.getCacheById(HrmEmployeeComInfo.class, businessDataParam.getEmployeeId());
			if (Objects.nonNull(currInfo)) {
				return getBusinessDataDef(businessDataParam, currInfo);
			}
		}
		return new HashMap<String, BusinessValue>();
	}

	/**
	 * The employee keys appear only when the employee id and currInfo are both set; the current
	 * date keys are always put.
	 */
	private Map<String, BusinessValue> getBusinessDataDef(BusinessDataParam businessDataParam, HrmEmployeeComInfo currInfo) {
		final Map<String, BusinessValue> valueMap = new HashMap<String, BusinessValue>(4);
		if (Objects.nonNull(businessDataParam.getEmployeeId()) && Objects.nonNull(currInfo)) {
			//填充人员
			final List<BusinessValue> empValueOptions = FormUtils.newArrayList(BusinessValue.createOption(String.valueOf(currInfo.getId()), currInfo.getUsername()));
			valueMap.put("system_employee", BusinessValue.createBusinessValue("system_employee", BusinessValueTypeEnum.LIST, empValueOptions));
			//填充部门
			final Long deptId = currInfo.getDepartment();
			// A null department, grade or position id gives an empty option list, but its key is
			// still put.
			final List<BusinessValue> deptValueOptions = Objects.nonNull(deptId) ?
					FormUtils.newArrayList(BusinessValue.createOption(String.valueOf(deptId), null))
					: new ArrayList<>();
			valueMap.put("system_employee_department", BusinessValue.createBusinessValue("system_employee_department", BusinessValueTypeEnum.LIST, deptValueOptions));
			//填充职级
			final Long gradeId = currInfo.getGrade();
			final List<BusinessValue> gradeValueOptions = Objects.nonNull(gradeId) ?
					FormUtils.newArrayList(BusinessValue.createOption(String.valueOf(gradeId), null))
					: new ArrayList<>();
			valueMap.put("system_employee_grade", BusinessValue.createBusinessValue("system_employee_grade", BusinessValueTypeEnum.LIST, gradeValueOptions));
			//填充职位
			final Long positionId = currInfo.getPosition();
			final List<BusinessValue> positionValueOptions = Objects.nonNull(positionId) ?
					FormUtils.newArrayList(BusinessValue.createOption(String.valueOf(positionId), null))
					: new ArrayList<>();
			valueMap.put("system_employee_position", BusinessValue.createBusinessValue("system_employee_position", BusinessValueTypeEnum.LIST, positionValueOptions));
		}
		// 当前系统日期
		valueMap.put("current_date", BusinessValue.createTextValue("current_date", DateTool.dateFormat(new Date(), DateTool.FORMAT_YMD)));
		// Each date key calls new Date() separately, so the two values can fall on different sides
		// of a minute or day boundary.
		valueMap.put("current_date_time", BusinessValue.createTextValue("current_date_time", DateTool.dateFormat(new Date(), DateTool.FORMAT_YMD_HM)));
		return valueMap;
	}

	/**
	 * 获取当前操作人信息
	 */
	public Map<String, BusinessValue> getBusinessDataOperator(BusinessDataParam businessDataParam) {
		// As with the defaults, a null employee id or a cache miss returns an empty map with no
		// date keys.
		if (Objects.nonNull(businessDataParam.getEmployeeId())) {
			HrmEmployeeComInfo currInfo = hrmComInfoCacheHandler.getCacheById(HrmEmployeeComInfo.class, businessDataParam.getEmployeeId());
			if (Objects.nonNull(currInfo)) {
				return getBusinessDataOperator(businessDataParam, currInfo);
			}
		}
		return new HashMap<String, BusinessValue>(0);
	}

	/**
	 * currInfo must be non-null because it is dereferenced without a check. Operator keys
	 * (system_operator_*) are filled first and the defaults are merged last. The two key sets
	 * don't overlap, so putAll replaces nothing. The merged defaults always hold the current date
	 * keys, and the employee ones too unless the param has a null employee id.
	 */
	public Map<String, BusinessValue> getBusinessDataOperator(BusinessDataParam businessDataParam, HrmEmployeeComInfo currInfo) {
		final Map<String, BusinessValue> valueMap = new HashMap<String, BusinessValue>(8);
		//填充人员
		valueMap.put("system_operator_name", BusinessValue.createBusinessValue("system_operator_name", BusinessValueTypeEnum.TEXT, currInfo.getUsername()));
		//填充人员
		valueMap.put("system_operator_id", BusinessValue.createBusinessValue("system_operator_id", BusinessValueTypeEnum.TEXT, String.valueOf(currInfo.getId())));
		//填充部门
		final Long deptId = currInfo.getDepartment();
		// Department and sub company ids are put only when the employee has a department; the sub
		// company value is null when the department is not cached or has no subcompanyid.
		if (Objects.nonNull(deptId)) {
			valueMap.put("system_operator_department_id", BusinessValue.createBusinessValue("system_operator_department_id", BusinessValueTypeEnum.TEXT, String.valueOf(deptId)));
			final HrmDepartmentComInfo currDept = hrmComInfoCacheHandler.getCacheById(HrmDepartmentComInfo.class, deptId);
			valueMap.put("system_operator_sub_company_id", BusinessValue.createBusinessValue("system_operator_sub_company_id", BusinessValueTypeEnum.TEXT, Optional.ofNullable(currDept).map(HrmDepartmentComInfo::getSubcompanyid).map(String::valueOf).orElse(null)));
		}
		//填充直接上级
		final Long superiorId = currInfo.getSuperior();
		if (Objects.nonNull(superiorId)) {
			// The direct superior key is omitted when the employee has no superior.
			valueMap.put("system_operator_manage_id", BusinessValue.createBusinessValue("system_operator_manage_id", BusinessValueTypeEnum.TEXT, String.valueOf(superiorId)));
		}
		//填充所有上级
		final List<Long> allSuperIds = hrmCommonEmployeeService.queryIdsByRelationCondition(HrmEmpRelationCondition.builder()
				.normalEmp(true)
				.tenantKey(currInfo.getTenant_key())
				.relationType(HrmEmpRelationType.all_superior)
				.ids(ListBuilder.<Long>newArrayList(currInfo.getId()))
				.build());
		// All superiors, queried among normal employees of the same tenant, are joined with
		// commas, so a result of [5, 9] gives "5,9"; a null or empty result leaves the key out.
		if (CollectionUtils.isNotEmpty(allSuperIds)) {
			valueMap.put("system_operator_manage_all_id", BusinessValue.createBusinessValue("system_operator_manage_all_id", BusinessValueTypeEnum.TEXT, FormUtils.listJoinString(allSuperIds, ",", id -> (Long) id)));
		}
		//设置系统参数
		valueMap.putAll(getBusinessDataDef(businessDataParam, currInfo));
		return valueMap;
	}
}
