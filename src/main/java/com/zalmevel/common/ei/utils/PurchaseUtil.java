/*
 * Filters service names and export configs down to those whose module the tenant has bought, but
 * only when EiPurchaseConfig enables the check. Bought module codes come from
 * baseEnvInfoService.listDisplayModules and are cached as one comma-joined string under
 * "purchase:<tenantKey>" in the "system-ei" domain for the FIVE_MIN constant. A service maps to a
 * module code through PurchaseModuleEnum, and getModuleFlagByService falls back to the
 * logicBaseCache mark relation. A blank tenant key is replaced by
 * EiGeneralUtil.getCurrentTenantKey, and if that is also blank the check throws.
 */
package com.zalmevel.common.ei.utils;

import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.common.ei.configuration.EiPurchaseConfig;
import com.zalmevel.common.ei.enums.ConstantEnum;
import com.zalmevel.common.ei.enums.PurchaseModuleEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.entity.DsMarkServiceRelation;
import com.zalmevel.ebuilder.datasource.api.service.impl.LogicBaseCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PurchaseUtil {

    private static final Logger logger = LoggerFactory.getLogger(PurchaseUtil.class);
    @Resource
    private BaseEnvInfoService baseEnvInfoService;
    @Resource
    private EiPurchaseConfig purchaseConfig;
    @Resource
    private BaseCache baseCache;
    @Resource
    private LogicBaseCache logicBaseCache;

    @Deprecated
    public List<String> filterServices(List<String> services) {
        // A null tenant makes checkContainsModule resolve the tenant from the current context, and
        // it throws if there is none.
        return filterServices(services, null);
    }

    @Deprecated
    public List<String> filterServices(List<String> services, String tenantKey) {
        // When the check is disabled, the list is null or empty, or the tenant is "all_teams" in
        // any case, the same list object is returned, so null in gives null out.
        if (!purchaseConfig.getEnable() || CollectionUtils.isEmpty(services) || "all_teams".equalsIgnoreCase(tenantKey)) {
            return services;
        }
        // Each element costs one checkContainsModule call, so each may read the cache and may also
        // refetch the module list.
        List<String> filterList = services.stream().filter(x -> checkContainsModule(x, tenantKey)).collect(Collectors.toList());
        logger.info("tenantKey:{},PurchaseUtil-->filterServices-->filterList:{}",tenantKey,filterList);
        return filterList;
    }

    /**
     * 批量检查服务
     *
     * @param exportConfigList
     * @return
     */
    public List<ExportConfig> batchFilterServicesByConfig(List<ExportConfig> exportConfigList, String tenantKey) {
        //获取服务名称
        List<String> list = exportConfigList.stream().map(ExportConfig::getServiceName).collect(Collectors.toList());
        //过滤服务获取已购买的模块
        List<String> purchaseModule = Optional.ofNullable(batchFilterServices(list, tenantKey)).orElse(new ArrayList<>())
                .stream().filter(StringUtils::isNotBlank).map(String::toLowerCase)
                .collect(Collectors.toList());
        //执行配置
        List<ExportConfig> alreadyConfig = new ArrayList<>();
        // Both sides are lowercased, so "EP_Dashboard" is kept when batchFilterServices returned
        // "ep_dashboard". The list holds kept service names, not module codes, and duplicate
        // configs for a kept service are all kept.
        for (ExportConfig config : exportConfigList) {
            if (purchaseModule.contains(config.getServiceName().toLowerCase())) {
                alreadyConfig.add(config);
            } else {
                logger.error("PurchaseUtil--->batchFilterServicesByConfig dont purchase of module is :{}", config.getServiceName());
            }
        }
        return alreadyConfig;
    }

    public List<String> batchFilterServices(List<String> services) {
        // A null tenant makes the next method fall back to the current context tenant.
        return batchFilterServices(services, null);
    }

    /**
     * 过滤已购买的服务
     *
     * @param services  服务名称 例如：ep_dashboard  oa_dashboard
     * @param tenantKey
     * @return 过滤后的服务名称集合
     */
    public List<String> batchFilterServices(List<String> services, String tenantKey) {
        // This has the same short-circuit as filterServices, and it returns the input unchanged.
        if (!purchaseConfig.getEnable()
                || CollectionUtils.isEmpty(services)
                || "all_teams".equalsIgnoreCase(tenantKey)) {
            return services;
        }
        // The tenant key is resolved up front because the module fetch below needs it, and a
        // missing tenant is an error rather than an empty result.
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = EiGeneralUtil.getCurrentTenantKey();
            if (StringUtils.isBlank(tenantKey)) {
                throw new RuntimeException("not get tenant_key by param or context");
            }
        }
        //获取已购买的模块
        List<String> purchaseModules = Optional.ofNullable(getPurchaseModules(tenantKey, true)).orElse(new ArrayList<>())
                .stream()
                .filter(StringUtils::isNotBlank)
                .map(String::toLowerCase)
                .collect(Collectors.toList());
        logger.error("PurchaseUtil-->batchFilterServices-->tenantKey:{},purchaseModules:{}", tenantKey, purchaseModules);
        //过滤已购买的模块
        List<String> filterService = new ArrayList<>();
        // Only PurchaseModuleEnum is consulted here, with no logicBaseCache fallback. The module
        // list above is always fetched fresh with crossCache true, which also rewrites the cache.
        for (String service : services) {
            String moduleCode = PurchaseModuleEnum.getModuleCodeByService(service);
            // Both the code and the bought modules are lowercased, so the match ignores case.
            if (purchaseModules.contains(moduleCode.toLowerCase())) {
                filterService.add(service);
            }
        }
        logger.error("PurchaseUtil-->batchFilterServices-->tenantKey:{},filterService:{}", tenantKey, filterService);
        return filterService;
    }

    @Deprecated
    public List<ExportConfig> filterServicesForExportConfig(List<ExportConfig> exportConfigs) {
        return filterServicesForExportConfig(exportConfigs, null);
    }

    @Deprecated
    public List<ExportConfig> filterServicesForExportConfig(List<ExportConfig> exportConfigs, String tenantKey) {
        // Disabled, null or empty, or "all_teams" returns the input unchanged. Otherwise each
        // config is kept by its service name through checkContainsModule.
        if (!purchaseConfig.getEnable() || CollectionUtils.isEmpty(exportConfigs) || "all_teams".equalsIgnoreCase(tenantKey)) {
            return exportConfigs;
        }
        return exportConfigs.stream().filter(x -> checkContainsModule(x.getServiceName(), tenantKey)).collect(Collectors.toList());
    }

    public boolean verifyModule(String service) {
        // When the check is disabled every service passes. Otherwise the tenant comes from the
        // current context.
        if (!purchaseConfig.getEnable()) {
            return true;
        }
        return checkContainsModule(service, null);
    }

    public List<String> getPurchaseModules(String tenantKey) {
        // This reads the cache first and calls the service only on a blank cache value.
        return getPurchaseModules(tenantKey, false);
    }

    public List<String> getPurchaseModules(String tenantKey, boolean crossCache) {
        final String key = "purchase:" + tenantKey;
        final String domain = "system-ei";
        List<String> list;
        // With crossCache the cached value is not read but is still overwritten with the fresh
        // result.
        if (crossCache) {
            list = Optional.ofNullable(baseEnvInfoService.listDisplayModules(tenantKey)).orElse(new ArrayList<>());
            logger.error("tenantKey:{},PurchaseUtil-->getPurchaseModules-->baseEnvInfoService.listDisplayModules(tenantKey):{}", tenantKey, list);
            // An empty result is stored as "", which reads back as blank, so an empty list is
            // never served from the cache and forces a refetch next time.
            baseCache.set(domain, key, String.join(",", list),
                    ConstantUtil.getConstantValue(ConstantEnum.FIVE_MIN.getName()));
        } else {
            String cacheStr = Util.null2String(baseCache.get(domain, key));
            logger.error("tenantKey:{},PurchaseUtil-->getPurchaseModules-->cacheStr:{}", tenantKey, cacheStr);
            if (StringUtils.isBlank(cacheStr)) {
                list = Optional.ofNullable(baseEnvInfoService.listDisplayModules(tenantKey)).orElse(new ArrayList<>());
                logger.error("tenantKey:{},PurchaseUtil-->getPurchaseModules-->baseEnvInfoService.listDisplayModules(tenantKey):{}", tenantKey, list);
                baseCache.set(domain, key, String.join(",", list),
                        ConstantUtil.getConstantValue(ConstantEnum.FIVE_MIN.getName()));
            } else {
                // For example, "ep, oa,," becomes ["ep","oa"]. Blank pieces are dropped and the
                // rest are trimmed.
                list = Arrays.stream(cacheStr.split(",")).filter(StringUtils::isNotBlank).map(String::trim).collect(Collectors.toList());
            }
        }
        // The service result can hold blank entries, so they are filtered here too. An empty list
        // gives a new empty list.
        if (CollectionUtils.isNotEmpty(list)) {
            return list.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }

    public boolean checkContainsModule(String service, String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = EiGeneralUtil.getCurrentTenantKey();
        }
        if (StringUtils.isBlank(tenantKey)) {
            throw new RuntimeException("not get tenant_key by param or context");
        }
        // A blank service, or one with no known module, is reported as not bought rather than as
        // an error.
        String module = getModuleFlagByService(service);
        if (StringUtils.isBlank(module)) {
            logger.info("not find module flag by service:{}", service);
            return false;
        }
        List<String> purchaseModules = getPurchaseModules(tenantKey);
        // An empty purchase list is treated as a failed listDisplayModules call and throws a
        // localized message under label 237182.
        if (CollectionUtils.isEmpty(purchaseModules)) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(237182L, "采购接口listDisplayModules异常, 请检查"));
        }
        // A cache hit returns true at once. A miss triggers one fresh fetch, so a module bought
        // within the cache lifetime is not denied because of a stale list.
        if (purchaseModules.stream().noneMatch(module::equalsIgnoreCase)) {
            purchaseModules = getPurchaseModules(tenantKey, true);
            if (CollectionUtils.isEmpty(purchaseModules)) {
                throw new RuntimeException(SystemEnv.getHtmlLabelName(237182L, "采购接口listDisplayModules异常, 请检查"));
            }
            boolean flag = purchaseModules.stream().anyMatch(module::equalsIgnoreCase);
            if (!flag) {
                logger.info("not purchase module:{}, service:{},tenantKey:{},purchaseModules:{}", module, service, tenantKey, purchaseModules);
            }
            return flag;
        } else {
            return true;
        }
    }

    public String getModuleFlagByService(String service) {
        if (StringUtils.isBlank(service)) {
            // Blank input is returned as it is, so null stays null, which checkContainsModule then
            // reports as not bought.
            return service;
        }
        String module = PurchaseModuleEnum.getModuleCodeByService(service);
        if (StringUtils.isBlank(module)) { // 如果在编码枚举里找不到，就去缓存中找
            DsMarkServiceRelation markServiceRelation = logicBaseCache.getMarkServiceRelation(service);
            if (Objects.nonNull(markServiceRelation)) {
                return markServiceRelation.getServiceMark();
            }
        }
        // This is null or blank when neither the enum nor the cache knows the service.
        return module;
    }

    /**
     * 获取采购模块，剔除未购的模块
     *
     * @param list1 系统模块
     * @param list2 列表的模块
     * @return 未购的模块
     */
    public String getDisplayModules(List<String> list1, List<String> list2) {
        // With nothing to remove, all of list1 is returned comma-joined.
        if (CollectionUtils.isEmpty(list2)) {
            return String.join(",", list1);
        }
        // Equal sizes return "" without comparing contents, so ["a","b"] against ["a","c"] gives
        // "".
        if (list1.size() == list2.size()) {
            return "";
        } else {
            List<String> difference = new ArrayList<>(list1);
            // removeAll drops every occurrence, so list1 [a,b,c] and list2 [b] give "a,c". A copy
            // is used so the caller's list1 is unchanged.
            difference.removeAll(list2);
            return String.join(",", difference);
        }
    }

}
