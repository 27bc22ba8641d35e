/*
 * Reads and writes translation rows in a per-module table named after the module plus
 * "_multilinedata", using the shared MultilangdataDao and MultilangdataMultilineCache. Each method
 * copies the caller's string map, checks the module, builds the table name and then overwrites
 * chosen keys with normalised values. On update, a lookup by field, language, tenant and target
 * decides between updating and inserting, and the cache entries for that key are cleared
 * afterwards. A DAO exception propagates before any cache call runs.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangdataMultilineCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataMultilineService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MultilangdataMultilineServiceImpl implements MultilangdataMultilineService {
	private static final Logger logger = LoggerFactory.getLogger(MultilangdataMultilineServiceImpl.class);

	/**
	 * Matches only word characters, or nothing at all, since the module becomes part of the table
	 * name; anything else is rejected by moduleOf.
	 */
	private static final Pattern MODULE_NAME = Pattern.compile("\\w*");

	@Autowired
	MultilangdataDao multilangdataDao;
	@Autowired
	MultilangdataMultilineCache multilangdataCache;

	@Override
	public MultilangdataBean queryCache(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<>();

		// All caller keys are passed on to the mapper; the explicit puts that follow replace the
		// values under the keys they name.
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}

		// Public-schema modules are detected on a trimmed, lowercased copy, but the table keeps
		// the caller's spelling. Example: module "Hrm" gives "{$publicdb}.Hrm_multilinedata";
		// module "crm" gives "crm_multilinedata".
		String tableName = moduleOf(params) + "_multilinedata";
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		// target_id is converted with getLongValue here, matching the lookup in
		// updateMultilangdata.
		params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));

		return multilangdataDao.queryCache(params_new);
	}

	@Override
	public int updateMultilangdata(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<>();

		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}

		String tableName = moduleOf(params) + "_multilinedata";
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}

		// Only these normalised keys drive the existence check, so leftover caller keys cannot
		// affect which row is matched.
		Map<String, Object> query_params = new HashMap<String, Object>();

		query_params.put("tableName", tableName);
		query_params.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
		query_params.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		query_params.put("langid", I18nUtil.null2String(params.get("langid")));
		query_params.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		query_params.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
		MultilangdataBean multilangdataBean = multilangdataDao.queryCache(query_params);

		int effects = 0;

		params_new.put("tableName", tableName);

		params_new.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());

		params_new.put("id", I18nUtil.null2String(params.get("id")));
		params_new.put("creator", I18nUtil.getLongValue(params.get("creator")));
		params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));
		params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
		params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase()); // 谁的字段
		params_new.put("fieldvalue", I18nUtil.null2String(params.get("fieldvalue"))); // 要翻译的字段值
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));

		// The row count from the update or the insert, whichever ran, becomes the return value.
		if (multilangdataBean != null) {
			effects = multilangdataDao.updateMultilangdata(params_new);
		} else {
			effects = multilangdataDao.insertMultilangdata(params_new);
		}

		// The first deletion uses the raw values and the second the lowercased ones, so an entry
		// cached under either spelling is dropped. Example: tablefield "Title" and tenant_key
		// "ABC" clear both ("Title","ABC") and ("title","abc") variants; langid and target_id stay
		// as given.
		multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")),
				I18nUtil.null2String(params.get("tablefield")), I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")), I18nUtil.null2String(params.get("target_id")));

		multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));

		// Runs only after both deletions, with the lowercased key; the return value is ignored.
		multilangdataCache.selectMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));

		return effects;
	}

	/**
	 * Throws IllegalArgumentException when the raw module has spaces, dots or other non-word
	 * characters, before any DAO or cache call.
	 */
	private static String moduleOf(Map<String, String> params) {
		String module = I18nUtil.null2String(params.get("module"));
		if (!MODULE_NAME.matcher(module).matches()) {
			throw new IllegalArgumentException("invalid module name");
		}
		return module;
	}

}
