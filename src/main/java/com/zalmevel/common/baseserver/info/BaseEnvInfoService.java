/*
 * Declares queries about the deployment environment and about which modules a tenant, or a user
 * within a tenant, may see or use. Some methods take only a tenant key and others also take a user
 * ID, so each query can be scoped either way.
 */
package com.zalmevel.common.baseserver.info;

import java.util.List;
import java.util.Map;

public interface BaseEnvInfoService {
    String getDeployEnv();

    String getLnTenantType(String tenantKey);

    boolean isPrivateDeploy();

    List<String> listDisplayModules(String tenantKey);

    // 通过用户判断
    List<String> listDisplayModules(Long userId, String tenantKey);

    /**
     * A V2 form of the user-scoped lookup with the same parameters; which one to call depends on
     * the implementation.
     */
    List<String> listDisplayModulesV2(Long userId, String tenantKey);

    boolean checkDisplayModule(String module, String tenantKey);

    boolean checkDisplayModule(String module, Long userId, String tenantKey);

    boolean checkDisplayModuleV2(String module, Long userId, String tenantKey);

    String getManagerTenant();

    String qryTenantManagerConfig();

    /**
     * @param serverName 服务名
     * @param tenantKey  租户
     * @return Map<String, Boolean> 各个模块是否可用
     */
    @Deprecated
    Map<String, Boolean> listDisplayModuleByServerName(String serverName, String tenantKey);

    /**
     * The batch form of the method above takes a list of server names and returns maps nested two
     * levels deep.
     */
    @Deprecated
    Map<String, Map<String, Boolean>> listDisplayModuleByServerNames(List<String> serverName, String tenantKey);

    boolean isPayModule(String module, String tenantKey);

    boolean isOpenedModule(String module, String tenantKey);

    // 校验模块
    ModuleDisplay checkModuleDisplay(Map<String, String> baseInfo);
}
