/*
 * Fronts MultilangdataService with a cache keyed per module and indexed by table field, language,
 * tenant and target. selectMultilangdataCache packs its five arguments into a string map and
 * returns the service's MultilangdataBean as an Object, null included. delMultilangdataCache has
 * an empty body and an evict annotation with the same module, key and index, so it names the same
 * entry the read fills.
 */
package com.zalmevel.common.i18n.multilangset.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataService;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * @description：多语言数据进行缓存
 */
@AopClass
@Component
public class MultilangdataCache {

    private static final Logger logger = LoggerFactory.getLogger(com.zalmevel.common.i18n.multilangset.cache.MultilangdataCache.class);

    @Lazy
    @Autowired
    MultilangdataService i18nMultilangdataService;

    @WeaverCacheComInfo(cacheModule = "multilangdata", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId", depict = "多语言数据缓存",firstCacheMaxSize =1000000,forceFirstCache = true)
    public Object selectMultilangdataCache(String module,String tablefield,String langid,String tenantKey,String targetId){
        Map<String,String> params = new HashMap<>();
        params.put("module", module);
        params.put("tablefield", tablefield);
        params.put("langid", langid);
        // The map keys tenant_key and target_id differ from the argument names and must match the
        // keys queryCache reads.
        params.put("tenant_key", tenantKey);
        params.put("target_id", targetId);

        MultilangdataBean multilangdataBean = i18nMultilangdataService.queryCache(params);
        return multilangdataBean;
    }

    @WeaverCacheComInfoEvict(cacheModule = "multilangdata", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId")
    public void delMultilangdataCache(String module,String tablefield,String langid,String tenantKey,String targetId){
    }


}
