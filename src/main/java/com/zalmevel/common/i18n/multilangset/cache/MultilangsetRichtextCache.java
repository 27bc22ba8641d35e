/*
 * Same select-and-delete pair as the multi-line cache, but for rich text settings fetched through
 * MultilangsetRichtextService under the cache module multilangsetRichtext. Both methods declare
 * the same cacheModule, cacheKey and index expressions, so they address the same entry for the
 * same arguments.
 */
package com.zalmevel.common.i18n.multilangset.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetRichtextService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class MultilangsetRichtextCache {
    private static final Logger logger = LoggerFactory.getLogger(MultilangsetRichtextCache.class);
    @Lazy
    @Autowired
    MultilangsetRichtextService multilangsetRichtextService;

    @WeaverCacheComInfo(cacheModule = "multilangsetRichtext",
            cacheKey = "#module",
            index = "#tablefield+#langid+#tenantKey+#targetId",
            depict = "i18n模块多语言设置缓存",
            firstCacheMaxSize = 100000,
            forceFirstCache = true)
    public Object selectMultilangsetCache(String module, String tablefield, String langid, String tenantKey, String targetId) {
        Map<String, String> params = new HashMap<>();
        params.put("module", module);
        // Unlike the multi-line variant, tablefield goes to the query as given, without
        // lowercasing.
        params.put("tablefield", tablefield);
        params.put("langid", langid);
        params.put("tenant_key", tenantKey);
        params.put("target_id", targetId);

        MultilangsetBean multilangsetBeans = multilangsetRichtextService.queryCache(params);

        // No placeholder is built, so when the service finds nothing this method returns null.
        return multilangsetBeans;
    }

    /**
     * Callers must pass the same five values used for the select, since the index is built from
     * them.
     */
    @WeaverCacheComInfoEvict(cacheModule = "multilangsetRichtext",
            cacheKey = "#module",
            index = "#tablefield+#langid+#tenantKey+#targetId")
    public void delMultilangsetCache(String module, String tablefield, String langid, String tenantKey, String targetId) {
        // 缓存清除由注解切面完成
    }
}
