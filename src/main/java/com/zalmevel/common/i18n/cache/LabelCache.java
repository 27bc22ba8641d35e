/*
 * Resolves the display text of a label from a compound key and clears cached copies when a label
 * changes. Keys are split on underscores into an index id, a language id and an optional tenant
 * key. Positive index ids name standard labels, which a tenant-modified text can override, while
 * zero or negative ids name custom labels. Lookups and evictions go to the cached methods of
 * LabelCacheNew, and tenant-override markers live in the shared static map from
 * I18nStartService.getTenant_labels(), which the delete methods refresh. Texts found have
 * "#[productionName]" replaced by the configured or default product name.
 */
package com.zalmevel.common.i18n.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.config.I18nStartService;
import com.zalmevel.common.i18n.label.service.LabelService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestParam;

@Component
public class LabelCache {

    private static final Logger logger = LoggerFactory.getLogger(LabelCache.class);

    @Lazy
    @Autowired
    LabelService labelService;
    @Lazy
    @Autowired
    BaseCache baseCache;
    @Lazy
    @Autowired
    LabelCacheNew labelCacheNew;
    @Value("${i18n.runMode:}")
    private String runMode;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Value("${weaver.productionName:}")
    private String productionName;
    @Value("${weaver.deploy:public}")
    private String deploy;
    /**
     * Language ids swept by delLabelCache_indexid, which clears one index id in each of these
     * twelve languages.
     */
    private static Integer[] langs = {7, 8, 9, 12, 13, 15, 17, 18, 19, 20, 21, 23};

    /**
     * Static memo of the product name, shared by all instances; set only once a non-blank name is
     * seen in productionName.
     */
    private static String productionName_ = null;


    /**
     * Expects two to four underscore-separated parts, e.g. "123_7" or "123_7_t_1" (tenant "t_1").
     * A null or empty key is logged with the stack and yields null, and a label that is not found
     * yields "".
     */
    public Object selectLabelCache(@RequestParam(value = "key") String key) {
        if(key != null && !"".equals(key)) {
            String[] keys = key.split("_");
            String indexId = "";
            String languageId = "";
            String tenant_key = "";
            if (keys.length == 2) {
                indexId = keys[0];
                languageId = keys[1];
            } else if (keys.length == 3) {
                indexId = keys[0];
                languageId = keys[1];
                tenant_key = keys[2];
            }else if(keys.length == 4){
                indexId = keys[0];
                languageId = keys[1];
                tenant_key = keys[2] + "_" + keys[3];
            }
            if(Long.parseLong(indexId) > 0){
                // a tenant-modified translation takes precedence over the standard label
                if(tenant_key != null && !"".equals(tenant_key)){
                    // The override map is keyed by lowercase "tenant_indexId" and maps a language
                    // id to a marker. Only the language's presence matters here, because the text
                    // itself comes from the modified-label cache.
                    String key_tenant = (tenant_key + "_" + indexId).toLowerCase();
                    Map<String,String> trans = I18nStartService.getTenant_labels().get(key_tenant);
                    if(trans != null && trans.size() > 0){
                        String label = trans.get(languageId);
                        if(label != null){
                            String languageId_tenant_key = languageId + ":" + tenant_key;
                            // Lowercasing lets the cache key match however the tenant was cased in
                            // the request; an empty or null result falls through to the standard
                            // label below.
                            Object res = labelCacheNew.selectModLabelCache(indexId, languageId_tenant_key.toLowerCase());
                            if (res != null && !"".equals(res)) {
                                if(getDefaultProductionName() != null) {
                                    return res.toString().replace("#[productionName]", getDefaultProductionName());
                                }else{
                                    return res;
                                }
                            }
                        }
                    }
                }
                Object res =  labelCacheNew.selectStandardLabelCache(indexId, languageId);
                // An empty cached standard text triggers a sweep: indexId+"_T" splits into two
                // parts, so delLabelCache_indexid treats it as tenant-less and evicts this id in
                // every language, letting the next lookup reload it; this call still returns the
                // empty text.
                if(res != null && "".equals(res.toString())) {
                    delLabelCache_indexid(indexId+"_T");//清除缓存，重新加载
                }
                if(null == res) {
                    return "";
                }else{
                    if(getDefaultProductionName() != null) {
                        return res.toString().replace("#[productionName]", getDefaultProductionName());
                    }else{
                        return res;
                    }
                }
            }else{
                // Custom labels are cached per tenant under lowercase "languageId:tenant"; with no
                // tenant this is e.g. "7:", which LabelCacheNew reduces to just the language.
                String languageId_tenant_key = languageId + ":" + tenant_key;
                Object res = labelCacheNew.selectCusLabelCache(indexId, languageId_tenant_key.toLowerCase());
                if(null == res) {
                    return "";
                }else{
                    if(getDefaultProductionName() != null) {
                        return res.toString().replace("#[productionName]", getDefaultProductionName());
                    }else{
                        return res;
                    }
                }
            }
        }else{
            logger.error("key is null , Stack："+ I18nUtil.getStack());
            return null;
        }
    }

