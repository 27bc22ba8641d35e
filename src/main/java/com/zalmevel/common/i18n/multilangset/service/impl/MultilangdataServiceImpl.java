/*
 * Reads and writes translated field values for one module, language, tenant and target, and keeps
 * the multilangdata cache in step with each write. Every method first builds the table name from
 * the caller's module, adding the {$publicdb}. prefix for the shared modules. It then copies the
 * caller's map and overwrites the normalized keys before calling MultilangdataDao. Writes first
 * look up what already exists to choose between insert and update, and only after the database
 * call evict cache entries and then call selectMultilangdataCache. The batch method takes its
 * shared key from the first map and catches every exception, reporting failure as 0.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.multilangset.cache.MultilangdataCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MultilangdataServiceImpl implements MultilangdataService {

    private static final Logger logger = LoggerFactory.getLogger(MultilangdataServiceImpl.class);

    /**
     * Only letters, digits and underscores pass, and the empty string also matches because of the
     * star. TABLE_NAME_PATTERN also allows the literal {$publicdb}. prefix that the table-name
     * step below produces.
     */
    private static final Pattern MODULE_PATTERN = Pattern.compile("[A-Za-z0-9_]*");
    private static final Pattern TABLE_NAME_PATTERN = Pattern.compile("(\\{\\$publicdb\\}\\.)?[A-Za-z0-9_]*");

    @Autowired
    MultilangdataDao multilangdataDao;
    @Autowired
    MultilangdataCache multilangdataCache;

    /**
     * Throws IllegalArgumentException for any module that could not form a plain table name, such
     * as "a b" or "x;y", so such a value is never concatenated into the name the DAO receives;
     * otherwise it returns the module unchanged.
     */
    private static String checkModule(String module) {
        if (!MODULE_PATTERN.matcher(module).matches()) {
            throw new IllegalArgumentException("Invalid module: " + module);
        }
        return module;
    }

    /**
     * Unlike checkModule, a null table name passes because a batch map need not carry one. Any
     * other value is checked through its toString form: "{$publicdb}.hrm_multilangdata" passes,
     * while "a.b" throws.
     */
    private static void checkTableName(Object tableName) {
        if (tableName != null && !TABLE_NAME_PATTERN.matcher(tableName.toString()).matches()) {
            throw new IllegalArgumentException("Invalid table name: " + tableName);
        }
    }

    /**
     * Looks up the single row for one module, field, language, tenant and target. Caller keys are
     * copied first so that extra keys still reach the DAO, and the normalized keys then overwrite
     * them: field and tenant lowercased, target_id converted through getLongValue.
     */
    @Override
    public MultilangdataBean queryCache(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        // The suffix is added to the module as given, while the shared-module test uses a
        // lowercased, trimmed copy. For example, module "HRM" yields
        // "{$publicdb}.HRM_multilangdata".
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multilangdata";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        // Exactly hrm, auth, basicserver and bcw match, plus any module that contains bcw_
        // anywhere, such as "xbcw_test".
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        params_new.put("tableName", tableName);
        params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("langid", I18nUtil.null2String(params.get("langid")));
        params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
        return multilangdataDao.queryCache(params_new);
    }

    /**
     * Builds the same keys as queryCache but without langid, so the DAO receives a query across
     * all languages of the field and target.
     */
    @Override
    public List<MultilangdataBean> querySet(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multilangdata";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        params_new.put("tableName", tableName);
        params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
        return multilangdataDao.querySet(params_new);
    }

    /**
     * 更新单个语言的多语数据
     *
     * @param params 参数
     * @return 成功条数
     */
    @Override
    public int updateMultilangdata(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multilangdata";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }

        // A separate map holds only the lookup keys, so keys copied from the caller take no part
        // in the existence check.
        Map<String, Object> query_params = new HashMap<String, Object>();
        query_params.put("tableName", tableName);
        query_params.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
        query_params.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        query_params.put("langid", I18nUtil.null2String(params.get("langid")));
        query_params.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        query_params.put("target_id", I18nUtil.getLongValue(params.get("target_id")));

        // A non-null row for this exact key makes the write below an update, and null makes it an
        // insert. The method returns whatever count the chosen DAO call reports.
        MultilangdataBean multilangdataBean = multilangdataDao.queryCache(query_params);
        int effects = 0;
        params_new.put("tableName", tableName);
        params_new.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
        params_new.put("id", I18nUtil.null2String(params.get("id")));
        params_new.put("creator", I18nUtil.getLongValue(params.get("creator")));
        params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));
        params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
        params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
        params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("fieldvalue", I18nUtil.null2String(params.get("fieldvalue")));
        params_new.put("langid", I18nUtil.null2String(params.get("langid")));
        params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
        if (multilangdataBean != null) {
            effects = multilangdataDao.updateMultilangdata(params_new);
        } else {
            effects = multilangdataDao.insertMultilangdata(params_new);
        }
        // Eviction runs twice, once with the keys exactly as sent and once lowercased, so a module
        // given as "HRM" has both its "HRM" and its "hrm" entry removed. langid and target_id are
        // not lowercased in either call. Both evictions come before selectMultilangdataCache,
        // which gets the lowercased key.
        multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")),
                I18nUtil.null2String(params.get("tablefield")), I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")), I18nUtil.null2String(params.get("target_id")));
        multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(), I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(), I18nUtil.null2String(params.get("target_id")));
        multilangdataCache.selectMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(), I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(), I18nUtil.null2String(params.get("target_id")));
        return effects;
    }

    /**
     * 更新多个语言的多语数据
     *
     * @param paramss 多个语言,每个语言对应一个Map
     * @return 成功返回1,失败返回0
     */
    @Override
    public int updateMultilangdataBatch(List<Map<String, Object>> paramss) {
        // Starts at success. Any exception in the body, including a rejected table name or module,
        // resets it to 0 and is logged instead of being thrown to the caller.
        int rst = 1;
        try {
            // Every map is validated before any database call, so one bad tableName stops the
            // batch before anything is written.
            for (Map<String, Object> tmp : paramss) {
                checkTableName(tmp.get("tableName"));
            }
            Map<String, Object> params = new HashMap<String, Object>();
            // 只取第一条的公共参数
            for (Map<String, Object> tmp : paramss) {
                // The loop breaks after the first map, so module, field, tenant and target for the
                // existence query and the cache eviction come from that map alone; later maps are
                // not consulted for these keys. An empty list leaves params empty, so the toString
                // on target_id below throws and the method returns 0.
                String tableName = checkModule(I18nUtil.null2String(tmp.get("module"))) + "_multilangdata";
                String tmpModule = I18nUtil.null2String(tmp.get("module")).toLowerCase().trim();
                if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                        || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
                    tableName = "{$publicdb}." + tableName;
                }
                params.put("tableName", tableName);
                params.put("module", tmpModule);
                params.put("tablefield", I18nUtil.null2String(tmp.get("tablefield")).toLowerCase());
                params.put("langid", I18nUtil.null2String(tmp.get("langid")));
                params.put("tenant_key", I18nUtil.null2String(tmp.get("tenant_key")).toLowerCase());
                params.put("target_id", I18nUtil.getLongValue(tmp.get("target_id").toString()));
                break;
            }
            Map<String, Object> query_params = new HashMap<String, Object>();
            query_params.put("tableName", params.get("tableName"));
            query_params.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
            query_params.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            query_params.put("target_id", I18nUtil.getLongValue(params.get("target_id").toString()));
            // Queries every language stored for this field and target, which gives the langids
            // that already have a row.
            List<MultilangdataBean> multilangdataBean = multilangdataDao.querySet(query_params);
            // A null result sends the caller's maps unchanged to insertMultilangdataBatch. Any
            // list, even an empty one, takes this branch, and an empty list turns every map into
            // an insert.
            if (multilangdataBean != null && multilangdataBean.size() >= 0) {
                List<Map<String, Object>> paramss_update = new ArrayList<Map<String, Object>>();
                List<Map<String, Object>> paramss_insert = new ArrayList<Map<String, Object>>();
                List<Integer> update_langids = new ArrayList<Integer>();
                // Each input map whose langid equals a stored row's langid becomes an update. The
                // map is rebuilt with only the columns the DAO uses, taking tableName and module
                // from the map itself rather than the computed ones, with tenant and field
                // lowercased. Example: stored langids 7 and 8 with inputs 7 and 9 give one update,
                // for 7.
                for (MultilangdataBean bean : multilangdataBean) {
                    int langid = bean.getLangid();
                    for (Map<String, Object> tmp : paramss) {
                        int lang = I18nUtil.getIntValue(tmp.get("langid").toString());
                        if (lang == langid) {

                            Map<String, Object> update_params = new HashMap<String, Object>();
                            update_params.put("tableName", tmp.get("tableName"));
                            update_params.put("module", tmp.get("module"));
                            update_params.put("id", tmp.get("id"));
                            update_params.put("create_time", tmp.get("create_time"));
                            update_params.put("update_time", tmp.get("update_time"));
                            update_params.put("creator", tmp.get("creator"));
                            update_params.put("modifier", tmp.get("modifier"));
                            update_params.put("tenant_key", I18nUtil.null2String(tmp.get("tenant_key")).toLowerCase());
                            update_params.put("langid", tmp.get("langid"));
                            update_params.put("tablefield", I18nUtil.null2String(tmp.get("tablefield")).toLowerCase());
                            update_params.put("fieldvalue", tmp.get("fieldvalue"));
                            update_params.put("target_id", tmp.get("target_id"));
                            paramss_update.add(update_params);
                            update_langids.add(lang);
                        }
                    }
                }
                // Any input whose langid got no update becomes an insert; in the same example,
                // input 9 is inserted. Two inputs with the same langid and no stored row are both
                // inserted.
                for (Map<String, Object> tmp : paramss) {
                    int lang = I18nUtil.getIntValue(tmp.get("langid").toString());
                    if (!update_langids.contains(lang)) {
                        Map<String, Object> insert_params = new HashMap<String, Object>();
                        insert_params.put("tableName", tmp.get("tableName"));
                        insert_params.put("module", tmp.get("module"));
                        insert_params.put("id", tmp.get("id"));
                        insert_params.put("create_time", tmp.get("create_time"));
                        insert_params.put("update_time", tmp.get("update_time"));
                        insert_params.put("creator", tmp.get("creator"));
                        insert_params.put("modifier", tmp.get("modifier"));
                        insert_params.put("tenant_key", I18nUtil.null2String(tmp.get("tenant_key")).toLowerCase());
                        insert_params.put("langid", tmp.get("langid"));
                        insert_params.put("tablefield", I18nUtil.null2String(tmp.get("tablefield")).toLowerCase());
                        insert_params.put("fieldvalue", tmp.get("fieldvalue"));
                        insert_params.put("target_id", tmp.get("target_id"));
                        paramss_insert.add(insert_params);
                    }
                }
                // Inserts are sent before updates, and each DAO batch call is skipped when its
                // list is empty.
                if (paramss_insert.size() > 0) {
                    multilangdataDao.insertMultilangdataBatch(paramss_insert);
                }
                if (paramss_update.size() > 0) {
                    multilangdataDao.updateMultilangdataBatch(paramss_update);
                }

            } else {
                multilangdataDao.insertMultilangdataBatch(paramss);
            }
            // Evicts the entry for every configured language, not only the languages in the batch.
            // It uses the first map's lowercased, trimmed module, field, tenant and target, and
            // there is no raw-key eviction and no select call here.
            List<Language> allLangs = I18nLanguageUtil.getAllLangs();
            for (int i = 0; i < allLangs.size(); i++) {
                multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")),
                        I18nUtil.null2String(params.get("tablefield")),
                        I18nUtil.null2String(allLangs.get(i).getLangid()),
                        I18nUtil.null2String(params.get("tenant_key")),
                        I18nUtil.null2String(params.get("target_id")));
            }
        } catch (Exception e) {
            rst = 0;
            logger.error(e.getMessage(), e);
        }
        return rst;
    }

}
