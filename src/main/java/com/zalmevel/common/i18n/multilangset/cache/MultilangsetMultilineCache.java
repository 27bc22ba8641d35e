/*
 * Loads one multi-line language setting for a module, field, language, tenant and target through
 * MultilangsetMultilineService, with cache annotations around the lookup. The select and delete
 * methods declare the same cacheModule, cacheKey and index expressions. An entry named by a select
 * is therefore the one a delete with the same arguments addresses. Changing one set of expressions
 * without the other would make them point at different entries.
 */
package com.zalmevel.common.i18n.multilangset.cache;

import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfoEvict;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultilineService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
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
public class MultilangsetMultilineCache
{
    private static final Logger logger = LoggerFactory.getLogger(MultilangsetMultilineCache.class);
    @Lazy
    @Autowired
    MultilangsetMultilineService multilangsetMultilineService;

    @WeaverCacheComInfo(cacheModule = "multilangsetMultiline",
            cacheKey = "#module",
            index = "#tablefield+#langid+#tenantKey+#targetId",
            depict = "i18n模块多语言设置缓存",
            firstCacheMaxSize = 100000,
            forceFirstCache = true)
    public Object selectMultilangsetCache(String module, String tablefield, String langid, String tenantKey, String targetId)
    {
        // The keys are the column-style names the service query reads, such as tenant_key and
        // target_id. Only tablefield is lowercased here, while the annotation index uses the
        // argument as passed, so "Name" and "name" run the same query under different indexes. A
        // null tablefield throws NullPointerException.
        Map<String, String> params = new HashMap<>();
        params.put("module", module);
        params.put("tablefield", tablefield.toLowerCase());
        params.put("langid", langid);
        params.put("tenant_key", tenantKey);
        params.put("target_id", targetId);

        MultilangsetBean multilangsetBeans = multilangsetMultilineService.queryCache(params);

        // 如果没有查到数据，返回一个字段值为空的对象
        if (multilangsetBeans == null)
        {
            // The placeholder echoes the lookup keys with a null fieldvalue, so this method
            // returns an object rather than null. targetId must parse as a long here, or
            // NumberFormatException is thrown.
            multilangsetBeans = new MultilangsetBean();
            multilangsetBeans.setTablefield(tablefield);
            multilangsetBeans.setLangid(I18nUtil.getIntValue(langid));
            multilangsetBeans.setTenantKey(tenantKey);
            multilangsetBeans.setTargetId(Long.parseLong(targetId));
            multilangsetBeans.setFieldvalue(null);
            logger.info("日志打印：MultilangsetCache.multilangsetBeans.isNull:" + multilangsetBeans.toString());
        }

        return multilangsetBeans;
    }

    /**
     * Callers must pass the same five values used for the select, since the index expression is
     * built from them.
     */
    @WeaverCacheComInfoEvict(cacheModule = "multilangsetMultiline",
            cacheKey = "#module",
            index = "#tablefield+#langid+#tenantKey+#targetId")
    public void delMultilangsetCache(String module, String tablefield, String langid, String tenantKey, String targetId)
    {
        // 缓存清除由注解切面完成
    }
}
