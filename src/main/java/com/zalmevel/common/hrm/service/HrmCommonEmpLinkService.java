package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.domain.employee.EmpLinkType;

import java.util.List;

/**
 * getRelativeCIds declares throws Exception and getRelativePIds does not, so only the child lookup
 * forces callers to handle a checked exception.
 */
public interface HrmCommonEmpLinkService {
    /**
     * 获取人员的下级id集合，包括多级下级
     * @param tenantKey
     * @param linkType
     * @param contactorId
     * @return
     */
    public List<Long> getRelativeCIds(String tenantKey, EmpLinkType linkType, final Long contactorId) throws Exception;

    /**
     * 获取人员的上级id集合，包括多级上级
     * @param tenantKey
     * @param linkType
     * @param contactorId
     * @return
     */
    public List<Long> getRelativePIds(String tenantKey, EmpLinkType linkType, final Long contactorId) ;
}
