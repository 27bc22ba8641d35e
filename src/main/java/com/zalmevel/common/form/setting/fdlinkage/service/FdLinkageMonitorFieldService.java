/*
 * MyBatis-Plus service for FdLinkageMonitorField records with one added employee-scoped lookup.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorField;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageMonitorFieldService extends IService<FdLinkageMonitorField> {
    /**
     * Returns the monitor fields attached to the given entity ids.
     */
    List<FdLinkageMonitorField> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);
}
