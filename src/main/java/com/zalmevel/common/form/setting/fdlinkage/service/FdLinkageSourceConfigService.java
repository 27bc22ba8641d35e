/*
 * MyBatis-Plus service contract for FdLinkageSourceConfig records with employee-scoped query,
 * batch save and delete. As in the calc service, the query takes Long ids and deleteByEntityIds
 * takes a List of Object.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageSourceConfigService extends IService<FdLinkageSourceConfig> {
    /**
     * Returns the source configs attached to the given entity ids.
     */
    List<FdLinkageSourceConfig> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);

    /**
     * 批量保存
     *
     * @param sourceConfigList
     * @param simpleEmployee
     */
    void saveBatchDatas(List<FdLinkageSourceConfig> sourceConfigList, SimpleEmployee simpleEmployee);

    /**
     * 根据数据联动配置ID，删除配置数据源
     *
     * @param sourceIds
     * @param employee
     */
    void deleteByEntityIds(List<Object> sourceIds, SimpleEmployee employee);
}
