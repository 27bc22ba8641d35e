/*
 * Resolves a tenant's team-wide browser settings through a read-through cache. getBrowserCfg looks
 * up the tenant's entry in the "hrm" cache module. On a miss it fetches JSON from the remote
 * browser service, stores it, and then parses it. Each DTO it builds goes through formatShowCfg,
 * which fills blank fields with fixed team values, so the personal-settings merge can read them
 * directly. An exception during lookup, fetch or parsing falls back to a freshly built default
 * DTO, and delByTenantKey drops the entry so the next read refetches it.
 */
package com.zalmevel.common.hrm.cache;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.hrm.dto.browser.HrmBcResourceCacheDto;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBcResourceResult;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBcResourceChannel;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBcResourceChannelEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBcResourceEmpOrder;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBcResourceSub;
import com.zalmevel.common.hrm.dto.enums.browser.HrmBcSwitch;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;

import java.util.Collections;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 团队浏览框设置缓存
 *
 */
@Component
public class HrmBcResourceCache {

    private static final Logger log = LoggerFactory.getLogger(HrmBcResourceCache.class);

    /**
     * Module name passed as the first argument to every BaseCache call in this class.
     */
    public static final String HRM_CACHE_MODULE = "hrm";

    public static final String SEPARATOR = ":";

    /**
     * Keys are built from the prefix, the separator and the tenant key, so tenant "t1" maps to
     * "hrmBcResource:t1".
     */
    public static final String CACHE_KEY_PREFIX = "hrmBcResource";

    @Autowired
    private BaseCache baseCache;

    @RpcReference
    private HrmRemoteBrowserService hrmRemoteBrowserService;

    /**
     * 获取团队设置缓存信息
     *
     * @param tenantKey key
     * @return cfg
     */
    public HrmBcResourceCacheDto getBrowserCfg(String tenantKey) {
        try {
            String cacheKey = CACHE_KEY_PREFIX + SEPARATOR + tenantKey;
            // 从缓存中获取
            String cacheContent = Objects.toString(baseCache.get(HRM_CACHE_MODULE, cacheKey), "");
            // A null entry has already become "" through the Objects.toString fallback, so null,
            // blank content and the literal text "null" in any letter case all count as a miss and
            // lead to the remote fetch.
            if (StringUtils.isNotBlank(cacheContent) && !"null".equalsIgnoreCase(cacheContent)) {
                HrmBcResourceCacheDto cachedDto = JsonUtil.parseObject(cacheContent, HrmBcResourceCacheDto.class);
                // 格式化展示
                formatShowCfg(cachedDto);
                return cachedDto;
            }

            // 从后台获取
            HrmRemoteBcResourceResult cfgResourceResult = hrmRemoteBrowserService.getBcResource(tenantKey);
            // The remote content is stored as returned, before it is parsed; if it is blank, later
            // reads still miss and call the remote service again.
            baseCache.set(HRM_CACHE_MODULE, cacheKey, cfgResourceResult.getCacheContent());

            HrmBcResourceCacheDto cfgCacheDto = JsonUtil.parseObject(cfgResourceResult.getCacheContent(), HrmBcResourceCacheDto.class);
            // 格式化展示
            formatShowCfg(cfgCacheDto);

            // A null parse result, for example from empty remote content, is replaced with the
            // default settings instead of being returned.
            return cfgCacheDto != null ? cfgCacheDto : generateDefaultShowCfg();
        } catch (Exception e) {
            // Only the exception message is logged and nothing is cached, so the next call tries
            // the cache and the remote service again.
            log.warn("获取团队浏览框设置失败：{}", e.getMessage());
            return generateDefaultShowCfg();
        }
    }

    /**
     * 生成默认的团队设置
     *
     * @return dto
     */
    public HrmBcResourceCacheDto generateDefaultShowCfg() {
        // Each field the new DTO leaves blank gets its team value from formatShowCfg: status
        // ["normal"], switches FALSE, both orders CONTACT_ORDER, virtual "1", sub DIRECT, channel
        // PUB.
        HrmBcResourceCacheDto cacheDto = new HrmBcResourceCacheDto();
        // 格式化
        formatShowCfg(cacheDto);
        return cacheDto;
    }

    /**
     * 格式化缓存结果
     *
     * @param cacheDto dto
     */
    public void formatShowCfg(HrmBcResourceCacheDto cacheDto) {
        // A null parse result is left as it is; getBrowserCfg answers it with the defaults.
        if (cacheDto == null) {
            return;
        }
        // 人员状态
        if (CollectionUtil.isEmpty(cacheDto.getPersonnelStatus())) {
            // Only a null or empty list is replaced; a non-empty list is kept whatever values it
            // holds.
            cacheDto.setPersonnelStatus(Collections.singletonList("normal"));
        }
        // 包含无账号人员
        if (StringUtils.isBlank(cacheDto.getContainNoneAccount())) {
            // Switches are stored as enum constant names, so the stored default is the string
            // "FALSE".
            cacheDto.setContainNoneAccount(HrmBcSwitch.FALSE.name());
        }
        // 包含兼职
        if (StringUtils.isBlank(cacheDto.getContainParttime())) {
            cacheDto.setContainParttime(HrmBcSwitch.FALSE.name());
        }
        if (StringUtils.isBlank(cacheDto.getContainDls())) {
            cacheDto.setContainDls(HrmBcSwitch.FALSE.name());
        }
        // 员工排序
        if (StringUtils.isBlank(cacheDto.getEmpOrder())) {
            cacheDto.setEmpOrder(HrmBcResourceEmpOrder.CONTACT_ORDER.name());
        }
        // 虚拟组织，默认1
        if (StringUtils.isBlank(cacheDto.getVirtual())) {
            // Virtual is stored as a plain string rather than an enum name, unlike the defaults
            // around it.
            cacheDto.setVirtual("1");
        }
        // 下级组织
        if (StringUtils.isBlank(cacheDto.getSub())) {
            cacheDto.setSub(HrmBcResourceSub.DIRECT.name());
        }
        // 展示渠道
        if (StringUtils.isBlank(cacheDto.getChannel())) {
            cacheDto.setChannel(HrmBcResourceChannel.PUB.name());
        }
        // 渠道人员排序
        if (StringUtils.isBlank(cacheDto.getChannelEmpOrder())) {
            cacheDto.setChannelEmpOrder(HrmBcResourceChannelEmpOrder.CONTACT_ORDER.name());
        }
    }

    /**
     * 删除团队浏览框设置缓存
     *
     * @param tenantKey key
     */
    public void delByTenantKey(String tenantKey) {
        // Must match the key format in getBrowserCfg, or the delete would miss the entry that
        // reads use.
        String cacheKey = CACHE_KEY_PREFIX + SEPARATOR + tenantKey;
        // 从缓存中删除
        baseCache.del(HRM_CACHE_MODULE, cacheKey);
    }

}
