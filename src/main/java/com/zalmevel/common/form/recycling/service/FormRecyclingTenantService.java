package com.zalmevel.common.form.recycling.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.recycling.bean.FormRecyclingTenant;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * 功能描述：下发的租户信息
 */
public interface FormRecyclingTenantService extends BaseDefaultInterface {
    /**
     * 获取下发租户ID列表存在的表
     *
     * @param tenantKeyList 下发的租户keyList
     * @param employee      用户信息
     * @return {@link List}<{@link Form}>
     */
    List<Form> listPhysicalFormByTenantKeyList(List<String> tenantKeyList, SimpleEmployee employee);

    /**
     * 分页获取下发租户信息
     *
     * @param page     页面
     * @param employee 用户信息
     * @return {@link Page}<{@link FormRecyclingTenant}>
     */
    Page<FormRecyclingTenant> pageRecyclingTenant(Page<FormRecyclingTenant> page,
                                                  SimpleEmployee employee);

    /**
     * 通过tenantKey列表批量更新下发租户状态
     *
     * @param tenantKeyList tenantKey列表
     * @param status        状态
     * @param employee      用户信息
     */
    void batchUpdateRecyclingTenantStatus(List<String> tenantKeyList,
                                          int status,
                                          SimpleEmployee employee);

    /**
     * 添加下发租户信息
     *
     * @param list     列表
     * @param employee 用户信息
     */
    void batchInsert(List<FormRecyclingTenant> list, SimpleEmployee employee);

    /**
     * 按下发租户状态统计下发租户信息
     *
     * @param status   状态
     * @param employee 用户信息
     * @return {@link Integer}
     */
    Integer countTenant(Integer status,
                        SimpleEmployee employee);
}
