/*
 * Resolves an employee's personal browser display settings and combines them with the team
 * settings. getEmpBrShowCfg reads the employee's entry, stored under the tenant key with the
 * employee id as index, and fetches and stores it from the remote service on a miss. formatShowCfg
 * then marks every blank field as DEFAULT. getShowCfg runs the full path: it takes the personal or
 * default settings, and mergeTeamCfg replaces each DEFAULT with the team value from
 * HrmBcResourceCache. Last, it narrows the personnel status list to "normal" when the list holds
 * none of the listed values and the current employee lacks dimission view rights.
 */
package com.zalmevel.common.hrm.cache;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.dto.browser.HrmBcResourceCacheDto;
import com.zalmevel.common.hrm.dto.browser.HrmBrShowCfgCacheDto;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrShowCfgResult;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthReqDto;
import com.zalmevel.common.hrm.dto.dimission.DimissionAuthResDto;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgChannelEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBrShowCfgSwitch;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserService;
import com.zalmevel.common.hrm.service.dimissioncard.HrmComConfigurationDimissionService;
import com.zalmevel.common.hrm.util.browser.HrmEmployeeBrowserUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 人员数据浏览框个人设置
 *
 */
@Component
public class HrmBrShowCfgCache {

    private static final Logger log = LoggerFactory.getLogger(HrmBrShowCfgCache.class);

    public static final String HRM_CACHE_MODULE = "hrm";

    public static final String SEPARATOR = ":";

    public static final String CACHE_KEY_PREFIX = "hrmBrShowCfg";

    /**
     * Marker that formatShowCfg writes into blank fields and that mergeTeamCfg swaps for the
     * matching team value.
     */
    private static final String DEFAULT = "DEFAULT";

    @Autowired
    private BaseCache baseCache;

    @RpcReference
    private HrmRemoteBrowserService hrmRemoteBrowserService;

    @Autowired
    private HrmEmployeeBrowserUtil hrmEmployeeBrowserUtil;

    @Autowired
    private HrmBcResourceCache hrmBcResourceCache;

    @Autowired
    private HrmComConfigurationDimissionService hrmComConfigurationDimissionService;

    /**
     * 获取员工浏览框个人设置
     *
     * @param tenantKey  key
     * @param employeeId 员工ID
     * @return cfg
     */
    public HrmBrShowCfgCacheDto getEmpBrShowCfg(String tenantKey, Long employeeId) {
        try {
            String cacheKey = CACHE_KEY_PREFIX + SEPARATOR + tenantKey;
            // A null employeeId throws here, and the catch below turns that into the default
            // settings.
            String index = employeeId.toString();
            // 从缓存中获取
            String cacheContent = Objects.toString(baseCache.get(HRM_CACHE_MODULE, cacheKey, index), "");
            // Same miss rule as the team cache: null, blank or "null" content leads to the remote
            // fetch.
            if (StringUtils.isNotBlank(cacheContent) && !"null".equalsIgnoreCase(cacheContent)) {
                HrmBrShowCfgCacheDto cfgCacheDto = JsonUtil.parseObject(cacheContent, HrmBrShowCfgCacheDto.class);
                // 格式化展示
                formatShowCfg(cfgCacheDto);
                return cfgCacheDto;
            }

            // 从远程获取
            HrmRemoteBrShowCfgResult showCfgResult = hrmRemoteBrowserService.getShowCfg(tenantKey, employeeId);
            // Stored under the tenant key with the employee id as index, the same pair that
            // delByEmpId deletes.
            baseCache.set(HRM_CACHE_MODULE, cacheKey, index, showCfgResult.getCacheContent());

            HrmBrShowCfgCacheDto cfgCacheDto = JsonUtil.parseObject(showCfgResult.getCacheContent(), HrmBrShowCfgCacheDto.class);
            // 格式化展示
            formatShowCfg(cfgCacheDto);
            // A null parse result falls back to defaults; those are DEFAULT markers, so after
            // merging they take the team settings.
            return cfgCacheDto != null ? cfgCacheDto : generateDefaultShowCfg();
        } catch (Exception e) {
            log.warn("获取人员浏览框个人设置失败：{}", e.getMessage());
            return generateDefaultShowCfg();
        }
    }

