/*
 * Maps request parameters onto per-module multilingual value tables and keeps a cache in step with
 * most writes. Each public method validates the module with checkModule and builds the table name
 * "<module>_multilangset", adding the "{$publicdb}." prefix for certain modules. It then
 * normalizes the keys into a map for MultilangsetDao, lowercasing tablefield and tenant_key and
 * converting target_id. The single upsert, batch upsert, delete and sync paths write the table
 * first, then evict the cache entry under both original and lowercased keys, and then ask
 * MultilangsetCache to reload it. The copy paths read one target's rows and reinsert them under
 * another target id with freshly generated row ids.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangsetDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 国际化多语言集Service实现类
 */
@Component
public class MultilangsetServiceImpl implements MultilangsetService {
    private static final Logger logger= LoggerFactory.getLogger(MultilangsetServiceImpl.class);

    /**
     * The trailing * lets an empty string match, so a null module (tested as "") passes; any other
     * character, such as '.', '-' or a space, makes the whole match fail.
     */
    private static final Pattern MODULE_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_]*");

    /**
     * Guards the module before it is concatenated into a table name: the whole string must be
     * ASCII letters, digits or underscores, or IllegalArgumentException is thrown. The argument
     * comes back unchanged, so callers can wrap it inline; for example "hrm" passes through and
     * "a.b" throws. It is generic so both String and Object parameter maps can use it.
     */
    private static <T> T checkModule(T module) {
        // String.valueOf on a non-String object means its toString form is what gets checked.
        String name = module == null ? "" : String.valueOf(module);
        if (!MODULE_NAME_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid module name");
        }
        return module;
    }

    /**
     * Runs every table read and write; each call gets the computed tableName inside its parameter
     * map, and insertMultilangsetBatch also gets it as a separate argument.
     */
    @Autowired
    MultilangsetDao multilangsetDao;
    /**
     * Evicted and reloaded after updateMultilangset, updateMultilangsetBatch, delMultilangset and
     * syncMultilangsetDefault; the copy methods and deleteMultilangset do not call it.
     */
    @Autowired
    MultilangsetCache multilangsetCache;

    /**
     * Looks up a single row. All caller keys are copied first, so extra keys reach the DAO; the
     * normalized keys then overwrite them. The table name keeps the module as given, while the
     * public-db test uses its trimmed lowercase form, so "HRM" yields
     * "{$publicdb}.HRM_multilangset".
     */
    @Override
    public MultilangsetBean queryCache(Map<String, String> params) {
        Map<String,Object> params_new = new HashMap<>();
        for (String key : params.keySet()) {
            params_new.put(key,params.get(key));
        }

        String tableName  = I18nUtil.null2String(checkModule(params.get("module")))+"_multilangset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        // Only these module names, or any name containing "bcw_", get the prefix; for example
        // "bcw" and "x_bcw_y" match, but "bcwx" does not.
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)||"basicserver".equals(tmpModule)||"bcw".equals(tmpModule)||tmpModule.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        params_new.put("tableName",tableName);
        params_new.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("langid",I18nUtil.null2String(params.get("langid")));
        params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));
        return multilangsetDao.queryCache(params_new);
    }

    /**
     * Uses the same normalization as queryCache but returns a list. langid is not overwritten
     * here, so it reaches the DAO exactly as the caller copied it in.
     */
    @Override
    public List<MultilangsetBean> querySet(Map<String, String> params) {
        Map<String,Object> params_new = new HashMap<>();
        for (String key : params.keySet()) {
            params_new.put(key,params.get(key));
        }

        String tableName  = I18nUtil.null2String(checkModule(params.get("module")))+"_multilangset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)||"basicserver".equals(tmpModule)||"bcw".equals(tmpModule)||tmpModule.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        params_new.put("tableName",tableName);
        params_new.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));

        return multilangsetDao.querySet(params_new);
    }

    /**
     * Unlike the other query methods, this writes the normalized keys straight into the caller's
     * map. The caller therefore sees tableName and the lowercased fields, and its target_ids list
     * is replaced by the last comma-joined batch string. Each element is parsed through
     * String.valueOf and Long.parseLong, so any element whose text is a long works, whatever its
     * runtime type.
     */
    @Override
    public List<MultilangsetBean> querySetByTargetIds(Map<String, Object> params) {

        String tableName  = I18nUtil.null2String(checkModule(params.get("module")))+"_multilangset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)||"basicserver".equals(tmpModule)||"bcw".equals(tmpModule)||tmpModule.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        params.put("tableName",tableName);
        params.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params.put("langid",I18nUtil.null2String(params.get("langid")));
        params.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        // Unchecked cast: the elements are not relied on to be Long, because each is reparsed
        // below.
        List<Long> target_ids = (List<Long>) params.get("target_ids");
        List<MultilangsetBean> rst = new ArrayList<>();
        // sb collects "id," pieces; the trailing comma is cut off before each DAO call.
        StringBuffer sb = new StringBuffer("");
        // 每999个id分批查询
        for(int i=0;i<target_ids.size();i++) {
            // Flushes after every 999 ids, before appending the current one. Trace for 2000 ids:
            // at i=999 the first 999 are queried, at i=1998 the next 999 (indices 999 to 1997) are
            // queried, and the code after the loop sends the last 2.
            if(i>0&&i%999==0){
                params.put("target_ids",sb.toString().substring(0,sb.toString().length()-1));
                List<MultilangsetBean> beans  = multilangsetDao.querySetByTargetIds(params);
                rst.addAll(beans);
                sb = new StringBuffer("");
                sb.append(Long.parseLong(String.valueOf((Object) target_ids.get(i)).trim())+",");
            }else {
                sb.append(Long.parseLong(String.valueOf((Object) target_ids.get(i)).trim())+",");
            }
        }
        // Sends the final partial batch. An empty target_ids list never enters the loop, skips
        // this call and returns an empty list without querying.
        if(!"".equals(sb.toString())){
            params.put("target_ids",sb.toString().substring(0,sb.toString().length()-1));
            List<MultilangsetBean> beans = multilangsetDao.querySetByTargetIds(params);
            rst.addAll(beans);
        }

        return rst;

    }

    /**
     * Upserts one value. It looks for an existing row with the same module, tablefield, langid,
     * tenant_key and target_id. If one exists, an empty fieldvalue deletes it and any other value
     * updates it; otherwise a row is inserted. Returns the DAO count for an update or insert, and
     * 0 after a delete.
     */
    @Override
    public int updateMultilangset(Map<String, String> params) {
        Map<String,Object> params_new = new HashMap<>();
        for (String key : params.keySet()) {
            params_new.put(key,params.get(key));
        }

        String tableName  = I18nUtil.null2String(checkModule(params.get("module")))+"_multilangset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)||"basicserver".equals(tmpModule)||"bcw".equals(tmpModule)||tmpModule.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        // 先查询是否存在
        Map<String,Object> query_params = new HashMap<>();

        query_params.put("tableName",tableName);
        query_params.put("module",I18nUtil.null2String(params.get("module")).toLowerCase());
        query_params.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        query_params.put("langid",I18nUtil.null2String(params.get("langid")));
        query_params.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        query_params.put("target_id",I18nUtil.getLongValue(params.get("target_id")));

        // query_params is kept apart from params_new so the lookup gets only the identity keys,
        // not the caller's extra ones.
        MultilangsetBean multilangsetBean = multilangsetDao.queryCache(query_params);
        int effects = 0;
        params_new.put("tableName",tableName);
        params_new.put("id",I18nUtil.getLongValue(params.get("id")));
        params_new.put("module",I18nUtil.null2String(params.get("module")).toLowerCase());
        params_new.put("creator",I18nUtil.getLongValue(params.get("creator")));
        params_new.put("modifier",I18nUtil.getLongValue(params.get("modifier")));
        params_new.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("fieldvalue",I18nUtil.null2String(params.get("fieldvalue")));
        params_new.put("langid",I18nUtil.null2String(params.get("langid")));
        // Both branches set the same four keys; the real choice is between delete, update and
        // insert.
        if(multilangsetBean!=null){
            params_new.put("create_time",I18nUtil.null2String(params.get("create_time")));
            params_new.put("update_time",I18nUtil.null2String(params.get("update_time")));
            params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));
            // 空串执行删除
            if("".equals(I18nUtil.null2String(params.get("fieldvalue")))) {
                multilangsetDao.delMultilangset(params_new);
            }else {
                effects = multilangsetDao.updateMultilangset(params_new);
            }
        }else {
            params_new.put("create_time",I18nUtil.null2String(params.get("create_time")));
            params_new.put("update_time",I18nUtil.null2String(params.get("update_time")));
            params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));
            // A missing row is inserted even when fieldvalue is empty; the empty-means-delete rule
            // applies only to existing rows.
            effects = multilangsetDao.insertMultilangset(params_new);
        }
        //删除相关的缓存
        multilangsetCache.delMultilangsetCache(
                I18nUtil.null2String(params.get("module")),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")),
                I18nUtil.null2String(params.get("target_id")));
        //按小写再删除一次缓存，处理大小写问题
        multilangsetCache.delMultilangsetCache(
                I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
                I18nUtil.null2String(params.get("target_id")));
        //刷新缓存
        multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
                I18nUtil.null2String(params.get("target_id")));

        // Before this, the cache entry is evicted twice, once with module and tenant_key as given
        // and once lowercased, so an entry cached under either spelling is gone before
        // selectMultilangsetCache reloads the lowercase key. effects reflects only the table
        // write.
        return effects;
    }

    /**
     * Batch form of updateMultilangset for one module and tenant. Each localeData entry supplies
     * targetId, tablefield and a tableData map from language id to value, and each language
     * becomes one insert, update or delete. All existence lookups run first, then up to three
     * batched DAO calls, then per-row cache eviction and reload.
     */
    @Override
    public void updateMultilangsetBatch(List<Map<String, Object>> localeData, String module, String tenant_key, Long empid) {

        List<Map<String, Object>> insertList = new ArrayList<>();
        List<Map<String, Object>> updateList = new ArrayList<>();
        List<Map<String, Object>> deleteList = new ArrayList<>();
        List<Map<String, String>> refreshCacheList = new ArrayList<>();
        // The table name is built from module before the next line lowercases it; the public-db
        // test and every row use the lowercased, trimmed module.
        String tableName = I18nUtil.null2String(checkModule(module)+"_multilangset");
        module = I18nUtil.null2String(module).toLowerCase().trim();
        if("hrm".equals(module)||"auth".equals(module)||"basicserver".equals(module)||"bcw".equals(module)||module.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        for (Map<String, Object> data : localeData) {

            String target_id = I18nUtil.null2String(data.get("targetId"));
            String tablefield = I18nUtil.null2String(data.get("tablefield")).toLowerCase();
            // tableData is round-tripped through fastjson to turn any map-like value into
            // Map<String,String>; for example {"7":"abc"} gives key "7" with value "abc".
            Map<String, String> tableData = JSON.parseObject(JSON.toJSONString(data.get("tableData")), new TypeReference<Map<String, String>>() {}, new Feature[0]);
            for (String langId : tableData.keySet()) {
                String fieldValue = tableData.get(langId);
                // A new id is generated for every language entry; every tempParam carries it,
                // though only the insert path needs it.
                Long id = IdGenerator.generate();
                // 先查询是否存在
                Map<String,Object> queryParam = new HashMap<>();
                queryParam.put("tableName",tableName);
                queryParam.put("module",module);
                queryParam.put("tablefield",tablefield);
                queryParam.put("langid",langId);
                // tenant_key is used as passed and not lowercased, unlike the single-row methods.
                queryParam.put("tenant_key",tenant_key);
                queryParam.put("target_id",target_id);
                MultilangsetBean multilangsetBean = multilangsetDao.queryCache(queryParam);

                Map<String, Object> tempParam = new HashMap<>();
                tempParam.put("tableName",tableName);
                tempParam.put("id",id);
                tempParam.put("module",module);
                tempParam.put("creator",empid);
                tempParam.put("modifier",empid);
                tempParam.put("tablefield",tablefield);
                tempParam.put("fieldvalue",fieldValue);
                tempParam.put("langid",langId);
                tempParam.put("create_time",I18nUtil.getDateTime());
                tempParam.put("update_time",I18nUtil.getDateTime());
                tempParam.put("tenant_key",tenant_key);
                tempParam.put("target_id",target_id);
                if(multilangsetBean!=null){
                    // 空串执行删除
                    if("".equals(fieldValue)) {
                        deleteList.add(tempParam);
                    }else {
                        updateList.add(tempParam);
                    }
                }else {
                    insertList.add(tempParam);
                }

                // Every processed language is queued for cache refresh, whichever list it joined.
                Map<String, String> tempCacheMap = new HashMap<>();
                tempCacheMap.put("tablefield", tablefield);
                tempCacheMap.put("langid", langId);
                tempCacheMap.put("target_id", target_id);
                refreshCacheList.add(tempCacheMap);
            }
        }
        // The writes run only after the loop, in the order insert, update, delete, so every
        // existence lookup sees the table as it was before this batch.
        if (insertList.size() > 0) {
            multilangsetDao.insertMultilangsetBatch(insertList, tableName);
        }
        if (updateList.size() > 0) {
            multilangsetDao.updateMultilangsetBatch(updateList);
        }
        if (deleteList.size() > 0) {
            multilangsetDao.delMultilangsetBatch(deleteList);
        }
        //删除相关的缓存
        for (Map<String, String> data : refreshCacheList) {
            // module is already lowercase here, so this eviction differs from the next one only in
            // tenant_key; the reload uses tenant_key as given.
            multilangsetCache.delMultilangsetCache(
                    module,
                    data.get("tablefield"),
                    data.get("langid"),
                    tenant_key,
                    data.get("target_id")
            );
            //按小写再删除一次缓存，处理大小写问题
            multilangsetCache.delMultilangsetCache(
                    module.toLowerCase(),
                    data.get("tablefield").toLowerCase(),
                    data.get("langid"),
                    tenant_key == null ? null : tenant_key.toLowerCase(),
                    data.get("target_id")
            );
            //刷新缓存
            multilangsetCache.selectMultilangsetCache(
                    module.toLowerCase(),
                    data.get("tablefield").toLowerCase(),
                    data.get("langid"),
                    tenant_key,
                    data.get("target_id")
            );
        }
    }

    /**
     * Deletes one value for the langid taken from the modifier id through
     * I18nLanguageUtil.getLangId, which overwrites any langid the caller sent. Returns without
     * doing anything when tenant_key is null or empty. tablefield and modifier must be present,
     * since toLowerCase and Long.parseLong are called on them directly.
     */
    @Override
    public void delMultilangset(Map<String, String> params) {
        Map<String,Object> params_new = new HashMap<>();
        for (String key : params.keySet()) {
            params_new.put(key,params.get(key));
        }
        String tenant_key = params.get("tenant_key");
        params_new.put("tenant_key",tenant_key);
        // This return comes before checkModule, so an invalid module with no tenant_key is not
        // rejected.
        if(tenant_key==null||"".equals(tenant_key)) {
            return;
        }
        String tableName  = I18nUtil.null2String(checkModule(params.get("module")))+"_multilangset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)||"basicserver".equals(tmpModule)||"bcw".equals(tmpModule)||tmpModule.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        params_new.put("tableName",tableName);
        String tablefield = params.get("tablefield").toLowerCase();
        params_new.put("tablefield",tablefield);
        String targetId = params.get("target_id");
        params_new.put("target_id",I18nUtil.getLongValue(targetId));
        String module = params.get("module");
        // The getLangId result is turned into a string with +"", and the same value keys both the
        // table delete and the cache calls.
        String langid = I18nLanguageUtil.getLangId(Long.parseLong(params.get("modifier")))+"";
        // 设置modifier
        params_new.put("modifier",I18nUtil.getLongValue(params.get("modifier")));
        params_new.put("langid",langid);
        multilangsetDao.delMultilangset(params_new);
        //删除相关的缓存
        multilangsetCache.delMultilangsetCache(I18nUtil.null2String(params.get("module")),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                langid,
                tenant_key,
                targetId);
        //按小写再删除一次缓存，处理大小写问题
        multilangsetCache.delMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                langid,
                tenant_key.toLowerCase(),
                targetId);
        //必须刷新缓存
        multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                langid,
                tenant_key.toLowerCase(),
                targetId);
    }

    /**
     * Works like delMultilangset but also writes fieldvalue: an empty value deletes the row and
     * any other value updates it. No insert call is made here.
     */
    @Override
    public void syncMultilangsetDefault(Map<String, String> params) {
        Map<String,Object> params_new = new HashMap<>();
        for (String key : params.keySet()) {
            params_new.put(key,params.get(key));
        }
        String tenant_key = params.get("tenant_key");
        params_new.put("tenant_key",tenant_key);
        if(tenant_key==null||"".equals(tenant_key)) {
            return;
        }
        String tableName  = I18nUtil.null2String(checkModule(params.get("module")))+"_multilangset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)||"basicserver".equals(tmpModule)||"bcw".equals(tmpModule)||tmpModule.contains("bcw_")) {
            tableName = "{$publicdb}."+tableName;
        }
        params_new.put("tableName",tableName);
        String tablefield = params.get("tablefield").toLowerCase();
        params_new.put("tablefield",tablefield);
        String target_id = params.get("target_id");
        params_new.put("target_id",I18nUtil.getLongValue(target_id));
        String module = params.get("module");
        String langid = I18nLanguageUtil.getLangId(Long.parseLong(params.get("modifier")))+"";
        // 设置modifier
        params_new.put("modifier",I18nUtil.getLongValue(params.get("modifier")));
        // 值含中文且langid不为9时，langid改为7
        if(I18nUtil.hasChinese(I18nUtil.null2String(params.get("fieldvalue")))&&!"9".equals(langid)) {
            // Chinese text is moved to langid 7 unless the derived langid is already 9. For
            // example, a derived langid "8" with value "中文" is written and cached under "7", while
            // "9" stays "9".
            langid = "7";
        }
        params_new.put("langid",langid);
        // 空串执行删除
        if("".equals(I18nUtil.null2String(params.get("fieldvalue")))) {
            // The cache calls below use the possibly adjusted langid, so they target the same
            // entry as this table write.
            multilangsetDao.delMultilangset(params_new);
        }else {
            params_new.put("fieldvalue",params.get("fieldvalue"));
            multilangsetDao.updateMultilangset(params_new);
        }
        //删除相关的缓存
        multilangsetCache.delMultilangsetCache(I18nUtil.null2String(module),
                I18nUtil.null2String(tablefield).toLowerCase(),
                langid,
                tenant_key,
                target_id);
        //按小写再删除一次缓存，处理大小写问题
        multilangsetCache.delMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
                I18nUtil.null2String(tablefield).toLowerCase(),
                langid,
                tenant_key.toLowerCase(),
                target_id);
        //必须刷新缓存
        multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
                I18nUtil.null2String(tablefield).toLowerCase(),
                langid,
                tenant_key.toLowerCase(),
                target_id);
    }

    /**
     * Loads one tenant's rows for a field and target from the module's table. Here only hrm and
     * auth get the "{$publicdb}." prefix, whereas the query and update methods also prefix the
     * basicserver and bcw modules. The field is lowercased and passed under the key tableField, so
     * a null tableField throws NullPointerException.
     */
    @Override
    public List<MultilangsetBean> selectCopyMulitiLangSet(String module, String tenantKey, String tableField, long targetId) {

        String tableName  = I18nUtil.null2String(checkModule(module))+"_multilangset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)) {
            tableName = "{$publicdb}."+tableName;
        }

        Map<String,Object> params = new HashMap<>();
        params.put("tableName",tableName);
        params.put("tenant_key",tenantKey);
        params.put("tableField",tableField.toLowerCase());
        params.put("target_id",targetId);
        return multilangsetDao.selectCopyMulitiLangSet(params);
    }

    /**
     * Copies the language rows of targetId onto newTargetId within the same module table, giving
     * each copy a new id and current timestamps. Returns newTargetId whether or not any row was
     * copied.
     */
    @Override
    public Long copyMultiLangSetSave(String module, String tenantKey, String tableField, long targetId,long newTargetId){

        String tableName  = I18nUtil.null2String(checkModule(module))+"_multilangset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();
        if("hrm".equals(tmpModule)||"auth".equals(tmpModule)) {
            tableName = "{$publicdb}."+tableName;
        }
        // tableField is lowercased here and again inside selectCopyMulitiLangSet; doing it twice
        // changes nothing.
        List<MultilangsetBean> sourceSets = selectCopyMulitiLangSet(module, tenantKey, tableField.toLowerCase(), targetId);
        //执行插入操作，把底库获取的数据更换target_id后 copy一份再插进去
        for(MultilangsetBean m : sourceSets){
            Map<String, Object> copyData = new HashMap<>();
            long id = IdGenerator.generate();
            copyData.put("id", id);
            copyData.put("tableName", tableName);
            copyData.put("create_time", I18nUtil.getDateTime());
            copyData.put("update_time", I18nUtil.getDateTime());
            // getEmployeeIdLong returns a Long that may be null when the context has no employee;
            // like deleteMultilangset, -1 is recorded then.
            long creator = TenantRpcContext.getEmployeeIdLong()==null?-1:TenantRpcContext.getEmployeeIdLong();
            copyData.put("creator",creator );
            copyData.put("tenant_key", tenantKey);
            int langid = m.getLangid();
            copyData.put("langid", langid);
            copyData.put("tablefield", tableField.toLowerCase());

            String fieldvalue = m.getFieldvalue();
            copyData.put("fieldvalue", fieldvalue);
            copyData.put("target_id", newTargetId);
            // Each copy is inserted on its own; no modifier is set and the cache is not touched.
            multilangsetDao.insertMultilangset(copyData);
        }
        return newTargetId;
    }

    /**
     * 根据目标ID删除多语言信息
     *
     * @param module 模块名称
     * @param targetid 目标id
     * @param tenantKey 用户所在的组织的id
     * @param tablefield 表字段名称
     * @return 始终返回true
     */
    @Override
    public boolean deleteMultilangset(String module, long targetid,String tenantKey,String tablefield) {
        // The keys here are targetid and tenantKey rather than target_id and tenant_key,
        // tablefield is passed without lowercasing, and only hrm and auth are prefixed.
        // update_time and modifier (the TenantRpcContext employee id, or -1 when absent) go to the
        // DAO, and no cache entry is evicted.
        Map<String,Object> params = new HashMap<>();
        String tableName = I18nUtil.null2String(checkModule(module))+"_multilangset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();
        if ("hrm".equals(tmpModule)||"auth".equals(tmpModule)){
            tableName="{$publicdb}."+tableName;
        }
        params.put("tableName",tableName);
        params.put("targetid",targetid);
        params.put("tenantKey",tenantKey);
        params.put("tablefield",tablefield);
        params.put("update_time", I18nUtil.getDateTime());
        params.put("modifier", TenantRpcContext.getEmployeeIdLong()==null?-1:TenantRpcContext.getEmployeeIdLong());
        multilangsetDao.deleteMultilangset(params);
        return true;
    }
    /**
     * 复制多语言集合---执行保存
     * 接口说明：执行保存
     *
     * @param sourceModule The source module.
     * @param sourceTableField The source table field.
     * @param sourceId The source ID.
     * @param targetModule  The target module.
     * @param targetTableField The target table field.
     * @param targetId The target ID(-1时为生成新的targetId).
     * @param tenantKey The tenants key.
     * @param creator The creator ID.
     * @return The target ID.
     */
    @Override
    public Long copyMultiLangSetSave(String sourceModule, String sourceTableField, long sourceId, String targetModule, String targetTableField, long targetId, String tenantKey, long creator) {
        // Source rows come from sourceModule's table under selectCopyMulitiLangSet's prefix rules;
        // targetModule only decides where the copies are written, so values can move across
        // modules and fields.
        List<MultilangsetBean> sourceMultiSetData = selectCopyMulitiLangSet(sourceModule, tenantKey, sourceTableField, sourceId);
        // -1 asks for a new target id, which is returned even when the source has no rows and
        // nothing is inserted.
        if (targetId == -1) {
            targetId = IdGenerator.generate();
            // 默认生成新id
        }
        // This public-db test ignores case but does not trim, so "Auth" gets the prefix;
        // checkModule has already rejected any name with spaces.
        String targetTbName = checkModule(targetModule) + "_multilangset";
        if ("hrm".equalsIgnoreCase(targetModule) || "auth".equalsIgnoreCase(targetModule)) {
            targetTbName = "{$publicdb}." + targetTbName;
        }
        for (MultilangsetBean item : sourceMultiSetData) {

            Map<String, Object> copyData = new HashMap<>();

            long id = IdGenerator.generate();
            copyData.put("id", id);
            copyData.put("tableName", targetTbName);
            copyData.put("create_time", I18nUtil.getDateTime());
            copyData.put("update_time", I18nUtil.getDateTime());
            copyData.put("creator",creator);
            copyData.put("tenant_key", tenantKey);
            copyData.put("langid", item.getLangid());
            copyData.put("tablefield", targetTableField.toLowerCase());
            copyData.put("fieldvalue", item.getFieldvalue());
            copyData.put("target_id", targetId);
            multilangsetDao.insertMultilangset(copyData);
        }


        return targetId;
    }
}
