/*
 * Stores and maintains per-language text values for a field of a record in a module-specific
 * <module>_multilineset table, and reads, writes, deletes and copies them through MultilangsetDao
 * while keeping MultilangsetMultilineCache in step. Each method first turns the module into a
 * table name: the module is validated against MODULE_NAME and, for a fixed set of shared modules,
 * qualified with the {$publicdb}. prefix. The method then builds a parameter map for the DAO.
 * Write paths look a row up by module, tablefield, langid, tenant_key and target_id, choose
 * between insert, update and delete, and only after the DAO write evict and re-query the cache for
 * the affected key. The copy methods read the rows of one target and insert them again under a new
 * target id.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangsetDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultilineService;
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
 * Spring bean whose only instance state is the two injected collaborators below, so concurrent
 * calls share no mutable fields of this class.
 */
@Component
public class MultilangsetMultilineServiceImpl implements MultilangsetMultilineService {

    private static final Logger logger = LoggerFactory.getLogger(MultilangsetMultilineServiceImpl.class);

    /**
     * The module is concatenated straight into a table name, and this pattern limits it to
     * letters, digits and underscores; the whole string must match, and the empty string also
     * matches.
     */
    private static final Pattern MODULE_NAME = Pattern.compile("[A-Za-z0-9_]*");

    /**
     * Returns the module unchanged when it matches and throws IllegalArgumentException otherwise;
     * callers always pass it through null2String or String.valueOf first, so it is never null
     * here.
     */
    private static String checkModuleName(String module) {
        if (!MODULE_NAME.matcher(module).matches()) {
            throw new IllegalArgumentException("Invalid module name: " + module);
        }
        return module;
    }

    /**
     * Shared by every method for reads and writes against the resolved table name.
     */
    @Autowired
    MultilangsetDao multilangsetDao;

    /**
     * Every write path evicts and then re-queries this cache after the DAO call.
     */
    @Autowired
    MultilangsetMultilineCache multilangsetCache;



    /**
     * Looks up a single row by table, lower-cased tablefield and tenant_key, langid as given and
     * target_id as a long; the write methods treat a null result as no existing row.
     */
    @Override
    public MultilangsetBean queryCache(Map<String,String> params) {

        // Starts from a copy of all caller entries, so extra keys also reach the DAO; the
        // normalised values put below overwrite the raw ones of the same name.
        Map<String,Object> params_new = new HashMap<>();
        for(String key : params.keySet()){
            params_new.put(key,params.get(key));
        }
        // The table name keeps the caller's casing, while the public-db test uses the trimmed
        // lower-cased form; for example, "HRM" passes the pattern and becomes
        // {$publicdb}.HRM_multilineset, and " hrm" throws because a space fails the pattern.
        String tableName = checkModuleName(I18nUtil.null2String(params.get("module"))) + "_multilineset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();

            // Modules hrm, auth, basicserver, bcw, or any module containing bcw_, use the table
            // qualified with {$publicdb}.; every other module uses the bare name. The same test is
            // repeated in each method, so a change to the set has to be made in all of them.
            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;//公共库
            }

