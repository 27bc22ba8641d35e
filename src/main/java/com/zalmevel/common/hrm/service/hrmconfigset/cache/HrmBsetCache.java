/*
 * Caches, per tenant and per configuration type, the set of employees that a range setting covers.
 * getRelateSetCache reads a JSON entry from BaseCache under region "hrm" and key "hrmBset". On a
 * miss it loads the relate rows through HrmCommonBsetRelateService, and buildHrmBsetRelateCacheDto
 * expands them into either a containAll flag or an employee id set, which is stored back as JSON.
 * The remove methods delete entries so the next read rebuilds them. getRelateSetCache and the two
 * bulk remove methods lowercase the tenant key first, so their index strings agree.
 */
package com.zalmevel.common.hrm.service.hrmconfigset.cache;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.hrmconfigset.HrmCommonBsetRelate;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.dto.enums.HrmCommonTypesBrowserType;
import com.zalmevel.common.hrm.dto.enums.hrmconfigset.HrmBsetRelateConfigType;
import com.zalmevel.common.hrm.dto.hrmconfigset.cache.HrmBsetRelateCacheDto;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetRelateService;
import com.zalmevel.framework.util.JsonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 设置缓存
 */
@Component
public class HrmBsetCache {

    /** 冒号分隔符 */
    public static final String SEPARATOR = ":";

    /** 设置缓存前缀 */
    public static final String CACHE_KEY = "hrmBset";

    /** 关联关系 */
    public static final String RELATE_PREFIX = "relate";

    /** 缓存组件 */
    @Autowired
    private BaseCache baseCache;

    /** 服务 */
    @Autowired
    private HrmCommonBsetRelateService hrmCommonBsetRelateService;

    /** 服务 */
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /** 服务 */
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    /** 缓存 */
    @Autowired
    private HrmBaseCache hrmBaseCache;

    /** 服务 */
    @Autowired
    private AuthorityService authorityService;

    /**
     * 获取关联设置缓存
     *
     * @param tenantKey
     * @param configType
     *
     * @return HrmBsetRelateCacheDto
     */
    public HrmBsetRelateCacheDto getRelateSetCache(String tenantKey, HrmBsetRelateConfigType configType) {
        // Lowercasing makes "ABC" and "abc" share one entry, e.g. index
        // "relate:abc:inviteForbidRanges". The database query below also receives the lowercased
        // key.
        tenantKey = tenantKey.toLowerCase();
        String index = RELATE_PREFIX + SEPARATOR + tenantKey + SEPARATOR + configType.name();
        // A null cache value becomes a blank string, so an absent entry and a blank one both fall
        // through to a rebuild.
        String cacheContent = Objects.toString(baseCache.get("hrm", CACHE_KEY, index), "");
        if (StringUtils.isNotBlank(cacheContent)) {
            // A hit returns without touching the database. Changes to the relate rows are seen
            // only after this key is removed or otherwise dropped from the cache.
            return JsonUtil.parseObject(cacheContent, HrmBsetRelateCacheDto.class);
        }

        // 重新生成缓存
        List<HrmCommonBsetRelate> relateList = hrmCommonBsetRelateService.listByTenantKeyAndConfigType(tenantKey,
                configType.name());
        // The rebuilt DTO is written back even when it is empty (a tenant with no rows), so the
        // next read for this tenant and type is a hit.
        HrmBsetRelateCacheDto cacheDto = buildHrmBsetRelateCacheDto(tenantKey, relateList);
        baseCache.set("hrm", CACHE_KEY, index, JsonUtil.toJsonString(cacheDto));
        return cacheDto;
    }

    /**
     * 删除关联设置缓存
     *
     * @param tenantKey
     * @param configType
     */
    public void removeRelateSetCache(String tenantKey, HrmBsetRelateConfigType configType) {
        // Uses the same index format as getRelateSetCache but takes tenantKey as passed. It
        // matches the stored entry only when the caller supplies the lowercased key.
        String index = RELATE_PREFIX + SEPARATOR + tenantKey + SEPARATOR + configType.name();
        baseCache.del("hrm", CACHE_KEY, index);
    }

    /**
     * 删除某租户下的全部设置缓存
     *
     * @param tenantKey
     */
    public void removeRelateSetCacheByTenantKey(String tenantKey) {
        tenantKey = tenantKey.toLowerCase();

        // Clears one entry per enum constant, so a config type added to the enum is covered
        // without changing this loop.
        for (HrmBsetRelateConfigType configType : HrmBsetRelateConfigType.values()) {
            removeRelateSetCache(tenantKey, configType);
        }
    }

    /**
     * 删除关联关系设置缓存
     *
     * @param tenantKey
     * @param relateId
     */
    public void removeRelateSetCacheByRelateId(String tenantKey, Long relateId) {
        tenantKey = tenantKey.toLowerCase();

        // Counts only this tenant's rows with this relateId that carry the NORMAL delete type
        // code. A null or zero count leaves every cache entry in place.
        Integer count = hrmCommonBsetRelateService.countByTenantKeyAndRelateId(tenantKey, relateId);
        if (count != null && count > 0) {
            // Once the id is referenced at all, every config type for the tenant is cleared,
            // because the count does not say which type holds the reference.
            for (HrmBsetRelateConfigType configType : HrmBsetRelateConfigType.values()) {
                removeRelateSetCache(tenantKey, configType);
            }
        }
    }

