/*
 * Finds the IDs of the employees a given employee may reach in batch processing within one tenant.
 * When the tenant's HRM data is split by organization, the employee condition is narrowed to the
 * departments granted under the batch permission set. The employee service is then asked for the
 * IDs that match that condition.
 */
package com.zalmevel.common.hrm.service.batch.impl;

import com.zalmevel.common.authority.annotation.ModuleType;
import com.zalmevel.common.authority.service.AuthDetachManager;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.batch.HrmBatchCommonService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 批处理相关
 *
 */

@Service
@SuppressWarnings("all")
public class HrmBatchCommonServiceImpl implements HrmBatchCommonService {

    @Autowired
    private AuthDetachManager authDetachManager;
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    @Override
    public List<Long> queryEmployeeIdByDetach(String tenantKey, Long employeeId) {

        HrmOrgEmpCondition empCondition = new HrmOrgEmpCondition().setTenantKey(tenantKey);
        // When HRM is not detachable for the tenant, the condition carries only the tenant key and
        // no department filter.
        boolean detachable = authDetachManager.isDetachable(tenantKey, ModuleType.HRM);
        if (detachable) {
            // The permission set codes are fixed here, so the returned organizations are the ones
            // this employee holds for the batch menu.
            List<Long> detachOrgByPermissionSetCode = authDetachManager.getDetachOrgByPermissionSetCode("batch_menu", "batch_default", tenantKey, employeeId);
            // -1 表示拥有全部组织的权限，不限制部门
            if (!detachOrgByPermissionSetCode.contains(-1L)) {
                // The granted organization IDs are used directly as department IDs in the
                // condition.
                empCondition.setDepartmentIds(detachOrgByPermissionSetCode);
            }
        }
        // The ID result type requests bare IDs rather than full employee records.
        List<Long> employeeIds = hrmCommonEmployeeService.queryEmpsByCondidtion(empCondition, HrmConditionResultType.ID.name());
        return employeeIds;
    }
}
