/*
 * Loads label texts through LabelService and lets cache annotations store them in module "i18n"
 * under "labelCache" or "modlabelCache". Entries are keyed by the index id joined with a language
 * suffix. The three lookups differ in which text they choose: standard, tenant-modified or custom.
 * The remaining methods have empty bodies; they exist so that their eviction annotations remove
 * entries when LabelCache calls them.
 */
package com.zalmevel.common.i18n.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.label.entity.Label;
import com.zalmevel.common.i18n.label.service.LabelService;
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
public class LabelCacheNew {

    private static final Logger logger = LoggerFactory.getLogger(LabelCacheNew.class);

    @Lazy
    @Autowired
    LabelService labelService;

    @Lazy
    @Autowired
    BaseCache baseCache;


    /**
     * Cached under "indexId_languageId", e.g. "123_7". Only positive ids are queried; other ids
     * return null. labelnameExp wins whenever it is non-null, even if empty, which is how an empty
     * standard text can reach the cache.
     */
    @WeaverCache(
            cacheModule = "i18n",
            cacheKey = "labelCache",
            index = "#indexId+'_'+#languageId",
            depict = "标准标签缓存",
            firstCacheMaxSize = 1000000,
            forceFirstCache = true
    )
    public Object selectStandardLabelCache(String indexId, String languageId){
        Map<String,String> params = new HashMap<>() ;
        params.put("indexId",indexId);
        params.put("languageId",languageId);
        String rst = null;
        if (Long.parseLong(indexId) > 0) {
            Label labelBean = labelService.selectByIndexId_onlys(params);
            if (labelBean != null) {
                if (labelBean.getLabelnameExp() != null) {
                    rst = labelBean.getLabelnameExp();
                } else {
                    rst = labelBean.getLabelname();
                }
            }
        }
        return rst;
    }


    /**
     * Kept in its own modlabelCache with allowNullValues set. The suffix "7:t_1" gives language
     * "7" and tenant "t_1", while "7" gives only a language. Returns null unless a non-empty
     * labelnameCus exists.
     */
    @WeaverCache(
            cacheModule = "i18n",
            cacheKey = "modlabelCache",
            index = "#indexId+'_'+#languageId_tenant_key",
            depict = "标签修改记录缓存",
            allowNullValues = true,
            nullValuesMagnification = 5
    )
    public Object selectModLabelCache(String indexId, String languageId_tenant_key){
        String languageId = "";
        String tenant_key = "";
        String[] strs = languageId_tenant_key.split(":");
        if(strs.length == 2){
            languageId = strs[0];
            tenant_key = strs[1];
        }else if(strs.length == 1){
            languageId = strs[0];
        }
        Map<String,String> params = new HashMap<>() ;
        params.put("indexId",indexId);
        params.put("languageId",languageId);
        params.put("tenant_key",tenant_key);
        String rst = null;
        Label labelBean = labelService.selectByIndexId(params);
        if (labelBean != null) {
            String labelname_cus = labelBean.getLabelnameCus();
            if(labelname_cus != null && !"".equals(labelname_cus)){
                rst = labelname_cus;
            }
        }
        return rst;
    }


    /**
     * Shares labelCache with standard labels, but its suffix carries ":tenant", so keys such as
     * "-5_7:t_1" differ from "123_7". Takes the first non-empty of labelnameCus and labelnameExp
     * and otherwise falls back to labelname as is, which may be null or empty. A suffix with more
     * than one colon leaves both language and tenant empty.
     */
    @WeaverCache(
            cacheModule = "i18n",
            cacheKey = "labelCache",
            index = "#indexId+'_'+#languageId_tenant_key",
            depict = "标准标签缓存"
    )
    public Object selectCusLabelCache(String indexId, String languageId_tenant_key){
        String languageId = "";
        String tenant_key = "";
        String[] strs = languageId_tenant_key.split(":");
        if(strs.length == 2){
            languageId = strs[0];
            tenant_key = strs[1];
        }else if(strs.length == 1){
            languageId = strs[0];
        }
        Map<String,String> params = new HashMap<>() ;
        params.put("indexId",indexId);
        params.put("languageId",languageId);
        params.put("tenant_key",tenant_key);
        String rst = null;
        Label labelBean = labelService.selectByIndexId(params);
        if (labelBean != null) {
            String labelname = labelBean.getLabelname();
            String labelname_exp = labelBean.getLabelnameExp();
            String labelname_cus = labelBean.getLabelnameCus();
            if(labelname_cus != null && !"".equals(labelname_cus)){
                rst = labelname_cus;
            }else if(labelname_exp != null && !"".equals(labelname_exp)){
                rst = labelname_exp;
            }else{
                rst = labelname;
            }
        }
        return rst;
    }


    /**
     * The annotation does the work: it evicts the key made of indexId and the suffix with no
     * separator, e.g. "1237", unlike the "123_7" form the lookups use.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "labelCache", index = "#indexId+#languageId_tenant_key")
    public void delLabelCache(String indexId, String languageId_tenant_key) {

    }

    /**
     * Evicts the underscore-joined key, e.g. "123_7" or "-5_7:t_1", the form
     * selectStandardLabelCache and selectCusLabelCache store.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "labelCache", index = "#indexId+'_'+#languageId_tenant_key")
    public void delLabelCacheNew(String indexId, String languageId_tenant_key) {

    }


    /**
     * Evicts a tenant-modified text from modlabelCache under the "indexId_language:tenant" form
     * selectModLabelCache uses.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "modlabelCache", index = "#indexId+'_'+#languageId_tenant_key")
    public void delModLabelCacheNew(String indexId, String languageId_tenant_key) {

    }

    /**
     * Same eviction as delLabelCache; LabelCache calls it from its per-language sweep.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "labelCache", index = "#indexId+#languageId_tenant_key")
    public void delLabelCache_indexid(String indexId, String languageId_tenant_key) {

    }

    /**
     * Same eviction as delLabelCacheNew, used by the per-language sweep.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "labelCache", index = "#indexId+'_'+#languageId_tenant_key")
    public void delLabelCache_indexidNew(String indexId, String languageId_tenant_key) {

    }

    /**
     * allEntries clears the whole labelCache rather than one key.
     */
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "labelCache", index = "#indexId+#languageId_tenant_key", allEntries = true)
    public void delLabelCache_All(String indexId, String languageId_tenant_key) {

    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "labelCache", index = "#indexId+'_'+#languageId_tenant_key", allEntries = true)
    public void delLabelCache_AllNew(String indexId, String languageId_tenant_key) {

    }

}
