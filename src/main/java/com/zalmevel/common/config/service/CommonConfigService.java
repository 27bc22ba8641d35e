package com.zalmevel.common.config.service;

import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.Map;

/**
 * 公共配置逻辑处理接口
 *
 */
public interface CommonConfigService {
    /**
     * 租户配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @param configId
     * @param onlyEnable
     * @return
     * @throws Exception
     */
    List<CommonConfig> getTenantConfigs(String tenantKey, SimpleEmployee employee, String module, String type, String configId, Boolean onlyEnable) throws Exception;

    /**
     * 租户配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @param configId
     * @param onlyEnable
     * @return
     * @throws Exception
     */
    CommonConfig getTenantConfig(String tenantKey, SimpleEmployee employee, String module, String type, String configId, Boolean onlyEnable) throws Exception;

    /**
     * 个人配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @param onlyEnable
     * @return
     * @throws Exception
     */
    List<CommonConfig> getEmployeeConfigs(String tenantKey, SimpleEmployee employee, String module, String type, Boolean onlyEnable) throws Exception;

    /**
     * 列表卡片字段名称
     *
     * @param tenantKey
     * @param module
     * @return
     * @throws Exception
     */
    Map<String, String> getCardFieldNames(String tenantKey, String module) throws Exception;

    /**
     * 更新租户配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @param configs
     * @throws Exception
     */
    void updateTenantConfigs(String tenantKey, SimpleEmployee employee, String module, String type, List<CommonConfig> configs) throws Exception;

    /**
     * 更新租户配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @param config
     * @throws Exception
     */
    void updateTenantConfig(String tenantKey, SimpleEmployee employee, String module, String type, CommonConfig config) throws Exception;

    /**
     * 更新个人配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @param configs
     * @throws Exception
     */
    void updateEmployeeConfigs(String tenantKey, SimpleEmployee employee, String module, String type, List<CommonConfig> configs) throws Exception;


    /**
     * 删除个人配置，恢复为租户配置
     *
     * @param tenantKey
     * @param employee
     * @param module
     * @param type
     * @throws Exception
     */
    void restoreEmployee2TenantConfigs(String tenantKey, SimpleEmployee employee, String module, String type) throws Exception;

}
