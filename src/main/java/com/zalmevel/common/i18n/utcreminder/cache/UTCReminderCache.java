/*
 * Reads a tenant's reminder setting through UTCReminderService and normalises a blank value to
 * "0". Both methods carry cache annotations with the same module, key and tenant-key index, so
 * they address the same entry.
 */
package com.zalmevel.common.i18n.utcreminder.cache;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.utcreminder.service.UTCReminderService;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class UTCReminderCache {
    @Resource
    UTCReminderService utcReminderService;

    @WeaverCache(cacheModule = "i18n", cacheKey = "utcreminder", index = "#tenantKey", depict = "消息提醒设置缓存")
    public String getSettingInfo(String tenantKey) {
        String customReminderRule = utcReminderService.selectSettingInfo(tenantKey);
        // Null, empty or whitespace-only settings become "0", so this method never returns a blank
        // string.
        if (StrUtil.isBlank(customReminderRule)) {
            customReminderRule = "0";
        }
        return customReminderRule;
    }

    /**
     * The body is empty, so all of its effect comes from the annotation. Its module, key and index
     * must stay identical to those on getSettingInfo to target the same entry.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "utcreminder", index = "#tenantKey")
    public void delTransAssistantInfo(String tenantKey) {

    }

}
