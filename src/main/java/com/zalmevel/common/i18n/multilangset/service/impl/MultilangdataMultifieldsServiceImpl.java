/*
 * Reads and writes translation rows in a per-module table named after the module plus
 * "_multifieldsdata", through the shared MultilangdataDao. Both methods copy the caller's map into
 * an object map, validate the module, derive the table name, then overwrite selected keys with
 * normalised values. updateMultilangdata looks up a row with the same field, language, tenant and
 * target, updates it when found and inserts otherwise, then clears matching cache entries. Because
 * the cache calls come after the write, an exception from the DAO leaves the cache untouched.
 */
package com.zalmevel.common.i18n.multilangset.service.impl;

import com.zalmevel.common.i18n.bean.MultilangdataBean;
import com.zalmevel.common.i18n.multilangset.cache.MultilangdataMultifieldsCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangdataMultifieldsService;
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
public class MultilangdataMultifieldsServiceImpl implements MultilangdataMultifieldsService{

	private static final Logger logger = LoggerFactory.getLogger(MultilangdataMultifieldsServiceImpl.class);

	/**
	 * Accepts only letters, digits and underscores, the empty string included, because the module
	 * text is concatenated straight into the table name.
	 */
	private static final Pattern MODULE_NAME = Pattern.compile("\\w*");
	
	@Autowired
	MultilangdataDao multilangdataDao;
	
	@Autowired
	MultilangdataMultifieldsCache multilangdataCache;
	
	@Override
	public MultilangdataBean queryCache(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<>();
		
		// Every caller key reaches the mapper; the puts below overwrite the keys they name, so
		// normalised values win over raw ones.
		for(String key:params.keySet()) {
			params_new.put(key, params.get(key));
		}
		
		// moduleOf checks the raw module, while the public-database test uses a trimmed,
		// lowercased copy. Example: "BCW_crm" passes the pattern, becomes "bcw_crm", contains
		// "bcw_", and yields "{$publicdb}.BCW_crm_multifieldsdata", keeping the caller's case.
		String tableName = moduleOf(params) + "_multifieldsdata";
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		params_new.put("tableName", tableName);
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		params_new.put("target_id", I18nUtil.null2String(params.get("target_id")));
		
		return multilangdataDao.queryCache(params_new);
	}

	@Override
	public int updateMultilangdata(Map<String, String> params) {
		Map<String, Object> params_new = new HashMap<>();
		
		for(String key:params.keySet()) {
			params_new.put(key, params.get(key));
		}
		
		String tableName = moduleOf(params) + "_multifieldsdata";
		
		String tmpModule = I18nUtil.null2String(params.get("module")).toLowerCase().trim();
		if("hrm".equals(tmpModule) || "auth".equals(tmpModule) || "basicserver".equals(tmpModule)
				|| "bcw".equals(tmpModule) || tmpModule.contains("bcw_")) {
			tableName = "{$publicdb}." + tableName;
		}
		
		// A separate map with only the lookup keys picks between update and insert, so extra
		// caller keys cannot change which row is found.
		Map<String, Object> query_params = new HashMap<String, Object>();
		
		query_params.put("tableName", tableName);
		query_params.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
		query_params.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());
		query_params.put("langid", I18nUtil.null2String(params.get("langid")));
		query_params.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		query_params.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
		MultilangdataBean multilangdataBean = multilangdataDao.queryCache(query_params);
		
		
		int effects  =  0;
		
		params_new.put("tableName", tableName);
		
		params_new.put("module", I18nUtil.null2String(params.get("module")).toLowerCase());
		
		params_new.put("id", I18nUtil.null2String(params.get("id")));
		params_new.put("creator", I18nUtil.getLongValue(params.get("creator")));
		params_new.put("modifier", I18nUtil.getLongValue(params.get("modifier")));//修改人
		params_new.put("create_time", I18nUtil.null2String(params.get("create_time")));
		params_new.put("update_time", I18nUtil.null2String(params.get("update_time")));
		params_new.put("tablefield", I18nUtil.null2String(params.get("tablefield")).toLowerCase());                 // 字段属于什么表
		params_new.put("fieldvalue", I18nUtil.null2String(params.get("fieldvalue")));                   // 要翻译的字段值
		params_new.put("langid", I18nUtil.null2String(params.get("langid")));                           // 语言id	
		params_new.put("tenant_key", I18nUtil.null2String(params.get("tenant_key")).toLowerCase());
		params_new.put("target_id", I18nUtil.getLongValue(params.get("target_id")));
		
		// A matching row is updated, otherwise a new one is inserted; the returned count is the
		// mapper's result for whichever ran.
		if(multilangdataBean !=  null) {
			effects = multilangdataDao.updateMultilangdata(params_new);
		}else {
			effects = multilangdataDao.insertMultilangdata(params_new);
		}
	
		// Entries are cleared under both the raw and the lowercased key, since callers may spell
		// them either way. Example: module "HRM", tablefield "Name", tenant_key "T1" clears
		// ("HRM","Name",…,"T1",…) and ("hrm","name",…,"t1",…); langid and target_id are never
		// lowercased.
		multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")), 
				I18nUtil.null2String(params.get("tablefield")), 
				I18nUtil.null2String(params.get("langid")), 
				I18nUtil.null2String(params.get("tenant_key")), 
				I18nUtil.null2String(params.get("target_id")));
		
		multilangdataCache.delMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(),
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(),
				I18nUtil.null2String(params.get("langid")),
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(),
				I18nUtil.null2String(params.get("target_id")));
		
		// Called after both deletions with the same lowercased key as the second; its result is
		// discarded and the write count is returned unchanged.
		multilangdataCache.selectMultilangdataCache(I18nUtil.null2String(params.get("module")).toLowerCase(), 
				I18nUtil.null2String(params.get("tablefield")).toLowerCase(), 
				I18nUtil.null2String(params.get("langid")), 
				I18nUtil.null2String(params.get("tenant_key")).toLowerCase(), 
				I18nUtil.null2String(params.get("target_id")));
		
		return effects;
	}

	/**
	 * Throws IllegalArgumentException for a module such as "a.b" or " hrm", before the DAO or
	 * cache is reached.
	 */
	private static String moduleOf(Map<String, String> params) {
		String module = I18nUtil.null2String(params.get("module"));
		if (!MODULE_NAME.matcher(module).matches()) {
			throw new IllegalArgumentException("invalid module name");
		}
		return module;
	}

}
