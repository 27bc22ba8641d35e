package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageSourceDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSource;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageSourceService extends IService<FdLinkageSource> {
    /**
     * Loads the data sources, with their details, for the given linkage ids.
     */
    List<FdLinkageSource> fullQueryByEntityIds(List<Long> linkageIds, SimpleEmployee simpleEmployee);

    /**
     * 保存数据源
     *
     * @param sourceList
     * @param simpleEmployee
     */
    void saveBatchDataSources(List<FdLinkageSource> sourceList, SimpleEmployee simpleEmployee);

    /**
     * 根据联动配置ID，删除其相关的数据源配置
     *
     * @param linkageIds
     * @param employee
     */
    void deleteByEntityIds(List<Long> linkageIds, SimpleEmployee employee);

    /**
     * 删除数据联动sql数据源、ESB数据源，保留联动id
     *
     * @param linkageIds
     * @param employee
     */
    void deleteSourceEsbSimple(List<Long> linkageIds, SimpleEmployee employee);

    /**
     * 根据联动配置ID获取数据源sql数据源列表
     *
     * @param entityIds
     * @param employee
     * @return
     */
    List<FdLinkageSource> queryLinkageSqlByEntityIds(List<Long> entityIds, SimpleEmployee employee);

    /**
     * 根据条件查询拥有 同一数据源配置 的 表单数据联动id
     *
     * @param sourceDto
     * @param simpleEmployee
     * @return
     */
    List<Long> queryEntityIdBySourceCfg(FdLinkageSourceDto sourceDto, SimpleEmployee simpleEmployee);
}
