/*
 * Declares the MyBatis mapper for reading and writing CommonConfig records, with each argument
 * exposed to its statement under its @Param name. Most methods are scoped by tenant key, module
 * and type. An isTenant flag marks whether tenant-level or employee-level rows are meant.
 * List-returning methods give an empty list, not null, when nothing matches, following MyBatis
 * rules.
 */
package com.zalmevel.common.config.dao;

import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 配置组件
 */
@Mapper
public interface CommonConfigDao {

    /**
     * 获取配置信息
     *
     * @param tenantKey 租户key
     * @param employee  用户
     * @param module    模块名
     * @param type      类型
     * @param configId  配置项key
     * @param isTenant  是否是租户配置
     * @return List<CommonConfig>
     */
    List<CommonConfig> getConfigs(@Param("tenantKey") String tenantKey,
                                  @Param("employee") SimpleEmployee employee,
                                  @Param("module") String module,
                                  @Param("type") String type,
                                  @Param("configId") String configId,
                                  @Param("isTenant") boolean isTenant);

    /**
     * Takes the same arguments as getConfigs, except that a list of types replaces the single
     * type.
     */
    List<CommonConfig> getConfigsMoreTypes(@Param("tenantKey") String tenantKey,
                                           @Param("employee") SimpleEmployee employee,
                                           @Param("module") String module,
                                           @Param("types") List<String> types,
                                           @Param("configId") String configId,
                                           @Param("isTenant") boolean isTenant);

    /**
     * Returns a single record and takes no employee, so MyBatis yields null when no row matches
     * and throws if the statement returns more than one row.
     */
    CommonConfig getConfigByModuleTypeConfigId(@Param("tenantKey") String tenantKey,
                                           @Param("module") String module,
                                           @Param("type") String type,
                                           @Param("configId") String configId,
                                           @Param("isTenant") boolean isTenant);

    /**
     * Inserts a batch of configs under one tenant, employee, module, type and isTenant scope;
     * addConfig takes a single config with the same scope arguments.
     */
    void addConfigs(@Param("tenantKey") String tenantKey,
                    @Param("employee") SimpleEmployee employee,
                    @Param("module") String module,
                    @Param("type") String type,
                    @Param("isTenant") boolean isTenant,
                    @Param("configs") List<CommonConfig> configs);

    void addConfig(@Param("tenantKey") String tenantKey,
                   @Param("employee") SimpleEmployee employee,
                   @Param("module") String module,
                   @Param("type") String type,
                   @Param("isTenant") boolean isTenant,
                   @Param("config") CommonConfig config);

    /**
     * Takes no configId, so its scope is given only by tenant, employee, module, type and
     * isTenant.
     */
    void deleteConfigs(@Param("tenantKey") String tenantKey,
                       @Param("employee") SimpleEmployee employee,
                       @Param("module") String module,
                       @Param("type") String type,
                       @Param("isTenant") boolean isTenant);

    void updateConfig(@Param("tenantKey") String tenantKey,
                      @Param("employee") SimpleEmployee employee,
                      @Param("module") String module,
                      @Param("type") String type,
                      @Param("isTenant") boolean isTenant,
                      @Param("config") CommonConfig config);

    /**
     * Has neither an employee nor an isTenant argument, unlike updateConfig.
     */
    void updateEnableDefaultSelected(@Param("tenantKey") String tenantKey,
                                     @Param("module") String module,
                                     @Param("type") String type,
                                     @Param("config") CommonConfig config);

    /**
     * Scoped by tenant key, type and isTenant only, with no module argument.
     */
    List<CommonConfig> getConfigsFromOptions(@Param("tenantKey") String tenantKey,
                                             @Param("type") String type,
                                             @Param("isTenant") boolean isTenant);


    /**
     * The only argument is the config list, and no tenant key is passed separately.
     */
    void updateOptionsByConfigs(@Param("configs") List<CommonConfig> configs);

    /**
     * Takes a tenant key, type and configId, but no module and no isTenant flag.
     */
    void updateOptionsIsDefault(@Param("tenantKey") String tenantKey, @Param("type") String type, @Param("configId") String configId);

    /**
     * The Java parameter fieldId is bound under the name tablefield, so the mapped statement must
     * refer to tablefield; the method returns the int that statement produces.
     */
    int queryI18nForContractType(@Param("tenantKey") String tenantKey,
                                 @Param("targetId") Long targetId,
                                 @Param("tablefield") String fieldId);
}
