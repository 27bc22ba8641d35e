/*
 * Declares department lookups that return SimpleDepartment objects, id lists or an id-to-name map,
 * keyed by one department id, a list of ids or a parent id; only some methods take a tenant key.
 */
package com.zalmevel.common.hrm.remote.department;

import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.List;
import java.util.Map;

@Deprecated
public interface HrmRemoteDepartmentService {

    /**
     * 根据多个部门id 查询部门名称
     *
     * @param departmentIds
     * @return
     */
    Map<Long, String> getDepartmentNamesByIds(List<Long> departmentIds);

    List<SimpleDepartment> getAllSimpleSuperiorNoRecursion(Long departmentId);

    SimpleDepartment findTenantParent(Long departmentId, String tenantKey);

    /**
     * 获取parentId下的所有部门id
     */
    List<Long> findCIdsByParent(Long parentId);

    SimpleDepartment getById(Long departmentId);

    SimpleDepartment getSimpleById(Long departmentId);

    /**
     * 查询所有的部门
     *
     * @return
     */
    List<SimpleDepartment> findSimpleAll();

    /**
     * Differs from findCIdsByParent only in also taking a tenant key.
     */
    List<Long> findCIdsByPId(Long departmentId, String tenantKey);


    /**
     * 查询上级并包含本级ID（parentId, id）
     */
    List<Long> queryParentIdByCurrentId(Long id, String tenantKey);

    /**
     * targetIds以及targetIds的下级
     */
    List<Long> findCIdsByTargetIds(List<Long> targetIds, String tenantKey);


}
