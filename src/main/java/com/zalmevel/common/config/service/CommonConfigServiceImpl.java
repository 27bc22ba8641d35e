/*
 * Reads and writes common configuration records scoped by tenant, module and type, with
 * employee-level rows layered over tenant rows. Reads go through getTenantConfigs. It loads stored
 * tenant rows from the DAO and passes them to a type-specific utility method, except
 * "customColumn", which is filled by a bean looked up by name. getTenantConfig, getEmployeeConfigs
 * and getCardFieldNames all build on that result. Writes either replace all rows of a module and
 * type (delete, then add) or upsert a single row. Along the way they enforce the contract-type
 * group rules, push names to the translation store through updateI18n, and delete the cached
 * "recentType" entry so the next getTenantConfig reloads it.
 */
package com.zalmevel.common.config.service;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.config.dao.CommonConfigDao;
import com.zalmevel.common.config.entity.CommonConfig;
import com.zalmevel.common.config.util.CommonConfigUtils;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.component.base.entity.AppException;
import com.zalmevel.component.base.util.SpringContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.core.entity.IdGenerator;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 公共配置逻辑处理
 *
 */
@AopClass
@Service
public class CommonConfigServiceImpl implements CommonConfigService {
    /**
     * Each generate() call supplies one id, used for new config rows and for translation records.
     */
    @Autowired
    private IdGenerator<Long> idGenerator;
    @Autowired
    MultilangsetService multilangsetService;
    @Autowired
    private CommonConfigDao commonConfigDao;
    @Autowired
    private CommonConfigUtils commonConfigUtils;

    /**
     * Holds only the "recentType" tenant config, keyed by "cmcfg_" plus the lower-cased module
     * with the lower-cased type as field; getTenantConfig fills it and both tenant update methods
     * delete it.
     */
    @Autowired
    private BaseCache baseCache;

    @Override
    public List<CommonConfig> getTenantConfigs(String tenantKey, SimpleEmployee employee, String module, String type, String configId, Boolean onlyEnable) throws Exception {
        List<CommonConfig> result = new ArrayList<>();
        List<CommonConfig> existsConfigs = null;
        // "customColumn" rows are not read here, so existsConfigs stays null for that type; the
        // final true asks for tenant-level rows, matching the false used for employee rows
        // elsewhere in this class.
        if (!"customColumn".equals(type)) {
            existsConfigs = this.commonConfigDao.getConfigs(tenantKey, employee, module, type, configId, true);
        }
        // For contractType and cardField, the utility methods fill result in place from the stored
        // rows and apply onlyEnable themselves.
        if ("contractType".equals(type)) {
            this.commonConfigUtils.processTenantConfigs4ContractType(tenantKey, type, onlyEnable, result, existsConfigs);
        } else if ("cardField".equals(type)) {
            this.commonConfigUtils.processTenantConfigs4CardField(tenantKey, type, onlyEnable, result, existsConfigs);
        } else if ("customColumn".equals(type)) {
            // A fresh list is handed to the named bean to fill, and then onlyEnable is applied to
            // it here.
            result = new ArrayList<>();
            CommonConfigOpenService commonConfigOpenService = (CommonConfigOpenService) SpringContext.getBean("marketCommonConfigOpenServiceImpl");
            commonConfigOpenService.processTenantConfigs4CustomColumn(tenantKey, module, result);
            this.commonConfigUtils.filterConfigs(result, onlyEnable);
        } else {
            // Any other type returns the DAO list itself, after filterConfigs has worked on it
            // directly.
            result = existsConfigs;
            this.commonConfigUtils.filterConfigs(result, onlyEnable);
        }
        return result;
    }

