/*
 * MyBatis-Plus service contract for FdLinkageSourceSql records with employee-scoped query, batch
 * save and delete. The query takes Long ids, while deleteByEntityIds takes a List of Object.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceSql;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageSourceSqlService extends IService<FdLinkageSourceSql> {
    /**
     * Returns the SQL sources attached to the given entity ids.
     */
    List<FdLinkageSourceSql> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);

    /**
     * 保存数据源
     *
     * @param sourceSql
     * @param simpleEmployee
     */
    void saveBatchDatas(List<FdLinkageSourceSql> sourceSql, SimpleEmployee simpleEmployee);

    /**
     * 根据联动配置ID，删除数据源SQL
     *
     * @param linkageIds
     * @param employee
     */
    void deleteByEntityIds(List<Object> linkageIds, SimpleEmployee employee);
}
