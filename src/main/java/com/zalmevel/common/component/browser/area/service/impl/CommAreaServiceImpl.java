/*
 * Resolves area ids for a setting, either the employee's office location or a configured area
 * option, and returns for each id a map of that area and its parent areas from the remote area
 * service. Results are kept in BaseCache under one module and key as a map from tenant key to
 * per-tenant entries. Each call reads that whole map, serves cache hits, sends the misses in one
 * remote batch, merges the answer and writes the whole map back. The two overloads match, except
 * that one takes the tenant and employee from TenantRpcContext and the other from its arguments.
 */
package com.zalmevel.common.component.browser.area.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.base.common.web.api.RemoteAdministrativeAreaService;
import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.area.entity.AreaConfigEntity;
import com.zalmevel.common.component.browser.area.entity.DeafultAreaType;
import com.zalmevel.common.component.browser.area.service.CommonAreaService;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.domain.offspace.HrmComOffspace;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceCondition;
import com.zalmevel.common.hrm.manage.HrmComInfoCacheHandler;
import com.zalmevel.common.hrm.service.offspace.HrmComOffspaceService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.configuration.SimpleConfiguration;
import com.zalmevel.teams.service.config.CommonConfigurationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommAreaServiceImpl implements CommonAreaService {

    private static final Logger log = LoggerFactory.getLogger(CommAreaServiceImpl.class);

    @RpcReference
    private RemoteAdministrativeAreaService remoteAdministrativeAreaService;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private CommonConfigurationService configurationService;

    /**
     * 缓存key
     */
    public static final String CACHE_KEY = "queryAreaParentCache";
    /**
     * Cache module; together with CACHE_KEY it names the single cache entry that holds every
     * tenant's area data.
     */
    public static final String CACHE_MODULE = "bcw";
    @Autowired
    private HrmComInfoCacheHandler hrmComInfoCacheHandler;
    @Autowired
    private HrmComOffspaceService hrmComOffspaceService;


    @Override
    public Map<Long, Map<String, AdministrativeArea>> batchQueryAreaBySetting(DeafultAreaType queryType) {
        Map<Long, Map<String, AdministrativeArea>> resultMap = new HashMap<>();
        List<Long> queryDataIds = new ArrayList<>();
        // Only OFFICE is resolved from the employee's office location; every other setting type is
        // read from tenant configuration.
        List<Long> dataIds = DeafultAreaType.OFFICE.equals(queryType) ? queryAreaOfficeIds(TenantRpcContext.getEmployeeIdLong()) : querySettingArea(queryType);
        if (CollUtil.isEmpty(dataIds)) {
            return new HashMap<>();
        }
        // If the cached value is missing or is not a Map, a new empty map is used, so the first
        // call on an empty cache still works and later creates the entry.
        Map<String, Map<Long, Map<String, AdministrativeArea>>> cacheMap = Optional.ofNullable(baseCache.get(CACHE_MODULE, CACHE_KEY, Map.class))
                .filter(Map.class::isInstance)
                .map(Map.class::cast)
                .orElse(new HashMap<>());
        // computeIfAbsent adds the tenant's map to cacheMap itself, so entries added to
        // tenantCache below reach the stored map through the same reference.
        Map<Long, Map<String, AdministrativeArea>> tenantCache = cacheMap.computeIfAbsent(TenantRpcContext.getCurrentTenantKey(), k -> new HashMap<>());

        for (Long dataId : dataIds) {
            // Looks each id up by its string form; an empty cached map counts as a miss, so the id
            // is fetched again.
            Map<String, AdministrativeArea> map = tenantCache.get(dataId.toString());
            if (CollUtil.isNotEmpty(map)) {
                resultMap.put(dataId, map);
            } else {
                queryDataIds.add(dataId);
            }
        }
        // When every id is a cache hit, the method returns without calling the remote service or
        // writing the cache back.
        if(CollUtil.isEmpty(queryDataIds)){
            return resultMap;
        }
        try {
            AdministrativeArea area = new AdministrativeArea();
            area.setDataIds(queryDataIds);
            area.setTenantKey(TenantRpcContext.getCurrentTenantKey());
            // A single remote call covers all missing ids; its result is keyed by data id, and
            // each value maps to the area and its parents.
            Map<Long, Map<String, AdministrativeArea>> batchQueryResult = remoteAdministrativeAreaService.queryAllAreaParentByDataIds(area).getData();
            if (CollUtil.isNotEmpty(batchQueryResult)) {
                resultMap.putAll(batchQueryResult);
                tenantCache.putAll(batchQueryResult);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        cacheMap.put(TenantRpcContext.getCurrentTenantKey(), tenantCache);
        // Caps the tenant's cache size: for example, 95 cached entries plus 10 fetched gives 105,
        // so the entries are dropped before saving, and the next call refetches them. This call's
        // result is not affected because resultMap holds its own copies of the entries.
        if (tenantCache.size() > 100) {
            tenantCache.clear();
        }
        // Writes the full multi-tenant map back, so this call also stores the other tenants'
        // entries as it read them.
        baseCache.set(CACHE_MODULE, CACHE_KEY, cacheMap);
        return resultMap;
    }

    @Override
    public Map<Long, Map<String, AdministrativeArea>> batchQueryAreaBySetting(DeafultAreaType queryType, String tenantKey, Long empId) {
        Map<Long, Map<String, AdministrativeArea>> resultMap = new HashMap<>();
        List<Long> queryDataIds = new ArrayList<>();
        // The tenant and employee come from the arguments, so this overload does not need a
        // TenantRpcContext.
        List<Long> dataIds = DeafultAreaType.OFFICE.equals(queryType) ? queryAreaOfficeIds(empId, tenantKey) : querySettingArea(queryType, tenantKey);
        if (CollUtil.isEmpty(dataIds)) {
            return new HashMap<>();
        }
        Map<String, Map<Long, Map<String, AdministrativeArea>>> cacheMap = Optional.ofNullable(baseCache.get(CACHE_MODULE, CACHE_KEY, Map.class))
                .filter(Map.class::isInstance)
                .map(Map.class::cast)
                .orElse(new HashMap<>());
        Map<Long, Map<String, AdministrativeArea>> tenantCache = cacheMap.computeIfAbsent(tenantKey, k -> new HashMap<>());
        for (Long dataId : dataIds) {
            Map<String, AdministrativeArea> map = tenantCache.get(dataId.toString());
            if (CollUtil.isNotEmpty(map)) {
                resultMap.put(dataId, map);
            } else {
                queryDataIds.add(dataId);
            }
        }
        if(CollUtil.isEmpty(queryDataIds)){
            return resultMap;
        }
        try {
            AdministrativeArea area = new AdministrativeArea();
            area.setDataIds(queryDataIds);
            area.setTenantKey(tenantKey);
            Map<Long, Map<String, AdministrativeArea>> batchQueryResult = remoteAdministrativeAreaService.queryAllAreaParentByDataIds(area).getData();
            if (CollUtil.isNotEmpty(batchQueryResult)) {
                resultMap.putAll(batchQueryResult);
                tenantCache.putAll(batchQueryResult);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        cacheMap.put(tenantKey, tenantCache);
        if (tenantCache.size() > 100) {
            tenantCache.clear();
        }
        baseCache.set(CACHE_MODULE, CACHE_KEY, cacheMap);
        return resultMap;
    }

    private List<Long> querySettingArea(DeafultAreaType queryType) {
        // The setting is read by the enum constant's name under the current tenant; a missing
        // configuration or an empty value yields no ids, so the caller returns an empty map.
        SimpleConfiguration configurations = configurationService.getConfigByKey(queryType.name(), TenantRpcContext.getCurrentTenantKey());
        if (ObjectUtil.isEmpty(configurations) || ObjectUtil.isEmpty(configurations.getConfigValue())) {
            return new ArrayList<>();
        }
        // The configuration value is parsed as JSON into AreaConfigEntity; userAreaInfo is a list
        // of area ids ordered from top level down.
        AreaConfigEntity customAreaConfig = JSON.parseObject(configurations.getConfigValue(), AreaConfigEntity.class);
        List<Long> userAreaInfo = customAreaConfig.getUserAreaInfo();
        if (CollUtil.isEmpty(userAreaInfo)) {
            return new ArrayList<>();
        }
        //只取最后一级
        return Collections.singletonList(userAreaInfo.get(userAreaInfo.size() - 1));
    }

    /**
     * Same as the single-argument version, but it reads the configuration for the given tenant
     * key.
     */
    private List<Long> querySettingArea(DeafultAreaType queryType, String tenantKey) {
        SimpleConfiguration configurations = configurationService.getConfigByKey(queryType.name(), tenantKey);
        if (ObjectUtil.isEmpty(configurations) || ObjectUtil.isEmpty(configurations.getConfigValue())) {
            return new ArrayList<>();
        }
        AreaConfigEntity customAreaConfig = JSON.parseObject(configurations.getConfigValue(), AreaConfigEntity.class);
        List<Long> userAreaInfo = customAreaConfig.getUserAreaInfo();
        if (CollUtil.isEmpty(userAreaInfo)) {
            return new ArrayList<>();
        }
        //只取最后一级
        return Collections.singletonList(userAreaInfo.get(userAreaInfo.size() - 1));
    }

    /***
     * 获取人员所在办公地点的区域
     * @param empId 人员id
     * @return 区域id
     */
    public List<Long> queryAreaOfficeIds(Long empId) {
        // Reads the employee from the HRM cache; the employee's location id selects the office
        // space whose area data id is returned.
        HrmEmployeeComInfo cacheById = hrmComInfoCacheHandler.getCacheById(HrmEmployeeComInfo.class, empId);
        HrmOffspaceCondition hrmOffspaceCondition = new HrmOffspaceCondition();
        hrmOffspaceCondition.setIds(Collections.singletonList(cacheById.getLocation()));
        hrmOffspaceCondition.setTenantKey(TenantRpcContext.getCurrentTenantKey());
        // Each matching office space gives its area data id; with no match the list is empty and
        // the caller returns an empty map.
        return hrmComOffspaceService.queryByCondition(hrmOffspaceCondition).stream().
                map(HrmComOffspace::getDataId).collect(Collectors.toList());
    }

    /**
     * Same as the single-argument version, but it filters office spaces by the given tenant key
     * and not by the context tenant.
     */
    public List<Long> queryAreaOfficeIds(Long empId, String tenantKey) {
        HrmEmployeeComInfo cacheById = hrmComInfoCacheHandler.getCacheById(HrmEmployeeComInfo.class, empId);
        HrmOffspaceCondition hrmOffspaceCondition = new HrmOffspaceCondition();
        hrmOffspaceCondition.setIds(Collections.singletonList(cacheById.getLocation()));
        hrmOffspaceCondition.setTenantKey(tenantKey);
        return hrmComOffspaceService.queryByCondition(hrmOffspaceCondition).stream().
                map(HrmComOffspace::getDataId).collect(Collectors.toList());
    }

}
