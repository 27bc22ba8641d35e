package com.zalmevel.common.form.recycling.service;

import com.zalmevel.common.form.interfaces.BaseDefaultInterface;
import com.zalmevel.common.form.recycling.bean.FormRecyclingRecord;
import com.zalmevel.common.form.recycling.bean.FormRecyclingTenant;
import com.zalmevel.common.form.recycling.param.FormRecyclingRecordParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * @Description 表回收
 */
public interface FormRecyclingService extends BaseDefaultInterface {

    /**
     * 按table进行回收
     *
     * @param tableName 表名
     */
    void recyclingTable(String tableName);

    /**
     * 通过租户列表回收数据
     *
     * @param tableName  表名
     * @param tenantList 租户列表
     * @param employee   用户信息
     * @deprecated 已过时，请使用 {@link #recyclingTableByTenantList(String, List, SimpleEmployee)} 代替
     */
    @Deprecated
    void recyclingTable(String tableName,
                        List<FormRecyclingTenant> tenantList,
                        SimpleEmployee employee);

    /**
     * 通过租户列表回收数据
     *
     * @param tableName  表名
     * @param tenantList 租户列表
     * @param employee   用户信息
     * @return 回收情况
     */
    Map<String, Object> recyclingTableByTenantList(String tableName,
                                                   List<FormRecyclingTenant> tenantList,
                                                   SimpleEmployee employee);

    /**
     * 通过分页方式回收数据
     *
     * @param tableName 表名
     * @param page      页面
     * @param param     参数
     * @param employee  用户信息
     * @deprecated 已过时，请使用 {@link #recyclingTableByPage(String, Page, FormRecyclingRecordParam, SimpleEmployee)} 代替
     */
    @Deprecated
    void recyclingTable(String tableName,
                        Page<FormRecyclingRecord> page,
                        FormRecyclingRecordParam param,
                        SimpleEmployee employee);

    /**
     * 通过分页方式回收数据
     *
     * @param tableName 表名
     * @param page      页面
     * @param param     参数
     * @param employee  用户信息
     * @return 回收情况
     */
    Map<String, Object> recyclingTableByPage(String tableName,
                                             Page<FormRecyclingRecord> page,
                                             FormRecyclingRecordParam param,
                                             SimpleEmployee employee);
}
