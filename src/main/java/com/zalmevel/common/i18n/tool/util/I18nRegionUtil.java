/*
 * Reads time zone rows from RegionService by numeric time id, for a tenant, or all at once. The
 * tenant path asks RegionCache for the tenant's time id under the lower-cased tenant key, so a
 * null key throws NullPointerException. It falls back to time id 1 when nothing usable is cached.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.cache.RegionCache;
import com.zalmevel.common.i18n.region.entity.I18nTimezoneBase;
import com.zalmevel.common.i18n.region.service.RegionService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 国际化区域相关工具类
 */
@Component
public class I18nRegionUtil {

    private static final Logger log = LoggerFactory.getLogger(I18nRegionUtil.class);

    @Resource
    RegionService regionService;

    @Resource
    RegionCache regionCache;


    /**
     * 根据时区id获取时区信息
     *
     * @param  timeId 时区id
     * @return 时区基础数据
     */
    public I18nTimezoneBase getTimeZoneByTimeId(int timeId) {
        return regionService.getByTimeId(timeId);
    }

    /**
     * 根据租户获取时区信息
     * @param tenantKey 租户
     * @return 时区基础数据
     */
    public I18nTimezoneBase getTenantTimeZone(String tenantKey) {
        //判断该租户是否设置时区id
        String timeId = I18nUtil.null2String(regionCache.selectTime(tenantKey.toLowerCase()));
        //如果未配置，则使用默认时区id:1
        if(StrUtil.isBlank(timeId)||"empty".equals(timeId)){
            // The literal string "empty" is treated the same as a blank cached value.
            return regionService.getByTimeId(1);
        }
        // 1 is passed as the default for a cached value that getIntValue cannot convert, the same
        // id used for the blank case above.
        return  regionService.getByTimeId(I18nUtil.getIntValue(timeId, 1));
    }

    /**
     * 获取全部时区基础数据
     *
     * @return 数据
     */
    public List<I18nTimezoneBase> getTimeZoneBase() {
        return regionService.getI18nTimezongBase();
    }
}
