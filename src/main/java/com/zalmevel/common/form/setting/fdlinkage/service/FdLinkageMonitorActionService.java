/*
 * MyBatis-Plus service contract for FdLinkageMonitorAction records; beyond the inherited IService
 * CRUD methods, it adds employee-scoped lookup, batch save and delete, where lookup and delete
 * take lists of Long entity ids.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageMonitorAction;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageMonitorActionService extends IService<FdLinkageMonitorAction> {
    /**
     * Returns the monitor actions attached to the given entity ids for this employee.
     */
    List<FdLinkageMonitorAction> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);

    /**
     * 批量保存
     *
     * @param monitorActionList
     * @param simpleEmployee
     */
    void saveBatchMonitorActions(List<FdLinkageMonitorAction> monitorActionList, SimpleEmployee simpleEmployee);

    /**
     * 删除执行动作配置
     *
     * @param linkageIds
     * @param employee
     */
    void deleteByEntityIds(List<Long> linkageIds, SimpleEmployee employee);
}
