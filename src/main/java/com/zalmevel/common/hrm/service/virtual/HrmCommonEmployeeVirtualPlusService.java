/*
 * Contract for virtual employee records: paged and list queries driven by an
 * HrmEmployeeVirtualCondition, plus a lookup and a removal keyed by virtual id, employee id and
 * tenant. It also inherits the generic MyBatis-Plus IService operations.
 */
package com.zalmevel.common.hrm.service.virtual;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;

import java.util.List;

/**
 * 虚拟人员
 *
 */
public interface HrmCommonEmployeeVirtualPlusService extends IService<HrmEmployeeVirtual> {

    /**
     * current and pageSize are passed to a MyBatis-Plus Page.
     */
    HrmPage<HrmEmployeeVirtual> pageByCondition(HrmEmployeeVirtualCondition condition, Long current, Long pageSize);

    List<HrmEmployeeVirtual> listByCondition(HrmEmployeeVirtualCondition condition);

    /**
     * The paged variant that runs the mapper's own query.
     */
    HrmPage<HrmEmployeeVirtual> pageByConditionForXml(HrmEmployeeVirtualCondition condition, Long current, Long pageSize);

    List<HrmEmployeeVirtual> queryByCondition(HrmEmployeeVirtualCondition condition);

    HrmEmployeeVirtual getByCache(Long virtualId, Long employeeId, String tenantKey);

    HrmEmployeeVirtual removeCache(Long virtualId, Long employeeId, String tenantKey);

}
