/*
 * MyBatis-Plus service contract for FdLinkageExt records, adding employee-scoped query, delete and
 * batch-save operations keyed by linkage ids on top of the inherited IService CRUD methods.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageExt;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageExtService extends IService<FdLinkageExt> {
    List<FdLinkageExt> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);

    /**
     * 根据主表ID，删除配置ext
     *
     * @param linkageIds
     * @param employee
     */
    void deleteByEntityIds(List<Long> linkageIds, SimpleEmployee employee);

    /**
     * Batch save that, unlike the inherited IService batch methods, also receives the acting
     * employee.
     */
    void saveBatchExts(List<FdLinkageExt> extList, SimpleEmployee simpleEmployee);
}
