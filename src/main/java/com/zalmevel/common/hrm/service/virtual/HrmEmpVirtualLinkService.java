/*
 * Service over links between employees and virtual organizations. It lists link records or their
 * ids that match a link condition within a tenant, and pages the employees that match a link
 * condition, with current and pageSize as long values.
 */
package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import java.util.List;

/**
 * <p>
 * 人员与虚拟组织关联 服务类
 * </p>
 *
 */
public interface HrmEmpVirtualLinkService extends IService<HrmEmpVirtualLink> {

    List<HrmEmpVirtualLink> queryLinkByCondition(HrmEmpVirtualLinkCondition condition, String tenantKey);

    List<Long> queryIdsByCondition(HrmEmpVirtualLinkCondition condition, String tenantKey);

    HrmPage<HrmEmployee> pageByCondition(HrmEmpVirtualLinkCondition linkCondition, long current, long pageSize);
}