    /**
     * 获取人员浏览框个人设置
     *
     * @param params     资源参数
     * @param tenantKey  key
     * @param employeeId 员工ID
     * @return cfg
     */
    public HrmBrShowCfgCacheDto getShowCfg(Map<String, Object> params, String tenantKey, Long employeeId) {
        // 处理浏览框个人配置
        HrmBrShowCfgCacheDto cfgCacheDto;
        // 如果忽略个人浏览框配置
        if (hrmEmployeeBrowserUtil.ignoreShowCfg(params, tenantKey)) {
            // 使用默认结构
            cfgCacheDto = generateDefaultShowCfg();
        } else {
            // Either branch yields a formatted DTO whose blank fields read DEFAULT. mergeTeamCfg
            // must run before the status check below, because a DEFAULT status list only becomes
            // concrete values there.
            cfgCacheDto = getEmpBrShowCfg(tenantKey, employeeId);
        }
        // 合并团队的配置
        mergeTeamCfg(tenantKey, cfgCacheDto);

        // 人员状态不含以下任一状态时，按离职查看权限限制范围
        if (Stream.of("1", "2", "3", "4", "5", "all", "normal").noneMatch(cfgCacheDto.getPersonnelStatus()::contains)) {
            // 查询当前人员的离职查看权限
            DimissionAuthResDto dimissionAuth = hrmComConfigurationDimissionService.getDimissionAuth(new DimissionAuthReqDto().setTenantKey(tenantKey).setCurrentEmployeeId(employeeId));
            // Reached only when the merged status list holds none of "1" to "5", "all" or
            // "normal". For example, ["6"] triggers the lookup, and without dimission view the
            // list becomes ["normal"].
            if (!dimissionAuth.isDimissionView()) {
                cfgCacheDto.setPersonnelStatus(Collections.singletonList("normal"));
            }
        }

        return cfgCacheDto;
    }

    /**
     * 生成默认的个人设置
     *
     * @return dto
     */
    public HrmBrShowCfgCacheDto generateDefaultShowCfg() {
        // Each field the new DTO leaves blank becomes DEFAULT, so after merging the result takes
        // the team settings.
        HrmBrShowCfgCacheDto cfgCacheDto = new HrmBrShowCfgCacheDto();
        // 格式化
        formatShowCfg(cfgCacheDto);
        return cfgCacheDto;
    }

    /**
     * 格式化缓存结果
     *
     * @param showCfg dto
     */
    public void formatShowCfg(HrmBrShowCfgCacheDto showCfg) {
        // Null is left as it is; getEmpBrShowCfg replaces a null remote parse result with
        // defaults.
        if (showCfg == null) {
            return;
        }
        // Tab has no team counterpart, so mergeTeamCfg never replaces its DEFAULT.
        if (StringUtils.isBlank(showCfg.getTab())) {
            showCfg.setTab(DEFAULT);
        }
        // 人员状态
        if (CollectionUtil.isEmpty(showCfg.getPersonnelStatus())) {
            // A list holding DEFAULT is what mergeTeamCfg looks for when inheriting the whole team
            // list.
            showCfg.setPersonnelStatus(Collections.singletonList(DEFAULT));
        }
        // 包含无账号人员
        if (StringUtils.isBlank(showCfg.getContainNoneAccount())) {
            // HrmBrShowCfgSwitch.DEFAULT.name() is the string "DEFAULT", the same value
            // mergeTeamCfg compares against; the other enum defaults below work the same way.
            showCfg.setContainNoneAccount(HrmBrShowCfgSwitch.DEFAULT.name());
        }
        // 包含兼职
        if (StringUtils.isBlank(showCfg.getContainParttime())) {
            showCfg.setContainParttime(HrmBrShowCfgSwitch.DEFAULT.name());
        }
        if (StringUtils.isBlank(showCfg.getContainDls())) {
            showCfg.setContainDls(HrmBrShowCfgSwitch.DEFAULT.name());
        }
        // 员工排序
        if (StringUtils.isBlank(showCfg.getEmpOrder())) {
            showCfg.setEmpOrder(HrmBrShowCfgEmpOrder.DEFAULT.name());
        }
        // 虚拟组织，默认DEFAULT即使用团队设置
        if (StringUtils.isBlank(showCfg.getVirtual())) {
            showCfg.setVirtual(DEFAULT);
        }
        // 下级组织
        if (StringUtils.isBlank(showCfg.getSub())) {
            showCfg.setSub(DEFAULT);
        }
        // 展示渠道
        if (StringUtils.isBlank(showCfg.getChannel())) {
            showCfg.setChannel(DEFAULT);
        }
        // 渠道人员排序
        if (StringUtils.isBlank(showCfg.getChannelEmpOrder())) {
            showCfg.setChannelEmpOrder(HrmBrShowCfgChannelEmpOrder.DEFAULT.name());
        }
    }

