/*
 * Same cache pattern as the single-field multilingual data cache, but backed by
 * MultilangdataMultifieldsService and kept in its own multilangdataMultifields module. The read
 * builds a five-entry parameter map from module, table field, language, tenant and target and
 * returns the service's bean unchanged. The empty evict method carries the identical module, key
 * and index, so it targets the entry that the read fills.
 */
package com.zalmevel.common.i18n.multilangset.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataMultifieldsService;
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
public class MultilangdataMultifieldsCache {

    private static final Logger logger = LoggerFactory.getLogger(com.zalmevel.common.i18n.multilangset.cache.MultilangdataMultifieldsCache.class);

    /**
     * Lazy proxy injection: the service is looked up only when selectMultilangdataCache first
     * runs.
     */
    @Lazy
    @Autowired
    MultilangdataMultifieldsService multilangdataMultifieldsService;


    /**
     * firstCacheMaxSize is 100000 here, a tenth of the value MultilangdataCache uses.
     */
    @WeaverCacheComInfo(cacheModule = "multilangdataMultifields", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId", depict = "多语言数据缓存",firstCacheMaxSize =100000,forceFirstCache = true)
    public Object selectMultilangdataCache(String module,String tablefield,String langid,String tenantKey,String targetId){
        Map<String,String> params = new HashMap<>();
        params.put("module", module);
        params.put("tablefield", tablefield);
        params.put("langid", langid);
        params.put("tenant_key", tenantKey);
        params.put("target_id", targetId);

        // No null check follows, so an empty result goes back to the caller as null.
        MultilangdataBean multilangdataBean = multilangdataMultifieldsService.queryCache(params);
        return multilangdataBean;
    }

    @WeaverCacheComInfoEvict(cacheModule = "multilangdataMultifields", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId")
    public void delMultilangdataCache(String module,String tablefield,String langid,String tenantKey,String targetId){
    }



}