    /**
     * Evicts one language of one label. Each entry is evicted four times, in both the unseparated
     * and underscore-joined index forms and in original and lowercase spelling, so a copy stored
     * under any of these keys is removed.
     */
    public void delLabelCache(@RequestParam(value = "key") String key) {
        if(key != null && !"".equals(key)) {
            String[] keys = key.split("_");
            String indexId = "";
            String languageId = "";
            String tenant_key = "";
            if (keys.length == 2) {
                indexId = keys[0];
                languageId = keys[1];
            } else if (keys.length == 3) {
                indexId = keys[0];
                languageId = keys[1];
                tenant_key = keys[2];
            }else if(keys.length == 4){
                indexId = keys[0];
                languageId = keys[1];
                tenant_key = keys[2] + "_" + keys[3];
            }
            String languageId_tenant_key = "";
            if("".equals(tenant_key)){
                languageId_tenant_key = languageId;
            }else{
                languageId_tenant_key = languageId + ":" + tenant_key;
            }
            labelCacheNew.delLabelCache(indexId, languageId_tenant_key);
            labelCacheNew.delLabelCache(indexId, languageId_tenant_key.toLowerCase());
            labelCacheNew.delLabelCacheNew(indexId, languageId_tenant_key);
            labelCacheNew.delLabelCacheNew(indexId, languageId_tenant_key.toLowerCase());

            // For a standard label with a tenant, the modified-text cache is cleared and this
            // language's override marker is reloaded from labelService. The map entry is written
            // back only if it holds at least one language, and a language already marked stays
            // marked even when selectLabelModified now returns false.
            if(Long.parseLong(indexId) > 0){
                if(tenant_key != null && !"".equals(tenant_key)){
                    labelCacheNew.delModLabelCacheNew(indexId, languageId_tenant_key);
                    labelCacheNew.delModLabelCacheNew(indexId, languageId_tenant_key.toLowerCase());

                    String key_tenant = (tenant_key + "_" + indexId).toLowerCase();
                    Boolean modified = labelService.selectLabelModified(Long.parseLong(indexId), Integer.parseInt(languageId), tenant_key);
                    Map<String,String> label_data = I18nStartService.getTenant_labels().get(key_tenant);
                    if(label_data == null){
                        label_data = new HashMap<>();
                    }
                    if(modified){
                        label_data.put(languageId,"L");
                    }
                    if(label_data.size() > 0){
                        I18nStartService.getTenant_labels().put(key_tenant, label_data);
                    }
                }else{
                    if(tenant_key != null && !"".equals(tenant_key)){
                        labelCacheNew.delLabelCache(indexId, languageId_tenant_key);
                        labelCacheNew.delLabelCache(indexId, languageId_tenant_key.toLowerCase());
                        labelCacheNew.delLabelCacheNew(indexId, languageId_tenant_key);
                        labelCacheNew.delLabelCacheNew(indexId, languageId_tenant_key.toLowerCase());
                    }
                }
            }
        }else{
            logger.error("key is null , Stack："+ I18nUtil.getStack());
        }
    }

    /**
     * Evicts an index id in every language of langs; the key's language part is ignored, so
     * "123_7" and "123_T" behave alike. The tenant branch repeats delLabelCache's work per
     * language and queries labelService once for each of the twelve.
     */
    public void delLabelCache_indexid(@RequestParam(value = "key") String key) {
        if(key == null || "".equals(key)) {
            logger.error("key is null , Stack："+ I18nUtil.getStack());
            return;
        }
        String[] keys = key.split("_");
        String indexId = "";
        String tenant_key = "";
        if (keys.length == 2) {
            indexId = keys[0];
        } else if (keys.length == 3) {
            indexId = keys[0];
            tenant_key = keys[2];
        }else if(keys.length == 4){
            indexId = keys[0];
            tenant_key = keys[2] + "_" + keys[3];
        }

        for(int i = 0; i < langs.length; i++){
            if("".equals(tenant_key)){
                labelCacheNew.delLabelCache_indexid(indexId, langs[i] + "");
                labelCacheNew.delLabelCache_indexidNew(indexId, langs[i] + "");
            }else{
                if(Long.parseLong(indexId) > 0){
                    labelCacheNew.delModLabelCacheNew(indexId, langs[i] + ":" + tenant_key);
                    labelCacheNew.delModLabelCacheNew(indexId, langs[i] + ":" + tenant_key.toLowerCase());

                    String key_tenant = (tenant_key + "_" + indexId).toLowerCase();
                    Boolean modified = labelService.selectLabelModified(Long.parseLong(indexId), langs[i], tenant_key);
                    Map<String,String> label_data = I18nStartService.getTenant_labels().get(key_tenant);
                    if(label_data == null){
                        label_data = new HashMap<>();
                    }
                    if(modified){
                        label_data.put(I18nUtil.null2String(langs[i]),"L");
                    }
                    if(label_data.size() > 0){
                        I18nStartService.getTenant_labels().put(key_tenant, label_data);
                    }
                }else {
                    labelCacheNew.delLabelCache_indexid(indexId, langs[i] + ":" + tenant_key);
                    labelCacheNew.delLabelCache_indexid(indexId, langs[i] + ":" + tenant_key.toLowerCase());
                    labelCacheNew.delLabelCache_indexidNew(indexId, langs[i] + ":" + tenant_key);
                    labelCacheNew.delLabelCache_indexidNew(indexId, langs[i] + ":" + tenant_key.toLowerCase());
                }
            }
        }
    }

    /**
     * Clears every labelCache entry through both eviction methods; modlabelCache entries are not
     * touched by this call.
     */
    public void delLabelCache_all() {
        labelCacheNew.delLabelCache_All("-1", null);
        labelCacheNew.delLabelCache_AllNew("-1", null);
    }

    /**
     * With nothing configured and the default deploy of "public", the first call stores the
     * built-in public name into productionName and returns it. The second call finds that
     * non-blank value and memoizes it in productionName_, so later calls return the static
     * directly. Any other deploy value picks the other built-in name the same way.
     */
    private String getDefaultProductionName(){
        if(productionName_ != null){
            return productionName_;
        }else{
            if(productionName == null || "".equals(productionName.trim())){
                if("public".equals(deploy)){
                    productionName = "eteams";
                    return "eteams";
                }else{
                    productionName = "e-cology";
                    return "e-cology";
                }
            }else{
                productionName_ = productionName;
                return productionName;
            }
        }
    }
}
