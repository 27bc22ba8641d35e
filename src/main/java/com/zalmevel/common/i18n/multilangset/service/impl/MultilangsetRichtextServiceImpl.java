/*
 * Translates string request maps into DAO parameter maps for per-module rich-text translation
 * tables, then reads, writes or deletes rows through the DAO and keeps the cache in step. Each
 * method follows the same path: copy every caller key, validate the module and build the table
 * name, overwrite selected keys with normalized values (lowercased strings, long ids), and call
 * the DAO. The three writing methods then evict the cache entry under both the raw-case and the
 * lowercased key, and reload it under the lowercased key. Cache work always runs after the DAO
 * call, so the reload sees the new row state.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangsetDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetRichtextService;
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
public class MultilangsetRichtextServiceImpl implements MultilangsetRichtextService {
	private static final Logger logger = LoggerFactory.getLogger(MultilangsetRichtextServiceImpl.class);

	/**
	 * The whole module must match, and the empty string also matches, so an empty module yields
	 * the table name "_richtextset".
	 */
	private static final Pattern MODULE_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_]*");

	/**
	 * The module is concatenated into a table identifier, so it is validated first; for example
	 * "hrm" gives "hrm_richtextset", while "hr-m" or " hrm" (with a space) throws
	 * IllegalArgumentException because the check runs on the untrimmed, original-case value.
	 */
	private static String richtextTableName(String module) {
		String name = I18nUtil.null2String(module);
		if (!MODULE_NAME_PATTERN.matcher(name).matches()) {
			throw new IllegalArgumentException("Invalid module name: " + name);
		}
		return name + "_richtextset";
	}

	@Autowired
	MultilangsetDao multilangsetDao;
	/**
	 * Entries are addressed by module, tablefield, langid, tenant_key and target_id.
	 */
	@Autowired
	MultilangsetRichtextCache multilangsetCache;

	@Override
	public MultilangsetBean queryCache(Map<String, String> params) {
		// Every caller key is copied so extra parameters reach the DAO; the keys set below replace
		// the copied raw values with normalized ones.
		Map<String, Object> params_new = new HashMap<String, Object>();
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}
		String tableName = richtextTableName(params.get("module"));
		// Module matching uses the lowercased, trimmed value, but the table name keeps the
		// caller's case; for example "BCW_x" matches through contains("bcw_") and becomes
		// "{$publicdb}.BCW_x_richtextset".
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		// The string id is converted to a long for the DAO.
		params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
		return multilangsetDao.queryCache(params_new);
	}

	@Override
	public List<MultilangsetBean> querySet(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<String, Object>();
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}
		String tableName = richtextTableName(params.get("module"));
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
		return multilangsetDao.querySet(params_new);
	}

	@Override
	public int updateMultilangset(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<String, Object>();
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}
		String tableName = richtextTableName(params.get("module"));
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		// A separate map holding only the lookup keys is used to find an existing row before
		// deciding whether to update, delete or insert.
		Map<String, Object> query_params = new HashMap<String, Object>();
		query_params.put("tableName", tableName);
		query_params.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
		query_params.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		query_params.put("langid", I18nUtil.null2String(params.get("langid")));
		query_params.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		query_params.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
		MultilangsetBean multilangsetBean = multilangsetDao.queryCache(query_params);
		// Stays 0 on the update and delete paths; only an insert sets it, so callers cannot use it
		// to count updates.
		int effects = 0;
		params_new.put("tableName", tableName);
		params_new.put("id", I18nUtil.getLongValue(params.get("id")));
		params_new.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
		params_new.put("creator", I18nUtil.getLongValue(params.get("creator")));
		params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		params_new.put("fieldvalue", I18nUtil.null2String(params.get("fieldvalue")));
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		if (null != multilangsetBean) {
			params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
			params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
			params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
			params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
			// An existing row with an empty new value is deleted rather than updated.
			if ("".equals(I18nUtil.null2String(params.get("fieldvalue")))) {
				multilangsetDao.delMultilangset(params_new);
			} else {
				// The raw caller value replaces the normalized one; this branch is reached only
				// when the value is non-empty.
				params_new.put("fieldvalue", params.get("fieldvalue"));
				multilangsetDao.updateMultilangset(params_new);
			}
		} else {
			// With no existing row an insert always happens, even when fieldvalue is empty.
			params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
			params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
			params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
			params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
			effects = multilangsetDao.insertMultilangset(params_new);
		}
		// 清楚缓存
		multilangsetCache.delMultilangsetCache(I18nUtil.null2String(params.get("module")),
				I18nUtil.null2String(params.get("tablefield")), I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")), I18nUtil.null2String(params.get("target_id")));
		// Evicting both spellings removes an entry cached under the caller's original case as well
		// as the lowercased one; only the lowercased key is then reloaded.
		multilangsetCache.delMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));
		// 重新插入缓存
		multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));
		return effects;
	}

	@Override
	public void delMultilangset(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<String, Object>();
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}
		String tenant_key = params.get("tenant_key");
		params_new.put("tenant_key", tenant_key);
		// Without a tenant key nothing is deleted and no cache is touched; the method returns
		// silently.
		if (tenant_key == null || "".equals(tenant_key)) {
			return;
		}

		String tableName = richtextTableName(params.get("module"));
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		String tablefield = params.get("tablefield");
		// The raw tablefield is passed here, not lowercased, unlike in the update path.
		params_new.put("tablefield", tablefield);
		String targetId = params.get("target_id");
		params_new.put("target_id", I18nUtil.getLongValue(targetId));
		String module = params.get("module");
		// Long.parseLong throws NumberFormatException when modifier is missing or not numeric;
		// this happens after the table name has been built, but before any DAO call.
		String langid = I18nLanguageUtil.getLangId(Long.parseLong(params.get("modifier"))) + "";
		params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));
		params_new.put("langid", langid);
		multilangsetDao.delMultilangset(params_new);

		// Evicts under the raw values first, then under the lowercased values, matching the
		// two-key eviction in updateMultilangset.
		multilangsetCache.delMultilangsetCache(module, tablefield, langid, tenant_key, targetId);
		// 清楚缓存
		multilangsetCache.delMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
				I18nUtil.null2String(tablefield).toLowerCase(), langid, tenant_key.toLowerCase(), targetId);
		// 重新插入缓存
		multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
				I18nUtil.null2String(tablefield).toLowerCase(), langid, tenant_key.toLowerCase(), targetId);
	}

	@Override
	public void syncMultilangsetDefault(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<String, Object>();
		for (String key : params.keySet()) {
			params_new.put(key, params.get(key));
		}
		String tenant_key = params.get("tenant_key");
		params_new.put("tenant_key", tenant_key);
		// As in delMultilangset, a missing or empty tenant key ends the call before any DAO or
		// cache work.
		if (tenant_key == null || "".equals(tenant_key)) {
			return;
		}

		String tableName = richtextTableName(params.get("module"));
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if ("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		String tablefield = params.get("tablefield");
		params_new.put("tablefield", tablefield);
		String target_id = params.get("target_id");
		params_new.put("target_id", I18nUtil.getLongValue(target_id));
		String module = params.get("module");
		params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));
		// The same parse rules apply here: a missing or non-numeric modifier throws before the DAO
		// is reached.
		String langid = I18nLanguageUtil.getLangId(Long.parseLong(params.get("modifier"))) + "";
		// 如果文字中带有中文，则依据原则：同步就设置默认语言

		if (I18nUtil.hasChinese(I18nUtil.null2String(params.get("fieldvalue"))) && !"9".equals(langid)) {
			langid = "7";
		}
		params_new.put("langid", langid);
		// There is no insert path here, unlike updateMultilangset, so a non-empty value is passed
		// only to updateMultilangset on the DAO.
		if ("".equals(I18nUtil.null2String(params.get("fieldvalue")))) {
			multilangsetDao.delMultilangset(params_new);
		} else {
			params_new.put("fieldvalue", params.get("fieldvalue"));
			multilangsetDao.updateMultilangset(params_new);
		}

		// 清楚缓存
		multilangsetCache.delMultilangsetCache(module, tablefield, langid, tenant_key, target_id);
		// The eviction and reload use the possibly rewritten langid, so the cache entry touched is
		// the one for the language actually written.
		multilangsetCache.delMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
				I18nUtil.null2String(tablefield).toLowerCase(), langid, tenant_key.toLowerCase(), target_id);
		// 重新插入缓存
		multilangsetCache.selectMultilangsetCache(I18nUtil.null2String(module).toLowerCase(),
				I18nUtil.null2String(tablefield).toLowerCase(), langid, tenant_key.toLowerCase(), target_id);

	}

}
