/*
 * Reads and writes translation rows in a per-module table named after the module plus
 * "_richtextdata", through MultilangdataDao and MultilangdataRichtextCache. Both methods copy the
 * caller's string map into an object map, reject module names with non-word characters, build the
 * table name and overwrite chosen keys with normalised values. updateMultilangdata checks for an
 * existing row by field, language, tenant and target, updates or inserts accordingly, and then
 * clears the cache entries for that key. A DAO exception stops the method before any cache call.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangdataRichtextCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataRichtextService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

// 实现类
@Component
public class MultilangdataRichtextServiceImpl implements MultilangdataRichtextService {
	private static final Logger logger = LoggerFactory.getLogger(MultilangdataRichtextServiceImpl.class);

	/**
	 * Allows only letters, digits and underscores, empty included, because the module text is
	 * joined directly into the table name.
	 */
	private static final Pattern MODULE_NAME = Pattern.compile("\\w*");

	@Autowired
	MultilangdataDao multilangdataDao;

	@Autowired
	MultilangdataRichtextCache multilangdataCache;

	@Override
	public MultilangdataBean queryCache(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<>();

		// Every incoming key is forwarded; the puts below overwrite the keys they name with
		// normalised values.
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}

		// The public-database check works on a trimmed, lowercased copy while the table name keeps
		// the original case. Example: "bcw_doc" contains "bcw_" and gives
		// "{$publicdb}.bcw_doc_richtextdata"; "doc" gives "doc_richtextdata".
		String tableName = moduleOf(params) + "_richtextdata";
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));

		return multilangdataDao.queryCache(params_new);
	}

	@Override
	public int updateMultilangdata(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<>();

		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}

		String tableName = moduleOf(params) + "_richtextdata";
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}

		// A dedicated lookup map holding only normalised keys decides update versus insert, so
		// extra caller keys cannot change which row matches.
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
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase()); // 字段属于什么表
		params_new.put("fieldvalue", I18nUtil.null2String(params.get("fieldvalue"))); // 要翻译的字段值
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		params_new.put("target_id", I18nUtil.null2String(params.get("target_id")));

		// Update when a matching row exists, insert otherwise; the mapper's count for that call is
		// what the method returns.
		if (multilangdataBean != null) {
			effects = multilangdataDao.updateMultilangdata(params_new);
		} else {
			effects = multilangdataDao.insertMultilangdata(params_new);
		}

		// Deleting under both raw and lowercased values removes the entry whichever spelling
		// cached it. Example: module "Doc", tablefield "Body" clears ("Doc","Body",…) and
		// ("doc","body",…); langid and target_id are passed unchanged.
		multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")),
				I18nUtil.null2String(params.get("tablefield")), I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")), I18nUtil.null2String(params.get("target_id")));

		multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));

		// Issued after both deletions with the lowercased key; its result is discarded.
		multilangdataCache.selectMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));

		return effects;
	}

	/**
	 * Throws IllegalArgumentException for a module such as "x-y" or "x y", before the DAO or cache
	 * is used.
	 */
	private static String moduleOf(Map<String, String> params) {
		String module = I18nUtil.null2String(params.get("module"));
		if (!MODULE_NAME.matcher(module).matches()) {
			throw new IllegalArgumentException("invalid module name");
		}
		return module;
	}

}
