/*
 * Caches the multilingual setting for one module, table field, language, tenant and target, read
 * through MultilangsetService. The lookup lower-cases the table field before querying. When
 * nothing is found it builds and logs a MultilangsetBean with a null fieldvalue and returns that,
 * so a miss still yields an object rather than null. The evict method's empty body and matching
 * annotation name the same entry as the read.
 */
package com.zalmevel.common.i18n.multilangset.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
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
public class MultilangsetCache {

    private static final Logger logger = LoggerFactory.getLogger(MultilangsetCache.class);

    @Lazy
    @Autowired
    MultilangsetService i18nMultilangsetService;

    @WeaverCacheComInfo(cacheModule = "multilangset", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId", depict = "i18n模块多语言设置缓存",firstCacheMaxSize =2000000,forceFirstCache = true)
    public Object selectMultilangsetCache(String module,String tablefield,String langid,String tenantKey,String targetId){
        Map<String,String> params = new HashMap<>();
        params.put("module", module);
        // Only the query sees the lower-cased field; the cache index and any placeholder keep the
        // caller's spelling, so Title is queried as title but stored under Title.
        params.put("tablefield", tablefield.toLowerCase());//表字段按小写查询
        params.put("langid", langid);
        params.put("tenant_key", tenantKey);
        params.put("target_id", targetId);

        MultilangsetBean multilangsetBeans = i18nMultilangsetService.queryCache(params);
        //查询结果为空时缓存一个字段值为null的占位对象，避免缓存穿透
        if(multilangsetBeans==null){
            multilangsetBeans = new MultilangsetBean();
            multilangsetBeans.setTablefield(tablefield);
            multilangsetBeans.setLangid(I18nUtil.getIntValue(langid));
            multilangsetBeans.setTenantKey(tenantKey);
            // Long.parseLong throws NumberFormatException for a non-numeric or null targetId, so a
            // miss with such an id fails instead of returning a placeholder.
            multilangsetBeans.setTargetId(Long.parseLong(targetId));
            multilangsetBeans.setFieldvalue(null);
            logger.info("日志打印：MultilangsetCache.multilangsetBeans.isNull:" + multilangsetBeans.toString());
        }
        return multilangsetBeans;
    }

    @WeaverCacheComInfoEvict(cacheModule = "multilangset", cacheKey = "#module", index = "#tablefield+#langid+#tenantKey+#targetId")
    public void delMultilangsetCache(String module,String tablefield,String langid,String tenantKey,String targetId){
    }

}