    /**
     * 删除人员浏览框个人设置缓存
     *
     * @param tenantKey  key
     * @param employeeId 员工ID
     */
    public void delByEmpId(String tenantKey, Long employeeId) {
        // Key and index must match getEmpBrShowCfg so the delete hits the same entry; a null
        // employeeId throws here.
        String cacheKey = CACHE_KEY_PREFIX + SEPARATOR + tenantKey;
        String index = employeeId.toString();
        // 从缓存中删除
        baseCache.del(HRM_CACHE_MODULE, cacheKey, index);
    }

    /**
     * 删除租户所有人员浏览框个人设置缓存
     *
     * @param tenantKey key
     */
    public void delByTenantKey(String tenantKey) {
        // Passes no employee index, so it addresses the tenant key as a whole rather than one
        // employee's entry.
        String cacheKey = CACHE_KEY_PREFIX + SEPARATOR + tenantKey;
        // 从缓存中删除
        baseCache.del(HRM_CACHE_MODULE, cacheKey);
    }

    /**
     * 合并团队浏览框设置配置
     *
     * @param tenantKey     key
     * @param cfgCacheDto   dto
     */
    public void mergeTeamCfg(String tenantKey, HrmBrShowCfgCacheDto cfgCacheDto) {
        // Team settings come from their own cache with team defaults already in blank fields, and
        // any failure there yields the team defaults.
        HrmBcResourceCacheDto teamsBrowserCfg = hrmBcResourceCache.getBrowserCfg(tenantKey);
        // Relies on a non-null list, which formatShowCfg ensures. If any element is DEFAULT the
        // whole list is replaced, so ["DEFAULT", "3"] becomes the team list and "3" is dropped.
        if (cfgCacheDto.getPersonnelStatus().stream().anyMatch(DEFAULT::equals)) {
            cfgCacheDto.setPersonnelStatus(teamsBrowserCfg.getPersonnelStatus());
        }
        // Each field is inherited only when it is exactly DEFAULT; any other personal value is
        // kept over the team value.
        if (DEFAULT.equals(cfgCacheDto.getContainNoneAccount())) {
            cfgCacheDto.setContainNoneAccount(teamsBrowserCfg.getContainNoneAccount());
        }
        if (DEFAULT.equals(cfgCacheDto.getContainParttime())) {
            cfgCacheDto.setContainParttime(teamsBrowserCfg.getContainParttime());
        }
        if (DEFAULT.equals(cfgCacheDto.getContainDls())) {
            cfgCacheDto.setContainDls(teamsBrowserCfg.getContainDls());
        }
        if (DEFAULT.equals(cfgCacheDto.getEmpOrder())) {
            cfgCacheDto.setEmpOrder(teamsBrowserCfg.getEmpOrder());
        }
        if (DEFAULT.equals(cfgCacheDto.getVirtual())) {
            cfgCacheDto.setVirtual(teamsBrowserCfg.getVirtual());
        }
        if (DEFAULT.equals(cfgCacheDto.getSub())) {
            cfgCacheDto.setSub(teamsBrowserCfg.getSub());
        }
        if (DEFAULT.equals(cfgCacheDto.getChannel())) {
            cfgCacheDto.setChannel(teamsBrowserCfg.getChannel());
        }
        if (DEFAULT.equals(cfgCacheDto.getChannelEmpOrder())) {
            cfgCacheDto.setChannelEmpOrder(teamsBrowserCfg.getChannelEmpOrder());
        }
    }

}