    @Override
    public CommonConfig getTenantConfig(String tenantKey, SimpleEmployee employee, String module, String type, String configId, Boolean onlyEnable) throws Exception {
        CommonConfig config = null;
        // Example: module "Contract" gives key "cmcfg_contract" with field "recenttype"; module
        // must be non-null because it is lower-cased before the type is checked.
        StringBuilder moduleKey = new StringBuilder("cmcfg_");
        moduleKey.append(module.toLowerCase());
        if ("recentType".equals(type)) {
            // 先去缓存拿，有就直接返回
            config = (CommonConfig) baseCache.get(moduleKey.toString(), type.toLowerCase());
            if (config != null) {
                return config;
            }
        }

        // On a cache miss, or for any other type, the first entry of the full tenant list is the
        // result, and a null or empty list gives null.
        List<CommonConfig> result = this.getTenantConfigs(tenantKey, employee, module, type, configId, onlyEnable);
        if (result != null && !result.isEmpty()) {
            config = result.get(0);
        }

        // Only a non-null config is cached, so a missing "recentType" config is looked up in the
        // database again on every call.
        if ("recentType".equals(type) && config != null) {
            baseCache.set(moduleKey.toString(), type.toLowerCase(), config);
        }
        return config;
    }

    @Override
    public List<CommonConfig> getEmployeeConfigs(String tenantKey, SimpleEmployee employee, String module, String type, Boolean onlyEnable) throws Exception {
        // The tenant list is always loaded with enabled-only set to true, whatever onlyEnable
        // says; the caller's onlyEnable is applied later, and only on the contractType path.
        List<CommonConfig> result = this.getTenantConfigs(tenantKey, employee, module, type, null, true);

        // Employee-level rows: for contractType they are overlaid on the tenant tree, for
        // customColumn and listFilterField they replace the tenant result outright when any exist,
        // and other types keep the tenant list.
        List<CommonConfig> existsConfigs = this.commonConfigDao.getConfigs(tenantKey, employee, module, type, null, false);
        Map<String, CommonConfig> existsConfigIdMap = null;
        if (!existsConfigs.isEmpty()) {
            if ("contractType".equals(type)) {
                existsConfigIdMap = new HashMap<>(existsConfigs.size());
                // If any employee row is default-selected, the flag is cleared on every tenant
                // entry and child before the overlay, so the employee's choice does not compete
                // with the tenant default.
                boolean employee_enableDefaultSelected = false;
                for (CommonConfig config : existsConfigs) {
                    existsConfigIdMap.put(config.getConfigId(), config);
                    if (config.getEnableDefaultSelected()) {
                        employee_enableDefaultSelected = true;
                    }
                }
                for (CommonConfig config : result) {
                    if (employee_enableDefaultSelected) {
                        config.setEnableDefaultSelected(false);
                    }
                    // Each tenant entry and each of its children is matched against the employee
                    // rows by configId through the map built above.
                    this.commonConfigUtils.changeTenant2Employee(existsConfigIdMap, config);
                    List<CommonConfig> children = config.getChildren();
                    if (children != null) {
                        for (CommonConfig child : children) {
                            if (employee_enableDefaultSelected) {
                                child.setEnableDefaultSelected(false);
                            }
                            this.commonConfigUtils.changeTenant2Employee(existsConfigIdMap, child);
                        }
                    }
                }
                // Ordering and filtering run after the overlay, so both see the employee's values
                // rather than the tenant's.
                this.commonConfigUtils.processOrder(result, true);
                this.commonConfigUtils.filterConfigs(result, onlyEnable);
            } else if ("customColumn".equals(type) || "listFilterField".equals(type)) {
                result = existsConfigs;
            }
        }

        // Translations are processed for contractType even when the employee has no rows of their
        // own.
        if ("contractType".equals(type)) {
            this.commonConfigUtils.processI18n(tenantKey, result, onlyEnable);
        }

        return result;
    }

    @Override
    public Map<String, String> getCardFieldNames(String tenantKey, String module) throws Exception {
        // Collects child configs of every cardField group as configId to configValue; top-level
        // entries are not added, disabled fields are included since onlyEnable is false, and a
        // repeated id keeps the last value.
        Map<String, String> result = new HashMap<>();
        List<CommonConfig> configs = this.getTenantConfigs(tenantKey, null, module, "cardField", null, false);
        for (CommonConfig config : configs) {
            List<CommonConfig> children = config.getChildren();
            if (children != null && !children.isEmpty()) {
                for (CommonConfig fieldConfig : children) {
                    result.put(fieldConfig.getConfigId(), fieldConfig.getConfigValue());
                }
            }
        }
        return result;
    }