        params_new.put("tableName",tableName);
        params_new.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("langid",I18nUtil.null2String(params.get("langid")));
        params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        // target_id is converted to a long here, whereas the batch path and
        // syncMultilangsetDefault pass it on as a String.
        params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));
        return multilangsetDao.queryCache(params_new);
    }

    /**
     * Same key as queryCache, but langid is neither normalised nor set, so any langid the caller
     * sent stays raw in the copied map and the DAO can return several rows.
     */
    @Override
    public List<MultilangsetBean> querySet(Map<String,String> params) {

        Map<String,Object> params_new = new HashMap<>();
        for(String key : params.keySet()){
            params_new.put(key,params.get(key));
        }
        String tableName = checkModuleName(I18nUtil.null2String(params.get("module"))) + "_multilineset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;//公共库
            }
        params_new.put("tableName",tableName);
        params_new.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));

        return multilangsetDao.querySet(params_new);
    }

    /**
     * 系统额外维护key-value局部信息
     */
    @Override
    public int updateMultilangset(Map<String,String> params){

        Map<String,Object> params_new = new HashMap<>();
        for(String key : params.keySet()){
            params_new.put(key,params.get(key));
        }
        String tableName = checkModuleName(I18nUtil.null2String(params.get("module"))) + "_multilineset";

        // Holds only the normalised key fields and is used solely for the existence check;
        // params_new carries the full row for the write.
        Map<String,Object> query_params = new HashMap<>();
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }
        query_params.put("tableName",tableName);
        query_params.put("module",I18nUtil.null2String(params.get("module")).toLowerCase());
        query_params.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        query_params.put("langid",I18nUtil.null2String(params.get("langid")));
        query_params.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        query_params.put("target_id",I18nUtil.getLongValue(params.get("target_id")));

        // The existence lookup runs before any write, and it decides whether the row is inserted,
        // updated or deleted.
        MultilangsetBean multilangsetBean = multilangsetDao.queryCache(query_params);
        // Stays 0 unless a row is inserted, so callers get 0 after an existing row is updated or
        // deleted.
        int effects = 0;
        params_new.put("tableName",tableName);
        // The caller supplies the row id, converted with getLongValue; the insert branch is the
        // only one that creates a row with it.
        params_new.put("id",I18nUtil.getLongValue(params.get("id")));
        params_new.put("module",I18nUtil.null2String(params.get("module")).toLowerCase());
        params_new.put("creator",I18nUtil.getLongValue(params.get("creator")));
        params_new.put("modifier",I18nUtil.getLongValue(params.get("modifier")));
        params_new.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("fieldvalue",I18nUtil.null2String(params.get("fieldvalue")));
        params_new.put("langid",I18nUtil.null2String(params.get("langid")));

        // For an existing row, an empty fieldvalue (null also counts as empty through null2String)
        // deletes the row, and any other value updates it. With no existing row the value is
        // inserted even when it is empty.
        if(multilangsetBean != null) {
            params_new.put("create_time",I18nUtil.null2String(params.get("create_time")));
            params_new.put("update_time",I18nUtil.null2String(params.get("update_time")));
            params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));
            // 已存在-更新
            if("".equals(I18nUtil.null2String(params.get("fieldvalue")))){
                multilangsetDao.delMultilangset(params_new);
            }else{
                multilangsetDao.updateMultilangset(params_new);
            }
        }else {
            params_new.put("create_time",I18nUtil.null2String(params.get("create_time")));
            params_new.put("update_time",I18nUtil.null2String(params.get("update_time")));
            params_new.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            params_new.put("target_id",I18nUtil.getLongValue(params.get("target_id")));
            // 未存在-新建
            effects = multilangsetDao.insertMultilangset(params_new);
        }

        // 刷新缓存
        multilangsetCache.delMultilangsetCache(
                I18nUtil.null2String(params.get("module")),
                I18nUtil.null2String(params.get("tablefield")),
                I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")),
                I18nUtil.null2String(params.get("target_id")));

        // Evicting under both the caller's casing and the lower-cased module, tablefield and
        // tenant_key drops an entry cached under either form; langid and target_id are the same in
        // both calls.
        multilangsetCache.delMultilangsetCache(
                I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
                I18nUtil.null2String(params.get("target_id")));

        // Comes after the DAO write and both evictions, and uses the lower-cased key, the same
        // form that queryCache normalises lookups to.
        multilangsetCache.selectMultilangsetCache(
                I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
                I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
                I18nUtil.null2String(params.get("target_id")));

        return effects;
    }

    @Override
    public void updateMultilinesetBatch(List<Map<String, Object>> localeData, String module, String tenant_key, Long empid) {
        List<Map<String,Object>> insertList = new ArrayList<>();
        List<Map<String,Object>> updateList = new ArrayList<>();
        List<Map<String,Object>> deleteList = new ArrayList<>();
        List<Map<String,String>> refreshCacheList = new ArrayList<>();
        // String.valueOf turns a null module into the text "null", which passes checkModuleName;
        // the table name keeps the caller's casing, and the public-db test below uses the lowered
        // module.
        String tableName = I18nUtil.null2String(checkModuleName(String.valueOf(module)) + "_multilineset");
        Map<String, Object> tempParam;
        Map<String, String> tempCacheMap;
        // Module is lowercased from here on, so both evictions below use the same module.
        // tenant_key is stored as given here, unlike in updateMultilangset; only the second
        // eviction below lowercases it.
        module = I18nUtil.null2String(module).toLowerCase().trim();

            if("hrm".equals(module) || //人力资源 hrm
                    "auth".equals(module) || //组织架构
                    "basicserver".equals(module) || "bcw".equals(module) || module.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }

        // The chunks of 1000 only shape the iteration: the insert, update and delete lists gather
        // entries from every chunk and are written once after the loops.
        List<List<Map<String,Object>>> localeDataList = I18nUtil.splitList(localeData, 1000);
        for(List<Map<String,Object>> item : localeDataList){
            for(Map<String,Object> data : item){
                String target_id = I18nUtil.null2String(data.get("targetId"));
                String tablefield = I18nUtil.null2String(data.get("tablefield")).toLowerCase();
                // tableData is round-tripped through JSON into a map from language id to text; for
                // example, {"1":"A","2":""} yields two entries for this field and target, one with
                // text and one empty.
                Map<String,String> tableData = JSON.parseObject(JSON.toJSONString(data.get("tableData")),new TypeReference<Map<String,String>>(){});
                for(String langId : tableData.keySet()){
                    String fieldValue = tableData.get(langId);
                    // A fresh id is drawn for every language entry and carried in all three lists;
                    // only the insert list creates rows with it.
                    Long id = IdGenerator.generate();

                    Map<String,Object> queryParam = new HashMap<>();
                    queryParam.put("tableName",tableName);
                    queryParam.put("module",module);
                    queryParam.put("tablefield",tablefield);
                    queryParam.put("langid",langId);
                    queryParam.put("tenant_key",tenant_key);
                    queryParam.put("target_id",target_id);
                    // One existence lookup per language entry; for example, 2 data items with 3
                    // languages each make 6 lookups and add 6 entries to refreshCacheList.
                    MultilangsetBean multilangsetBean = multilangsetDao.queryCache(queryParam);
                    tempParam = new HashMap<>();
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
                    // Same rule as updateMultilangset: an existing row with empty text is deleted,
                    // an existing row with other text is updated, and a missing row is inserted.
                    if(null!=multilangsetBean){
                        if("".equals(fieldValue)){
                           deleteList.add(tempParam);
                        }else{
                           updateList.add(tempParam);
                        }
                    }else{
                       insertList.add(tempParam);
                    }
                    tempCacheMap = new HashMap<>();
                    tempCacheMap.put("tablefield",tablefield);
                    tempCacheMap.put("langid",langId);
                    tempCacheMap.put("target_id",target_id);
                    refreshCacheList.add(tempCacheMap);
                }
            }
        }
        // Inserts run first, then updates, then deletes, each as a single batch call and only when
        // its list is non-empty; the insert batch also receives the table name as a separate
        // argument.
        if(insertList.size()>0){
            multilangsetDao.insertMultilangsetBatch(insertList, tableName);
            insertList.clear();
        }
        if(updateList.size()>0){
            multilangsetDao.updateMultilangsetBatch(updateList);
            updateList.clear();
        }
        if(deleteList.size()>0){
            multilangsetDao.delMultilangsetBatch(deleteList);
            deleteList.clear();
        }
        // The cache is refreshed only after all batch writes, once per language entry; module and
        // tablefield are already lower-cased, so the two evictions differ only in the casing of
        // tenant_key.
        for(Map<String,String> data : refreshCacheList){
            multilangsetCache.delMultilangsetCache(
                    module,data.get("tablefield").toLowerCase(),data.get("langid"),
                    tenant_key,data.get("target_id"));

            multilangsetCache.delMultilangsetCache(
                    module.toLowerCase(),data.get("tablefield").toLowerCase(),data.get("langid"),
                    tenant_key == null ? null : tenant_key.toLowerCase(),data.get("target_id"));

            // Unlike the single-row paths, the re-query here passes tenant_key as given rather
            // than lower-cased.
            multilangsetCache.selectMultilangsetCache(
                    module.toLowerCase(),data.get("tablefield").toLowerCase(),data.get("langid"),
                    tenant_key,data.get("target_id"));
        }
        refreshCacheList.clear();



    }

    @Override
    public void delMultilangset(Map<String,String> params) {

        Map<String,Object> params_new = new HashMap<>();
        for(String key : params.keySet()){
            params_new.put(key,params.get(key));
        }
        // Returns before any delete or cache call when tenant_key is null or empty.
        String tenant_key = params.get("tenant_key");
        if(null == tenant_key || "".equals(tenant_key)){
            return;
        }
        String tableName = checkModuleName(I18nUtil.null2String(params.get("module"))) + "_multilineset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }

        params_new.put("tableName",tableName);
        String tablefield = params.get("tablefield");
        // tablefield reaches the DAO as given, not lower-cased as in updateMultilangset; it is
        // lower-cased only for the second eviction and the re-query.
        params_new.put("tablefield",tablefield);
        String targetId = params.get("target_id");
        params_new.put("target_id",I18nUtil.getLongValue(targetId));

        String module = params.get("module");
        // langid is taken from the modifier's current language and replaces any langid the caller
        // sent; Long.parseLong throws NumberFormatException for a missing or non-numeric modifier
        // before anything is deleted.
        String langid = I18nLanguageUtil.getLangId(Long.parseLong(params.get("modifier")))+"";//用户当前语言

        params_new.put("modifier",I18nUtil.getLongValue(params.get("modifier")));
        params_new.put("langid",langid);

        // Removes only the row for the modifier's language; rows in other languages for the same
        // target remain.
        multilangsetDao.delMultilangset(params_new);

        multilangsetCache.delMultilangsetCache(
                module,
                tablefield,
                I18nUtil.null2String(langid),
                tenant_key,
                targetId);

        multilangsetCache.delMultilangsetCache(
                I18nUtil.null2String(module).toLowerCase(),
                I18nUtil.null2String(tablefield).toLowerCase(),
                I18nUtil.null2String(langid),
                tenant_key.toLowerCase(),
                targetId);

        multilangsetCache.selectMultilangsetCache(
                I18nUtil.null2String(module).toLowerCase(),
                I18nUtil.null2String(tablefield).toLowerCase(),
                I18nUtil.null2String(langid),
                tenant_key.toLowerCase(),
                targetId);

    }

    @Override
    public void syncMultilangsetDefault(Map<String, String> params) {
        Map<String,Object> params_new = new HashMap<>();
        for(String key : params.keySet()){
            params_new.put(key,params.get(key));
        }
        // tenant_key is copied into the map before the check, and a null or empty value returns
        // without any write or cache call.
        String tenant_key = params.get("tenant_key");
        params_new.put("tenant_key",tenant_key);
        if(null == tenant_key || "".equals(tenant_key)){
            return;
        }



        String tableName = checkModuleName(I18nUtil.null2String(params.get("module"))) + "_multilineset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }

        params_new.put("tableName",tableName);
        String tablefield = params.get("tablefield");
        params_new.put("tablefield",tablefield);
        String target_id = params.get("target_id");
        // target_id goes to the DAO as the raw String, unlike delMultilangset, which converts it
        // to a long.
        params_new.put("target_id",target_id);

        String module = params.get("module");
        String langid = I18nLanguageUtil.getLangId(Long.parseLong(params.get("modifier")))+"";//用户当前语言

        params_new.put("modifier",I18nUtil.getLongValue(params.get("modifier")));

        // When the value contains Chinese text and the modifier's language id is anything other
        // than 9, the row is written under language id 7; for example, modifier language 8 with a
        // Chinese value writes langid 7, and 9 stays 9.
        if(I18nUtil.hasChinese(I18nUtil.null2String(params.get("fieldvalue"))) && !"9".equals(langid)){
            langid = "7";
        }

        params_new.put("langid",langid);
        // 值为空-删除，否则更新
        if("".equals(I18nUtil.null2String(params.get("fieldvalue")))){
            multilangsetDao.delMultilangset(params_new);
        }else{
            params_new.put("fieldvalue",params.get("fieldvalue"));
            // No existence lookup or insert branch here, unlike updateMultilangset: a non-empty
            // value always goes to updateMultilangset.
            multilangsetDao.updateMultilangset(params_new);
        }

        // The evictions and the re-query use the langid after the Chinese-text adjustment, so they
        // target the same row that was written.
        multilangsetCache.delMultilangsetCache(
                module,
                tablefield,
                langid,
                tenant_key,
                target_id);

        multilangsetCache.delMultilangsetCache(
                I18nUtil.null2String(module).toLowerCase(),
                I18nUtil.null2String(tablefield).toLowerCase(),
                langid,
                tenant_key.toLowerCase(),
                target_id);

        multilangsetCache.selectMultilangsetCache(
                I18nUtil.null2String(module).toLowerCase(),
                I18nUtil.null2String(tablefield).toLowerCase(),
                langid,
                tenant_key.toLowerCase(),
                target_id);


    }

    /**
    * <p>
    *     用于自定义字段复制，多语言表也复制一定产生新的目标id
    * </p>
    * @param module
    * @param tenantKey
    * @param tableField
    * @param targetId
    * @param newTargetId
    * @return java.lang.Long
    */
    @Override
    public Long copyMultiLinesSave(String module,String tenantKey, String tableField, long targetId, long newTargetId) {

        // Copies rows into the source tenant, with the creator taken from the RPC context.
        String tableName = checkModuleName(I18nUtil.null2String(module)) + "_multilineset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }


        // Source rows are read with the source tenantKey and targetId. Each row becomes a new row
        // with a fresh id, the same langid and fieldvalue, the given tableField and newTargetId.
        // Nothing is inserted when the source set is empty, and newTargetId is returned as passed.
        List<MultilangsetBean> sourceSets = selectCopyMultiLinesSet(module,tenantKey, tableField, targetId);
        for (MultilangsetBean m: sourceSets) {
            Map<String, Object> copyData = new HashMap<>();
            long id = IdGenerator.generate();
            copyData.put("id", id);
            copyData.put("tableName", tableName);
            copyData.put("create_time", I18nUtil.getDateTime());
            copyData.put("update_time", I18nUtil.getDateTime());
            // Creator is the employee id from TenantRpcContext, or -1 when the context holds none.
            long creator = TenantRpcContext.getEmployeeIdLong()==null?-1:TenantRpcContext.getEmployeeIdLong();

            copyData.put("creator", creator);
            // The copy keeps the source tenant, so only the target id changes.
            copyData.put("tenant_key", tenantKey);
            int langid = m.getLangid();
            copyData.put("langid", langid);
            copyData.put("tablefield", tableField);
            String fieldvalue = m.getFieldvalue();
            copyData.put("fieldvalue", fieldvalue);
            copyData.put("target_id", newTargetId);
            multilangsetDao.insertMultilangset(copyData);
        }
        return newTargetId;
    }

    /**
    * <p>
    *     用于自定义字段复制，多语言表也复制一定产生新的目标id
    * </p>
    * @param module
    * @param tenantKey
    * @param tableField
    * @param targetId
    * @param newTargetId
    * @param newTk
    * @return java.lang.Long
    */
    @Override
    public Long copyMultiLinesSave(String module,String tenantKey, String tableField, long targetId, long newTargetId, String newTk) {

        // Variant that reads from tenantKey but writes the copies under newTk, with the creator
        // again taken from the RPC context.
        String tableName = checkModuleName(I18nUtil.null2String(module)) + "_multilineset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }

        List<MultilangsetBean> sourceSets = selectCopyMultiLinesSet(module,tenantKey, tableField, targetId);
        for (MultilangsetBean m: sourceSets) {
            Map<String, Object> copyData = new HashMap<>();
            long id = IdGenerator.generate();
            copyData.put("id", id);
            copyData.put("tableName", tableName);
            copyData.put("create_time", I18nUtil.getDateTime());
            copyData.put("update_time", I18nUtil.getDateTime());
            long creator = TenantRpcContext.getEmployeeIdLong()==null?-1:TenantRpcContext.getEmployeeIdLong();
            copyData.put("creator", creator);
            // Rows are read from tenantKey and written under newTk, so this overload copies a
            // target's texts into another tenant.
            copyData.put("tenant_key", newTk);
            int langid = m.getLangid();
            copyData.put("langid", langid);
            copyData.put("tablefield", tableField);
            String fieldvalue = m.getFieldvalue();
            copyData.put("fieldvalue", fieldvalue);
            copyData.put("target_id", newTargetId);
            multilangsetDao.insertMultilangset(copyData);
        }
        return newTargetId;
    }

    /**
     * <p>
     * 用于自定义字段复制，多语言表也复制一定产生新的目标id
     * </p>
     *
     * @param module
     * @param tenantKey
     * @param tableField
     * @param targetId
     * @param newTargetId
     * @param newTk
     * @param empId
     * @return java.lang.Long
     */
    @Override
    public Long copyMultiLinesSave(String module, String tenantKey, String tableField, long targetId, long newTargetId, String newTk, long empId) {
        // Variant that writes under newTk and records the explicit empId as creator instead of
        // consulting the RPC context.
        String tableName = checkModuleName(I18nUtil.null2String(module)) + "_multilineset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }

        List<MultilangsetBean> sourceSets = selectCopyMultiLinesSet(module, tenantKey, tableField, targetId);
        for (MultilangsetBean m : sourceSets) {
            Map<String, Object> copyData = new HashMap<>();
            long id = IdGenerator.generate();
            copyData.put("id", id);
            copyData.put("tableName", tableName);
            copyData.put("create_time", I18nUtil.getDateTime());
            copyData.put("update_time", I18nUtil.getDateTime());
            // The creator comes from the argument, so this overload does not depend on an RPC
            // context being present.
            copyData.put("creator", empId);
            copyData.put("tenant_key", newTk);
            int langid = m.getLangid();
            copyData.put("langid", langid);
            copyData.put("tablefield", tableField);
            String fieldvalue = m.getFieldvalue();
            copyData.put("fieldvalue", fieldvalue);
            copyData.put("target_id", newTargetId);
            multilangsetDao.insertMultilangset(copyData);
        }
        return newTargetId;
    }

    /**
     * 用于自定义字段复制，多语言表也复制一定产生新的目标id
     * @param module 模块
     * @param tenantKey 租户key
     * @param tableField 字段信息
     * @param targetId 原目标id
     * @param newTargetId 新目标id
     * @param empId 员工id
     * @return java.lang.Long
     */
    @Override
    public Long copyMultiLinesSave(String module, String tenantKey, String tableField, long targetId, long newTargetId, long empId) {
        // Variant that keeps the source tenant and records the explicit empId as creator.
        String tableName = checkModuleName(I18nUtil.null2String(module)) + "_multilineset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();
            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }

        List<MultilangsetBean> sourceSets = selectCopyMultiLinesSet(module, tenantKey, tableField, targetId);
        for (MultilangsetBean m : sourceSets) {
            Map<String, Object> copyData = new HashMap<>();
            long id = IdGenerator.generate();
            copyData.put("id", id);
            copyData.put("tableName", tableName);
            copyData.put("create_time", I18nUtil.getDateTime());
            copyData.put("update_time", I18nUtil.getDateTime());
            copyData.put("creator", empId);
            // Writes under the same tenantKey it reads from, so the copies stay in the source
            // tenant.
            copyData.put("tenant_key", tenantKey);
            int langid = m.getLangid();
            copyData.put("langid", langid);
            copyData.put("tablefield", tableField);
            String fieldvalue = m.getFieldvalue();
            copyData.put("fieldvalue", fieldvalue);
            copyData.put("target_id", newTargetId);
            multilangsetDao.insertMultilangset(copyData);
        }
        return newTargetId;
    }

    @Override
    public List<MultilangsetBean> selectCopyMultiLinesSet(String module, String tenantKey, String tableField, long targetId) {
        // Serves every copyMultiLinesSave overload as the source read.
        String tableName = checkModuleName(I18nUtil.null2String(module)) + "_multilineset";
        String tmpModule = I18nUtil.null2String(module).toLowerCase().trim();
            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }
        // Passes the field under the key tableField, in camel case, not the tablefield key used by
        // the other queries; tenantKey and tableField are not lower-cased here.
        Map<String, Object> params = new HashMap<>();
        params.put("tableName", tableName);
        params.put("tenant_key", tenantKey);
        params.put("tableField", tableField);
        params.put("target_id", targetId);

        return multilangsetDao.selectCopyMulitiLangSet(params);
    }
    /**
     * Fetches rows for many target ids at once, querying in groups of at most 999 and
     * concatenating the results in id order.
     */
    @Override
    public List<MultilangsetBean> querySetByTargetIds(Map<String,Object> params) {
        String tableName = checkModuleName(I18nUtil.null2String(params.get("module"))) + "_multilineset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();

            if("hrm".equals(tmpModule) || //人力资源 hrm
                    "auth".equals(tmpModule) || //组织架构
                    "basicserver".equals(tmpModule) || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")
            ) {
                tableName = "{$publicdb}." + tableName;
            }
        // Writes into the caller's own map: tableName and the normalised fields are added, and
        // target_ids is later replaced by a comma-joined String, so the map cannot be passed in
        // again unchanged.
        params.put("tableName",tableName);
        params.put("tablefield",I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params.put("langid",I18nUtil.null2String(params.get("langid")));
        params.put("tenant_key",I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        // The target_ids entry must be a List of Long; the cast is unchecked, and a missing entry
        // fails at size().
        List<Long> target_ids = (List<Long>) params.get("target_ids");
        List<MultilangsetBean> beans;
        List<MultilangsetBean> rst =  new ArrayList<>();
        StringBuffer sb = new StringBuffer("");
        // 每999个id查询一次
        for(int i=0;i<target_ids.size();i++){
            // A group is flushed before appending index 999, 1998 and so on; for example, 2000 ids
            // give queries of 999, 999 and then 2 ids, and the trailing comma is cut off each
            // time.
            if(i>0&&i % 999 ==0){
                params.put("target_ids",sb.toString().substring(0,sb.toString().length()-1));
                beans = multilangsetDao.querySetByTargetIds(params);
                rst.addAll(beans);
                sb = new StringBuffer("");
            }
            sb.append(target_ids.get(i)+",");
        }
        // An empty id list never reaches the DAO, and the method returns an empty list.
        if(!"".equals(sb.toString())){
            params.put("target_ids",sb.toString().substring(0,sb.toString().length()-1));
            beans = multilangsetDao.querySetByTargetIds(params);
            rst.addAll(beans);
        }
        return rst;
    }
}
