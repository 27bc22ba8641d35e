package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.domain.organization.HrmCommonOrganization;

/**
 * Description: HrmCommonOrganizationService
 */
public interface HrmCommonOrganizationService {
    /**
     * @param includeDisabled 是否包含禁用
     * @param orgId           主键
     * @return 查询组织信息
     */
    HrmCommonOrganization getOrgInfoByOrgId(boolean includeDisabled, Long orgId, String hrmTenantKey);

    /**
     * 包含禁用部门
     * @param orgId 主键
     * @return 查询组织信息
     */
    HrmCommonOrganization getOrgInfoByOrgId(Long orgId, String hrmTenantKey);

    /**
     * Looks up by employee id rather than org id.
     */
    HrmCommonOrganization getOrgInfoByEmployeeId(Long empId, String hrmTenantKey);
}