    @Override
    @Transactional
    public void updateTenantConfigs(String tenantKey, SimpleEmployee employee, String module, String type, List<CommonConfig> configs) throws Exception {
        // All tenant rows for this module and type are removed first, and the posted list is then
        // inserted as the full new set, so anything left out of the request is gone afterwards.
        this.commonConfigDao.deleteConfigs(tenantKey, employee, module, type, true);

        List<CommonConfig> newConfigs = null;
        int groupOrderNumber = 1;
        if ("contractType".equals(type)) {
            // Only top-level entries with ids "-1", "-2" or "-3" are kept as groups; any other
            // top-level entry is neither validated for flags nor re-inserted.
            List<CommonConfig> groupConfigs = new ArrayList<>(3);
            // The capacity is kept at zero or more, since ArrayList rejects a negative one.
            List<CommonConfig> optionConfigs = new ArrayList<>(Math.max(configs.size() - 3, 0));
            boolean existsEnableGroupConfig = false;
            List<String> names = new ArrayList<>(configs.size());
            boolean enableDefaultSelected = false;
            boolean enableDefaultValue = false;
            for (CommonConfig config : configs) {
                this.commonConfigUtils.validateName(names, config);
                String configId = config.getConfigId();
                if ("-1".equals(configId)
                        || "-2".equals(configId)
                        || "-3".equals(configId)) {
                    // Rules enforced across the request: at least one group enabled, at most one
                    // group default-selected, and at most one option marked as new-record default,
                    // which must itself be enabled.
                    if (config.getEnableConfig()) {
                        existsEnableGroupConfig = true;
                    }
                    if (config.getEnableDefaultSelected()) {
                        if (enableDefaultSelected) {
                            throw new AppException("只能设置一条数据为默认选中");
                        }
                        enableDefaultSelected = true;
                    }
                    // Groups are numbered from 1 in request order and options from 0 within each
                    // group; an option's parentId is its group's configId parsed as a long, so
                    // group "-2" gives -2.
                    config.setOrderNumber(groupOrderNumber);
                    groupOrderNumber++;
                    config.setParentId(0L);
                    groupConfigs.add(config);

                    if (config.getChildren() != null && !config.getChildren().isEmpty()) {
                        int optionOrderNumber = 0;
                        for (CommonConfig optionConfig : config.getChildren()) {
                            this.commonConfigUtils.validateName(names, optionConfig);
                            if (optionConfig.getEnableDefaultValue()) {
                                if (!optionConfig.getEnableConfig()) {
                                    throw new AppException("未启用的数据不能设置为新建默认值");
                                }
                                if (enableDefaultValue) {
                                    throw new AppException("只能设置一条数据为新建默认值");
                                }
                                enableDefaultValue = true;
                            }
                            optionConfig.setOrderNumber(optionOrderNumber);
                            optionOrderNumber++;
                            optionConfig.setParentId(Long.valueOf(config.getConfigId()));
                            this.updateI18n(tenantKey, employee, optionConfig);
                        }
                        optionConfigs.addAll(config.getChildren());
                    }
                    this.updateI18n(tenantKey, employee, config);
                }
            }
            if (!existsEnableGroupConfig) {
                throw new AppException("至少启用一个一级菜单");
            }

            // The collected options are passed to updateOptionsByConfigs before insertion, and the
            // saved list is all groups followed by all options.
            this.commonConfigDao.updateOptionsByConfigs(optionConfigs);

            newConfigs = new ArrayList<>(groupConfigs);
            newConfigs.addAll(optionConfigs);
        } else {
            newConfigs = configs;
        }

        // An empty list inserts nothing, leaving the type with no tenant rows after the delete.
        if (!newConfigs.isEmpty()) {
            Date date = new Date();
            for (CommonConfig config : newConfigs) {
                // Every row gets a newly generated id, so any ids sent with the request are
                // discarded.
                config.setId(this.idGenerator.generate());
                config.setTenantKey(tenantKey);
                config.setDeleteType(0);
                config.setCreateTime(date);
                config.setUpdateTime(date);
                config.setCreator(employee);
                config.setTargetModule(module);
                config.setTargetType(type);

                // Contract-type rows already carry an order number; for other types, a missing one
                // defaults to 1.
                if (config.getOrderNumber() == null) {
                    config.setOrderNumber(1);
                }
            }
            this.commonConfigDao.addConfigs(tenantKey, employee, module, type, true, newConfigs);
        }
        // The cached "recentType" entry is dropped so getTenantConfig reloads the new value.
        if ("recentType".equals(type)) {
            StringBuilder moduleKey = new StringBuilder("cmcfg_");
            moduleKey.append(module.toLowerCase());
            baseCache.del(moduleKey.toString(), type.toLowerCase());
        }
    }

