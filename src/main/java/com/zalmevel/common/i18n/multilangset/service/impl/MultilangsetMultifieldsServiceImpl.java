/*
 * Maintains multi-field language settings for a module in its _multifieldsset table and keeps
 * MultilangsetMultifieldsCache in step with each write. Each method builds the table name from the
 * module, adding the {$publicdb}. prefix for the shared modules. It then copies the caller's map
 * and overwrites the normalized keys before calling MultilangsetDao. An empty fieldvalue turns a
 * write into a delete, both in the single-language update and in the default-language sync. After
 * each write the cache is evicted under the raw and the lowercased key, and
 * selectMultilangsetCache is then called with the lowercased key.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultifieldsCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangsetDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultifieldsService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MultilangsetMultifieldsServiceImpl implements MultilangsetMultifieldsService {

    private static final Logger logger = LoggerFactory.getLogger(MultilangsetMultifieldsServiceImpl.class);

    /**
     * Same module rule as the data service: letters, digits and underscores, with the empty string
     * included.
     */
    private static final Pattern MODULE_PATTERN = Pattern.compile("[A-Za-z0-9_]*");

    @Autowired
    MultilangsetDao multilangsetDao;
    @Autowired
    MultilangsetMultifieldsCache multilangsetCache;

    /**
     * Throws IllegalArgumentException for any module outside MODULE_PATTERN before it is
     * concatenated into a table name; otherwise it returns the module unchanged.
     */
    private static String checkModule(String module) {
        if (!MODULE_PATTERN.matcher(module).matches()) {
            throw new IllegalArgumentException("Invalid module: " + module);
        }
        return module;
    }

    /**
     * Looks up one setting row keyed by the module table, lowercased field and tenant, langid and
     * target_id as a long. Caller keys are copied first, and the normalized keys then overwrite
     * them.
     */
    @Override
    public MultilangsetBean queryCache(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        // Example: module "auth" gives "{$publicdb}.auth_multifieldsset" and module "crm" gives
        // "crm_multifieldsset". The shared-module test lowercases and trims the module, while the
        // suffix is added to the module as given.
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multifieldsset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        params_new.put("tableName", tableName);
        params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("langid", I18nUtil.null2String(params.get("langid")));
        params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
        return multilangsetDao.queryCache(params_new);
    }

    /**
     * Leaves out langid, so the DAO receives a query over every language of the field and target.
     */
    @Override
    public List<MultilangsetBean> querySet(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multifieldsset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        params_new.put("tableName", tableName);
        params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
        return multilangsetDao.querySet(params_new);
    }

    /**
     * 更新单个语言的多语设置
     *
     * @param params 参数
     * @return 新增条数,更新或删除时为0
     */
    @Override
    public int updateMultilangset(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multifieldsset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        // Only these lookup keys decide whether a row exists for this exact module, field,
        // language, tenant and target.
        Map<String, Object> query_params = new HashMap<String, Object>();
        query_params.put("tableName", tableName);
        query_params.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
        query_params.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        query_params.put("langid", I18nUtil.null2String(params.get("langid")));
        query_params.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
        query_params.put("target_id", I18nUtil.getLongValue(params.get("target_id")));

        MultilangsetBean multilangsetBean = multilangsetDao.queryCache(query_params);
        int effects = 0;


        params_new.put("tableName", tableName);
        // id is converted to a long here, whereas the data service passes it as a string.
        params_new.put("id", I18nUtil.getLongValue(params.get("id")));
        params_new.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
        params_new.put("creator", I18nUtil.getLongValue(params.get("creator")));
        params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));
        params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
        params_new.put("fieldvalue", I18nUtil.null2String(params.get("fieldvalue")));
        params_new.put("langid", I18nUtil.null2String(params.get("langid")));
        // When a row exists, an empty fieldvalue deletes it and any other value updates it.
        // Neither count is kept, so the method returns 0 in both cases, and only the insert path
        // sets effects.
        if (multilangsetBean != null) {
            params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
            params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
            params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
            if ("".equals(I18nUtil.null2String(params.get("fieldvalue")))) {
                // The caller's raw value, which may be null, replaces the normalized empty string
                // before the delete.
                params_new.put("fieldvalue", params.get("fieldvalue"));
                multilangsetDao.delMultilangset(params_new);
            } else {
                multilangsetDao.updateMultilangset(params_new);
            }
        } else {
            params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
            params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
            params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
            params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
            effects = multilangsetDao.insertMultilangset(params_new);
        }
        // Evicts under the caller's exact keys and again under the lowercased keys, for example
        // "HRM"/"Name" and then "hrm"/"name", before calling selectMultilangsetCache with the
        // lowercased key.
        multilangsetCache.delMultilangsetCache(I18nUtil.null2String(params.get("module")),
                I18nUtil.null2String(params.get("tablefield")), I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")), I18nUtil.null2String(params.get("target_id")));
        multilangsetCache.delMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(), I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(), I18nUtil.null2String(params.get("target_id")));
        multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
                I18nUtil.null2String(params.get("tablefield")).toLowerCase(), I18nUtil.null2String(params.get("langid")),
                I18nUtil.null2String(params.get("tenant_key")).toLowerCase(), I18nUtil.null2String(params.get("target_id")));
        return effects;
    }

    /**
     * 删除多语设置
     *
     * @param params 参数
     */
    @Override
    public void delMultilangset(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        String tenant_key = params.get("tenant_key");
        params_new.put("tenant_key", tenant_key);
        // Without a tenant_key the method returns before any delete or cache call, and a missing
        // key is treated the same as an empty one.
        if (tenant_key == null || "".equals(tenant_key)) {
            return;
        }
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multifieldsset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        params_new.put("tableName", tableName);
        // Unlike the update path, tablefield and module are passed as given, not lowercased. No
        // langid is set here, so only a langid copied from the caller narrows the delete.
        String tablefield = params.get("tablefield");
        params_new.put("tablefield", tablefield);
        String target_id = params.get("target_id");
        params_new.put("target_id", I18nUtil.getLongValue(target_id));
        String module = params.get("module");
        params_new.put("module", module);
        multilangsetDao.delMultilangset(params_new);

        // 清缓存
        List<Language> langs = I18nLanguageUtil.getAllLangs();
        for (Language lang : langs) {
            // Because the delete is not limited to one language, the cache is cleared for every
            // configured language, each with the raw keys, then the lowercased keys, then a select
            // call.
            multilangsetCache.delMultilangsetCache(module, tablefield, lang.getLangid() + "", tenant_key, target_id);
            multilangsetCache.delMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
                    I18nUtil.null2String(tablefield).toLowerCase(), lang.getLangid() + "", tenant_key.toLowerCase(), target_id);
            multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
                    I18nUtil.null2String(tablefield).toLowerCase(), lang.getLangid() + "", tenant_key.toLowerCase(), target_id);
        }
    }

    /**
     * 更新默认模式语言下的多语设置
     *
     * @param params 参数
     */
    @Override
    public void syncMultilangsetDefault(Map<String, String> params) {
        Map<String, Object> params_new = new HashMap<String, Object>();
        for (String key : params.keySet()) {
            params_new.put(key, params.get(key));
        }
        String tenant_key = params.get("tenant_key");
        params_new.put("tenant_key", tenant_key);
        // As in the delete method, a missing or empty tenant_key ends the call before any database
        // or cache work.
        if (tenant_key == null || "".equals(tenant_key)) {
            return;
        }
        String tableName = checkModule(I18nUtil.null2String(params.get("module"))) + "_multifieldsset";
        String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
        if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
                || "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {// 公共模块
            tableName = "{$publicdb}." + tableName;
        }
        params_new.put("tableName", tableName);
        String tablefield = params.get("tablefield");
        params_new.put("tablefield", tablefield);
        String target_id = params.get("target_id");
        params_new.put("target_id", I18nUtil.getLongValue(target_id));
        String module = params.get("module");
        params_new.put("module", module);
        // The tenant's active languages are read from the activeLangs entry of the returned map.
        // An empty list means nothing is written or evicted.
        Map<String, ?> langsMap = I18nLanguageUtil.getActiveLangsInfo(tenant_key);
        List<Language> langs = (List<Language>) langsMap.get("activeLangs");
        // 只处理第一个启用的语言
        for (Language lang : langs) {
            // The first active language's id is stored as a string, so it can be compared with "9"
            // and cast back to String for the cache calls below.
            params_new.put("langid", lang.getLangid() + "");
            // 源值含中文且语言不是9时, 改用langid 7
            if (I18nUtil.hasChinese(I18nUtil.null2String(params.get("fieldvalue"))) && !"9".equals(lang.getLangid() + "")) {
                // Example: Chinese text with first active language 8 is written under langid 7,
                // while with first language 9 it stays 9.
                params_new.put("langid", "7");
            }
            // An empty value deletes the row for the chosen language, and any other value calls
            // updateMultilangset. There is no existence check and no insert call here, unlike
            // updateMultilangset.
            if ("".equals(I18nUtil.null2String(params.get("fieldvalue")))) {
                multilangsetDao.delMultilangset(params_new);
            } else {
                params_new.put("fieldvalue", params.get("fieldvalue"));
                multilangsetDao.updateMultilangset(params_new);
            }

            // Eviction uses the effective langid, so after the switch to 7 it is the langid 7
            // entry that is cleared, not the entry of the first active language.
            multilangsetCache.delMultilangsetCache(module, tablefield, (String) params_new.get("langid"), tenant_key, target_id);
            multilangsetCache.delMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
                    I18nUtil.null2String(tablefield).toLowerCase(), (String) params_new.get("langid"), tenant_key.toLowerCase(), target_id);
            multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
                    I18nUtil.null2String(tablefield).toLowerCase(), (String) params_new.get("langid"), tenant_key.toLowerCase(), target_id);
            break;
        }
    }

}