    /**
     * 构建关联关系缓存内容
     *
     * @param tenantKey
     * @param relateList
     *
     * @return com.zalmevel.common.hrm.dto.hrmconfigset.cache.HrmBsetRelateCacheDto
     */
    public HrmBsetRelateCacheDto buildHrmBsetRelateCacheDto(String tenantKey, List<HrmCommonBsetRelate> relateList) {
        // Each early return below hands back this DTO with only the fields set so far.
        HrmBsetRelateCacheDto cacheDto = new HrmBsetRelateCacheDto();
        // This check must stay first. An empty range returns an empty result without any
        // lookup.
        if (CollectionUtil.isEmpty(relateList)) {
            return cacheDto;
        }

        // 有所有人
        if (relateList.stream().anyMatch(relate -> (HrmCommonTypesBrowserType.all.name()).equals(relate.getRelateType()))) {
            cacheDto.setContainAll(true);
            return cacheDto;
        }

        // 构建员工id set
        Set<Long> empIdSet = new HashSet<>(1024);

        // 组织，包括分部、部门
        List<Long> orgIdList = relateList.stream()
                .filter(relate -> (HrmCommonTypesBrowserType.department.name()).equals(relate.getRelateType()) || (HrmCommonTypesBrowserType.subcompany.name()).equals(relate.getRelateType()))
                .map(HrmCommonBsetRelate::getRelateId).collect(Collectors.toList());
        // Department and subcompany ids share one employee query with containSubordinates set, so
        // employees of nested units are included.
        if (CollectionUtil.isNotEmpty(orgIdList)) {
            // 包含顶层组织，相当于所有人
            Long topOrgId = hrmBaseCache.getTopOrgId(tenantKey);
            // If the tenant's top organization is among the ids, the range is treated as everyone.
            // For example, ids [5, topOrgId] give containAll true with no employee lookup.
            if (orgIdList.contains(topOrgId)) {
                cacheDto.setContainAll(true);
                return cacheDto;
            }
            // 获取员工
            List<Long> orgRelEmpIdList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setTenantKey(tenantKey).setDepartmentIds(orgIdList).setContainSubordinates(true),
                    HrmConditionResultType.ID.name());
            // An empty or null query result adds nothing. Resource rows are added directly as
            // employee ids right after this block.
            if (CollectionUtil.isNotEmpty(orgRelEmpIdList)) {
                empIdSet.addAll(orgRelEmpIdList);
            }
        }

        // 人员
        relateList.stream().filter(relate -> (HrmCommonTypesBrowserType.resource.name()).equals(relate.getRelateType()))
                .forEach(relate -> empIdSet.add(relate.getRelateId()));

        // 渠道
        List<Long> channelIdList = relateList.stream()
                .filter(relate -> (HrmCommonTypesBrowserType.channel.name()).equals(relate.getRelateType()))
                .map(HrmCommonBsetRelate::getRelateId).collect(Collectors.toList());
        // Channel ids are resolved in one query to the ids of employees in those channels.
        if (CollectionUtil.isNotEmpty(channelIdList)) {
            List<Long> channelEmpIdList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setTenantKey(tenantKey).setChannelList(channelIdList),
                    HrmConditionResultType.ID.name());
            if (CollectionUtil.isNotEmpty(channelEmpIdList)) {
                empIdSet.addAll(channelEmpIdList);
            }
        }

        // 岗位
        List<Long> posiIdList = relateList.stream()
                .filter(relate -> (HrmCommonTypesBrowserType.position.name()).equals(relate.getRelateType()))
                .map(HrmCommonBsetRelate::getRelateId).collect(Collectors.toList());
        // Position ids are resolved the same way, in one query by position list.
        if (CollectionUtil.isNotEmpty(posiIdList)) {
            List<Long> posiRelEmpIdList = hrmCommonEmployeeService.queryEmpsByCondidtion(new HrmOrgEmpCondition()
                            .setTenantKey(tenantKey).setPositionList(posiIdList),
                    HrmConditionResultType.ID.name());
            if (CollectionUtil.isNotEmpty(posiRelEmpIdList)) {
                empIdSet.addAll(posiRelEmpIdList);
            }
        }

        // 角色
        List<Long> roleIdList = relateList.stream()
                .filter(relate -> (HrmCommonTypesBrowserType.role.name()).equals(relate.getRelateType()))
                .map(HrmCommonBsetRelate::getRelateId).collect(Collectors.toList());
        if (CollectionUtil.isNotEmpty(roleIdList)) {
            // Role ids go through AuthorityService instead of the employee query. The returned
            // user ids land in the same set as employee ids.
            List<Long> userIdList = authorityService.getRoleAllUser(roleIdList, tenantKey);
            if (CollectionUtil.isNotEmpty(userIdList)) {
                empIdSet.addAll(userIdList);
            }
        }
        // Worked example: rows [department 10, resource 7, role 3], where the department query
        // returns {7, 8} and the role returns {9}. The set becomes {7, 8, 9}, and the set absorbs
        // the duplicate 7. containAll is not set on this path.
        cacheDto.setEmpIdSet(empIdSet);

        return cacheDto;
    }

}
