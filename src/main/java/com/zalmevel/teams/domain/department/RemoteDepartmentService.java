/*
 * Declares the department lookups this module uses: names by id, superior and child departments, a
 * tenant's top department, organization relations and department level lists. Ids are Long, and
 * many queries are scoped by a tenant key passed as a string named tenantKey, mainKey or mainkey.
 * Three default methods let an implementation leave them out: a link repair that does nothing, a
 * department info query that succeeds with an empty list, and a link lookup that returns an empty
 * map.
 */
package com.zalmevel.teams.domain.department;

import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.common.hrm.dto.department.HrmDepartmentInfo;
import com.zalmevel.common.hrm.dto.department.HrmDeptLevelDto;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.department.HrmQueryDepInfoParam;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import com.google.common.collect.Maps;

/**
 * description : 部门Service
 *
 */
public interface RemoteDepartmentService {

	/**
	 * description ：获取多个部门名称
	 *
	 * @param ids 部门id集合
	 * @return Map 部门id与部门名称
	 */
    Map<Long, String> getDepartmentNamesByIds(List<Long> ids);


	/**
	 * 获取简单上级部门
	 *
	 * @param id  部门id
	 * @return List<SimpleDepartment> 部门集合
	 */
	List<SimpleDepartment> getAllSimpleSuperiorNoRecursion(Long id);

	/**
	 * 查询部门信息
	 *
	 * @param id 部门id
	 * @param tenantKey 租户
	 * @return SimpleDepartment 部门
	 */
	SimpleDepartment findTenantParent(Long id, String tenantKey);

	List<Long> findCIdsByParent(Long dupId);

	SimpleDepartment getById(Long id);

	SimpleDepartment getSimpleById(Long id);

	List<SimpleDepartment> findSimpleAll();

	List<Long> findCIdsByPId(Long subComId, String mainKey);

	List<Long> queryParentIdByCurrentId(Long id, String mainKey);

	List<Long> findCIdsByTargetIds(List<Long> targetIds, String mainkey);

	HrmDepartment getTop(String mainKey);

	List<HrmDepartment> findChildsBySubcompanyId(Long subId, Boolean parentId, String mainKey);

	<T> List<T> queryOrgsByCondidtion(@NotNull HrmOrgCondition condition, String targetClass);

	List<Long> findRelationOrgIdByCondition(@NotNull HrmOrgRelationCodition condition);

	Map<Long, List<Long>> findOrgRelationMapByCondition(HrmOrgRelationCodition condition);

    /**
     * The empty default body means any implementation that does not override it repairs nothing
     * for the given tenant.
     */
    default void repairDeptLink(String tenantKey) {

    }

	/**
	 * Wraps a new empty list in WeaResult.success, so callers of a non-overriding implementation
	 * see success with no data instead of null or an error.
	 */
	default WeaResult<List<HrmDepartmentInfo>> getDepartmentInfosByIdAndDate(HrmQueryDepInfoParam param){
		return WeaResult.success(Lists.newArrayList());
	};

	List<HrmDeptLevelDto> listDeptLevelByTenantKey(String mainKey, Map<String, Object> map);

	/**
	 * Returns a new empty HashMap, so callers can read or add to the result without a null check.
	 */
	default Map<Long, List<Map<String, Object>>> findDeptLink(HrmOrgRelationCodition condition) {
		return Maps.newHashMap();
	};
}
