/*
 * Caches multi-field multilingual settings from MultilangsetMultifieldsService in module
 * multilangsetMultifields, keyed by module and indexed by table field, language, tenant and
 * target. The read passes its arguments through a parameter map unchanged and returns the bean as
 * given. The empty evict method carries the same module, key and index.
 */
package com.zalmevel.common.i18n.multilangset.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultifieldsService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description：i18n模块的多语言设置的缓存
 */
@AopClass
@Component
public class MultilangsetMultifieldsCache {

    private static final Logger logger = LoggerFactory.getLogger(MultilangsetMultifieldsCache.class);

    @Lazy
    @Autowired
    MultilangsetMultifieldsService multilangsetMultifieldsService;

    @WeaverCacheComInfo(cacheModule = "multilangsetMultifields", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId", depict = "i18n模块多语言设置缓存",firstCacheMaxSize =100000,forceFirstCache = true)
    public Object selectMultilangsetCache(String module,String tablefield,String langid,String tenantKey,String targetId){
        Map<String,String> params = new HashMap<>();
        params.put("module", module);
        // Unlike MultilangsetCache, the table field goes to the query with its case unchanged.
        params.put("tablefield", tablefield);
        params.put("langid", langid);
        params.put("tenant_key", tenantKey);
        params.put("target_id", targetId);

        MultilangsetBean multilangsetBeans = multilangsetMultifieldsService.queryCache(params);
        // A null result is returned as is; no placeholder bean is built for a miss here.
        return multilangsetBeans;
    }

    @WeaverCacheComInfoEvict(cacheModule = "multilangsetMultifields", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId")
    public void delMultilangsetCache(String module,String tablefield,String langid,String tenantKey,String targetId){
    }

}