    @Override
    public void updateTenantConfig(String tenantKey, SimpleEmployee employee, String module, String type, CommonConfig config) throws Exception {
        CommonConfig existsConfig = null;
        String configId = config.getConfigId();
        // Upsert keyed by tenant, module, type and configId, using the tenant-level flag true.
        existsConfig = this.commonConfigDao.getConfigByModuleTypeConfigId(tenantKey, module, type, configId, true);

        Date date = new Date();
        if (existsConfig == null) {
            // A new row gets parentId 0, and its order number comes from getOrderNumber, with 1
            // passed when the request has none.
            CommonConfig newConfig = new CommonConfig(this.idGenerator.generate(), tenantKey, 0, employee, date, date, module, type, configId, config.getConfigValue(), config.getEnableConfig(), this.commonConfigUtils.getOrderNumber(type, configId, config.getOrderNumber() == null ? 1 : config.getOrderNumber()), 0L);
            newConfig.setEnableDefaultSelected(config.getEnableDefaultSelected());
            newConfig.setEnableDefaultValue(config.getEnableDefaultValue());
            newConfig.setEnableDefaultOpen(config.getEnableDefaultOpen());

            this.commonConfigDao.addConfig(tenantKey, employee, module, type, true, newConfig);
            config = newConfig;
        } else {
            // An existing row keeps its id, creator, order number and parent; only the value, the
            // enable flags and the update time change.
            existsConfig.setUpdateTime(date);
            existsConfig.setConfigValue(config.getConfigValue());
            existsConfig.setEnableConfig(config.getEnableConfig());
            existsConfig.setEnableDefaultSelected(config.getEnableDefaultSelected());
            existsConfig.setEnableDefaultValue(config.getEnableDefaultValue());
            existsConfig.setEnableDefaultOpen(config.getEnableDefaultOpen());
            this.commonConfigDao.updateConfig(tenantKey, employee, module, type, true, existsConfig);
            config = existsConfig;
        }

        if ("contractType".equals(type)) {
            // A default-selected config is passed to updateEnableDefaultSelected after it has been
            // saved, so the stored row already carries the flag.
            if ("contractType".equals(type) && config.getEnableDefaultSelected()) {
                this.commonConfigDao.updateEnableDefaultSelected(tenantKey, module, type, config);
            }
            // Any configId other than the three group ids is treated as an option: it is also sent
            // through updateOptionsByConfigs, its translated name is updated, and a new-record
            // default triggers updateOptionsIsDefault.
            if (!"-1".equals(configId)
                    && !"-2".equals(configId)
                    && !"-3".equals(configId)) {
                List<CommonConfig> configs = new ArrayList<>(1);
                configs.add(config);
                this.commonConfigDao.updateOptionsByConfigs(configs);

                this.updateI18n(tenantKey, employee, config);

                if (config.getEnableDefaultValue()) {
                    this.commonConfigDao.updateOptionsIsDefault(tenantKey, type, configId);
                }
            }
        }

        // The cache is cleared after the write, for the same reason as in updateTenantConfigs.
        if ("recentType".equals(type)) {
            StringBuilder moduleKey = new StringBuilder("cmcfg_");
            moduleKey.append(module.toLowerCase());
            baseCache.del(moduleKey.toString(), type.toLowerCase());
        }
    }

