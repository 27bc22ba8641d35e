/*
 * MyBatis-Plus service contract for FdLinkageSourceCalc records with employee-scoped query, batch
 * save and delete. Lookup takes a List of Long ids, while deleteByEntityIds takes a List of
 * Object.
 */
package com.zalmevel.common.form.setting.fdlinkage.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkageSourceCalc;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface FdLinkageSourceCalcService extends IService<FdLinkageSourceCalc> {
    /**
     * Returns the calc sources attached to the given entity ids.
     */
    List<FdLinkageSourceCalc> fullQueryByEntityIds(List<Long> entityIds, SimpleEmployee simpleEmployee);

    /**
     * 批量保存
     *
     * @param calcList
     * @param simpleEmployee
     */
    void saveBatchDatas(List<FdLinkageSourceCalc> calcList, SimpleEmployee simpleEmployee);

    /**
     * 根据数据联动配置ID，删除计算数据源
     *
     * @param sourceIds
     * @param employee
     */
    void deleteByEntityIds(List<Object> sourceIds, SimpleEmployee employee);
}
