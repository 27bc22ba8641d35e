/*
 * Declares open department lookup, creation, update, deletion and condition queries per tenant.
 * createOpenDepartment, updateOpenDepartment and deleteOpenDepartment return raw WeaResult and
 * declare throws Exception, so callers must catch or rethrow. createTopDepartment returns a typed
 * result and declares nothing.
 */
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationCodition;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.department.SimpleOpenDepartment;

import java.util.List;

import javax.validation.constraints.NotNull;

public interface HrmRemoteOpenDepartmentService {

    /**
     *
     * 查询部门下所有的部门信息列表
     * @param tenantKey 租户唯一标识
     * @param userId 部门経理员工id
     * @param name 部门名称关键字
     */
    WeaResult findByTenantKeyAndId(String tenantKey, Long userId,String name, String departmentCode);

    /**
     * 创建顶层部门
     * @param tenantKey
     * @param id 编号
     * @param name 部门名称
     */
    WeaResult<SimpleDepartment> createTopDepartment(String tenantKey, Long id, String name);

    SimpleOpenDepartment get(Long id);

    WeaResult createOpenDepartment(SimpleOpenDepartment openDepartment,String tenantKey) throws Exception;

    WeaResult updateOpenDepartment(SimpleOpenDepartment openDepartment,String tenantKey) throws Exception;

    WeaResult deleteOpenDepartment(Long id,String tenantKey) throws Exception;

    /**
     * Overload of the four-argument findByTenantKeyAndId. Here the Long is a department id with no
     * name or code filter; in the other, the Long is documented as a manager's employee id.
     */
    WeaResult findByTenantKeyAndId(String tenantKey,Long id);

    //查询指定租户下,指定部门的部门完整信息(层级、分部、人员以及部门基本信息)
    WeaResult findByTenantKeyAndIdWithStatus(String TenantKey, Long id,String extraKey, String extraValue);

    /**
     * 根据条件查询组织信息
     */
    <T> List<T> queryOrgsByCondidtion(@NotNull HrmOrgCondition condition, String tenantKey);

    /**
     * Unlike queryOrgsByCondidtion, it takes no tenantKey and returns concrete
     * HrmDepartmentComInfo elements.
     */
    List<HrmDepartmentComInfo> findOrgRelationByCondtion(@NotNull HrmOrgRelationCodition hrmOrgRelationCodition);
}
