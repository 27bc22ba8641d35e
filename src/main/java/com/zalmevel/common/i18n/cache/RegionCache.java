/*
 * Caches region settings for tenants and employees: date format, time zone and week start day.
 * Each select method asks UserRegionService or RegionService for one setting and returns its
 * config value. The @WeaverCache index joins a fixed prefix with the argument. Each empty
 * @WeaverCacheEvict method names the same module, key and index, so calling it targets just that
 * entry.
 */
package com.zalmevel.common.i18n.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.region.entity.I18nRegionSettings;
import com.zalmevel.common.i18n.region.entity.I18nUserRegionSettings;
import com.zalmevel.common.i18n.region.service.RegionService;
import com.zalmevel.common.i18n.region.service.UserRegionService;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class RegionCache {

    private static final Logger logger = LoggerFactory.getLogger(RegionCache.class);

    @Autowired
    UserRegionService userRegionManageService;
    @Autowired
    RegionService regionManageService;

    /**
     * 个人日期格式
     *
     * @param employeeId
     * @return
     */

    @WeaverCache(cacheModule = "i18n", cacheKey = "userregionCache", index = "'dateformat'+#employeeId", depict = "个人日期格式数据", firstCacheMaxSize = 100000)
    public Object selectDate(String employeeId) {
        // A missing setting yields the string "empty" instead of null, so callers must test for
        // that marker; this is the only select method here using cacheKey "userregionCache".
        I18nUserRegionSettings i18nUserRegionSettings = userRegionManageService.getUserRegionSettings(employeeId);
        if (i18nUserRegionSettings == null) {
            return "empty";
        }
        return i18nUserRegionSettings.getConfigValue();
    }

    /**
     * The index must match selectDate's exactly; for employee "42", both resolve to
     * "dateformat42".
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "userregionCache", index = "'dateformat'+#employeeId")
    public void deleteDateCache(String employeeId) {

    }

    /**
     * 获取团队日期格式
     *
     * @param tenantKey
     * @return
     */

    @WeaverCache(cacheModule = "i18n", cacheKey = "regionCache", index = "'tDateformat'+#tenantKey", depict = "团队日期格式缓存", firstCacheMaxSize = 100000)
    public Object selectTdate(String tenantKey) {
        // Entries under "regionCache" are kept apart by prefix: for tenant "acme" this one is
        // "tDateformatacme" and the time zone is "timeacme".
        I18nRegionSettings i18nRegionSettings = regionManageService.getRegionSettings(tenantKey);
        if (i18nRegionSettings == null) {
            return "empty";
        }
        return i18nRegionSettings.getConfigValue();
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "regionCache", index = "'tDateformat'+#tenantKey")
    public void deleteTdateCache(String tenantKey) {

    }

    /**
     * 获取时区
     *
     * @param tenantKey
     * @return
     */

    @WeaverCache(cacheModule = "i18n", cacheKey = "regionCache", index = "'time'+#tenantKey", depict = "团队时区缓存", firstCacheMaxSize = 100000)
    public Object selectTime(String tenantKey) {

        // The time zone comes from getRegionTime, and a missing setting again gives "empty".
        I18nRegionSettings i18nRegionSettings = regionManageService.getRegionTime(tenantKey);
        if (i18nRegionSettings == null) {
            return "empty";
        }
        return i18nRegionSettings.getConfigValue();
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "regionCache", index = "'time'+#tenantKey")
    public void deleteTime(String tenantKey) {

    }

    /**
     * 获取团队起始日
     *
     * @param tenantKey
     * @return
     */

    @WeaverCache(cacheModule = "i18n", cacheKey = "regionCache", index = "'tWeekStartDay'+#tenantKey", depict = "团队每周起始日", firstCacheMaxSize = 100000)
    public Object selectTWeekStartDay(String tenantKey) {
        // Unlike the format lookups, a missing setting returns null. A config value that is not a
        // whole number makes Integer.parseInt throw NumberFormatException, which reaches the
        // caller.
        I18nRegionSettings weekStartDay = regionManageService.getWeekStartDay(tenantKey);
        if (weekStartDay != null) {
            int startDay = Integer.parseInt(weekStartDay.getConfigValue());
            return startDay;
        }
        return null;
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "regionCache", index = "'tWeekStartDay'+#tenantKey")
    public void deleteTWeekStartDay(String tenantKey) {

    }

    /**
     * 获取个人起始日
     *
     * @param employeeId
     * @return
     */

    @WeaverCache(cacheModule = "i18n", cacheKey = "regionCache", index = "'weekStartDay'+#employeeId", depict = "个人每周起始日", firstCacheMaxSize = 100000)
    public Object selectWeekStartDay(long employeeId) {
        // Follows the same rules as the tenant version; the 'weekStartDay' prefix differs from
        // 'tWeekStartDay' in its first character, so a tenant key and an employee id never share
        // an entry.
        I18nUserRegionSettings userWeekStartDay = userRegionManageService.getUserWeekStartDay(employeeId);
        if (userWeekStartDay != null) {
            int startDay = Integer.parseInt(userWeekStartDay.getConfigValue());
            return startDay;
        }
        return null;
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "regionCache", index = "'weekStartDay'+#employeeId")
    public void deleteWeekStartDay(long employeeId) {

    }


}