    /**
     * 更新多语言翻译的值
     *
     * @param tenantKey
     * @param employee
     * @param config
     */
    private void updateI18n(String tenantKey, SimpleEmployee employee, CommonConfig config) {
        // Writes one translation record for the config's display name. The field is
        // "contract.contracttype_name" and the target is the configId, with the new configValue as
        // its text. Module, language id and table field are fixed values. The employee must be
        // non-null because its id is read.
        Map<String, String> params = new HashMap<>();
        params.put("id", this.idGenerator.generate().toString());
        params.put("tenant_key", tenantKey);
        params.put("module", "crm");
        params.put("creator", employee.getId().toString());
        params.put("modifier", employee.getId().toString());
        String dateStr = I18nUtil.getDateTime();
        params.put("create_time", dateStr);
        params.put("update_time", dateStr);
        params.put("langid", "7");
        String tableFieldCus = "contract.contracttype_name";
        String tableField = tableFieldCus.toLowerCase();

        params.put("tablefield", tableField);
        params.put("fieldvalue", config.getConfigValue());// 新值
        params.put("target_id", config.getConfigId());
        multilangsetService.updateMultilangset(params);
    }

    @Override
    @Transactional
    public void updateEmployeeConfigs(String tenantKey, SimpleEmployee employee, String module, String type, List<CommonConfig> configs) throws Exception {
        // Employee rows for this module and type are replaced wholesale; unlike the tenant path,
        // every top-level entry is kept, and the default-selected check covers all of them.
        this.commonConfigDao.deleteConfigs(tenantKey, employee, module, type, false);

        List<CommonConfig> newConfigs = new ArrayList<>();
        Date date = new Date();
        boolean existsEnableGroupConfig = false;
        boolean enableDefaultSelected = false;
        int groupOrderNumber = 1;
        for (CommonConfig config : configs) {
            String configId = config.getConfigId();
            if ("-1".equals(configId)
                    || "-2".equals(configId)
                    || "-3".equals(configId)) {
                if (config.getEnableConfig()) {
                    existsEnableGroupConfig = true;
                }
            }

            // At most one top-level entry may be default-selected, whatever its configId.
            if (config.getEnableDefaultSelected()) {
                if (enableDefaultSelected) {
                    throw new AppException("只能设置一条数据为默认选中");
                }
                enableDefaultSelected = true;
            }

            // Request ids are replaced by freshly generated ones, for parents and children alike.
            config.setId(this.idGenerator.generate());
            config.setTenantKey(tenantKey);
            config.setDeleteType(0);
            config.setCreator(employee);
            config.setCreateTime(date);
            config.setUpdateTime(date);
            config.setTargetModule(module);
            config.setTargetType(type);
            config.setOrderNumber(groupOrderNumber);
            groupOrderNumber++;
            config.setParentId(0L);
            newConfigs.add(config);

            if (config.getChildren() != null && !config.getChildren().isEmpty()) {
                int childOrderNumber = 0;
                for (CommonConfig child : config.getChildren()) {
                    child.setId(this.idGenerator.generate());
                    child.setTenantKey(tenantKey);
                    child.setDeleteType(0);
                    child.setCreator(employee);
                    child.setCreateTime(date);
                    child.setUpdateTime(date);
                    child.setTargetModule(module);
                    child.setTargetType(type);
                    child.setOrderNumber(childOrderNumber);
                    childOrderNumber++;

                    // A child's parentId is its parent's configId parsed as a long; a non-numeric
                    // configId makes Long.valueOf throw NumberFormatException.
                    child.setParentId(Long.valueOf(config.getConfigId()));
                    newConfigs.add(child);
                }
            }
        }

        // The enabled-group rule applies only to contractType and is checked after the delete.
        if ("contractType".equals(type) && !existsEnableGroupConfig) {
            throw new AppException("至少启用一个一级菜单");
        }
        // For listFilterField, an empty list returns without calling addConfigs; other types pass
        // even an empty list to addConfigs.
        if(CollectionUtils.isEmpty(newConfigs) && "listFilterField".equals(type)){
            return;
        }
        this.commonConfigDao.addConfigs(tenantKey, employee, module, type, false, newConfigs);
    }

    @Override
    public void restoreEmployee2TenantConfigs(String tenantKey, SimpleEmployee employee, String module, String type) throws Exception {
        // Only employee-level rows are deleted, so getEmployeeConfigs falls back to the tenant
        // configs for this module and type.
        this.commonConfigDao.deleteConfigs(tenantKey, employee, module, type, false);
    }
}
