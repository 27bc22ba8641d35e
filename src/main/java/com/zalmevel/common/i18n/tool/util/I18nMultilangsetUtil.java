/*
 * Reads, formats, caches and saves per-language values of multilingual fields of three kinds
 * (single-line, multiline and rich text) and of HTML labels, and builds SQL text that searches a
 * base table together with its multilingual table. Reads strip the "~`~`" and "`~`~" markers, then
 * try a per-type cache. The single-line and multiline batch reads also fall back to the service
 * layer and write what they load back to the pipeline cache. The 4Set reads add the markers back
 * when a value exists in two or more active languages. Cache, service and DAO beans sit in static
 * fields, looked up once on first use and then shared by every later call.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.laycache.core.support.NullValue;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.label.service.LabelService;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache;
import com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache;
import com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetMultilineService;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetRichtextService;
import com.zalmevel.common.i18n.multilangset.service.MultilangsetService;
import com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl;
import com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl;
import com.zalmevel.framework.lang.LangContext;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 键值对照表工具类
 *
 */
public class I18nMultilangsetUtil {


	/**
	 * Single-line value cache shared by the single-line reads, their 4Set variants and
	 * isSetLocale. It stays null until the first method that needs it looks it up through
	 * I18nContextUtil.getBean, and every later caller reuses that one instance.
	 */
	private static MultilangsetCache multilangsetCache = null;

	/**
	 * Multiline counterpart of the cache above, read by the multiline single-row and 4Set methods
	 * and by isSetLocale when the type is "multiline". The multiline batch read goes through
	 * baseCache instead.
	 */
	private static MultilangsetMultilineCache multilangsetMultilineCache = null;

	/**
	 * Rich-text cache; every rich-text read, batch included, goes through this cache only, with no
	 * database fallback in this class.
	 */
	private static MultilangsetRichtextCache multilangsetRichtextCache = null;

	/**
	 * Single-line service used for saving defaults, copying, querying all languages of a target,
	 * menu saves and physical deletes. It is looked up by the impl bean name but held as the
	 * interface.
	 */
	private static MultilangsetService multilangsetService = null;

	/**
	 * Multiline service used by the multiline default sync, copy, query and batch-save methods.
	 */
	private static MultilangsetMultilineService multilangsetMultilineService = null;

	/**
	 * Rich-text service used only by syncMultilangsetRichtextDefaultValue.
	 */
	private static MultilangsetRichtextService multilangsetRichtextService = null;

	/**
	 * Pipeline cache, looked up under the bean name ending in LayCacheUtil. The two batch reads
	 * use it to get and set many keys per round trip under the namespaces "multilangset" and
	 * "multilangsetMultiline".
	 */
	private static BaseCache baseCache = null;


	/**
	 * Held apart from multilangsetService though it names the same impl bean. Only the single-line
	 * batch read fills it, so each of the two fields does its own lookup on first use.
	 */
	private static MultilangsetService multilangsetServiceImpl = null;
	/**
	 * Same arrangement for multiline: only the multiline batch read fills this field,
	 * independently of multilangsetMultilineService.
	 */
	private static MultilangsetMultilineService multilangsetMultilineServiceImpl = null;

	/**
	 * Label service returning each language's label rows for one or more index ids; used by the
	 * two label-to-multilangset initializers.
	 */
	private static LabelService labelService = null;

	/**
	 * DAO whose batch insert writes the label rows built by the initializers.
	 */
	private static MultilangdataDao multilangdataDao = null;

	private static final Logger logger = LoggerFactory.getLogger(I18nMultilangsetUtil.class);


	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param beanList 表字段对应的多语言表的多语言结果集
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetData(List<MultilangsetBean> beanList, String module, String tablefield, String targetId) {

		// Passes isSystemSetting false, so for the "all_teams" tenant the languages come from
		// getLanguageByTk instead of the all_teams active list. The tenant itself is read from
		// TenantRpcContext one level down.
		Map<String, Object> map = formatMultilangsetData(beanList, module, tablefield, targetId, false);
		return map;

	}

	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param beanList 表字段对应的多语言表的多语言结果集
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetData(List<MultilangsetBean> beanList, String module, String tablefield, String targetId, boolean isSystemSetting) {
		// The tenant here is always the one in the current context; the six-argument overload
		// re-reads the context anyway if this key is null or empty.
		String tenantKey = TenantRpcContext.getTenantKey();

		return formatMultilangsetData( beanList,  module,  tablefield,  targetId, tenantKey, isSystemSetting);
	}
	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param beanList 表字段对应的多语言表的多语言结果集
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetData(List<MultilangsetBean> beanList, String module, String tablefield, String targetId, String tenant_key) {

		// Same as the overload above, but with the caller's tenant key and isSystemSetting false.
		Map<String, Object> map = formatMultilangsetData(beanList, module, tablefield, targetId, tenant_key, false);
		return map;
	}


	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param beanList 表字段对应的多语言表的多语言结果集
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetData(List<MultilangsetBean> beanList, String module, String tablefield, String targetId, String tenant_key, boolean isSystemSetting) {

		// The result holds module, lower-cased tablefield, targetId and usernamePerLangs, with one
		// row per active language in language order. The key set is added with value 1 only when
		// more than one language has text; otherwise it is absent rather than 0.
		Map<String,Object> rst = new HashMap<String,Object>();

		List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();

		// A null or empty tenant key falls back to the context tenant before any language lookup.
		if (tenant_key == null || "".equals(tenant_key)) {
			tenant_key = TenantRpcContext.getTenantKey();
		}
		// The tenant's active languages are looked up first even for "all_teams", where the branch
		// below replaces them.
		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");
		// For "all_teams", isSystemSetting true loads the active languages of "all_teams" again.
		// False switches to getLanguageByTk, whose tenant comes from TenantRpcContext rather than
		// from this argument.
		if("all_teams".equals(tenant_key)){//系统设置，展示全部语言
			if(isSystemSetting){
				activelangs = I18nLanguageUtil.getActiveLangsInfo("all_teams").get("activeLangs");
			}else{
				activelangs = getLanguageByTk();
			}

		}
		List<Integer> activelangIds = new ArrayList<Integer>();//激活的语言
		// Counts languages whose stored value is non-null and non-empty before marker stripping;
		// this count decides the set flag.
		int matchCount = 0;//匹配的语言数量
		// Rows are emitted in the order of activelangs, not of beanList. Beans for languages that
		// are not active produce no row.
		for (Language lang : activelangs) {
			boolean isExists = false;//数据库中是否存在该id的语言
			activelangIds.add(lang.getLangid());
			// The inner scan stops at the first bean with the same language id because of the
			// break, so a later duplicate for that language is ignored.
			for (MultilangsetBean m : beanList) {
				if (lang.getLangid() != m.getLangid())
					continue;

				Map<String,Object> map = new HashMap<String,Object>();
				// An existing bean keeps its stored id, turned into a string so that ids of both
				// row kinds have the same type.
				map.put("id", m.getId() + "");
				map.put("langid", m.getLangid());
				map.put("langtype", I18nLanguageUtil.langId2Type(m.getLangid()));
				// null becomes "" and the "~`~`" and "`~`~" markers are removed, so the row
				// carries plain text.
				map.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(m.getFieldvalue())));
				map.put("langName", lang.getLangdesc());
				datas.add(map);

				// Counted on the raw stored value; a language whose bean has an empty value still
				// gets a row but does not count.
				if(m.getFieldvalue() != null && !"".equals(m.getFieldvalue()))
					matchCount++;
				isExists = true;
				break;
			}

			// An active language with no stored bean gets a placeholder row with a freshly
			// generated id and an empty value, so the caller gets a row for each active language.
			// Example: active languages A, B and C with beans only for A and C give three rows,
			// B's carrying a new id and "".
			if (!isExists) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", IdGenerator.generate() + "");
				map.put("langid", lang.getLangid());
				map.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
				map.put("langName", lang.getLangdesc());

				map.put("value", "");
				datas.add(map);
			}
		}

		rst.put("module", module);
		rst.put("usernamePerLangs", datas);
		// tablefield must be non-null here; toLowerCase on null throws before the result is
		// returned.
		rst.put("tablefield", tablefield.toLowerCase());
		rst.put("targetId", targetId);
		// Example: values in two of three languages give matchCount 2 and set=1; a value in just
		// one language leaves set absent.
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);

		return rst;
	}
	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param beanList 表字段对应的多语言表的多语言结果集
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param tkStatus 非空时使用当前上下文的租户
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetData(List<MultilangsetBean> beanList, String module, String tablefield, String targetId, String tenant_key, String tkStatus) {

		// Same row building as the boolean overload, but with no "all_teams" branch: the active
		// languages always come from the resolved tenant.
		Map<String,Object> rst = new HashMap<String,Object>();

		List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();

		// Any tkStatus other than the empty string replaces the passed tenant with the context
		// tenant, even when a tenant key was given. This includes null, since "".equals(null) is
		// false.
		if (tenant_key == null || "".equals(tenant_key)  || !"".equals(tkStatus)) {
			tenant_key = TenantRpcContext.getTenantKey();
		}

		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");

		List<Integer> activelangIds = new ArrayList<Integer>();//激活的语言
		int matchCount = 0;//匹配的语言数量
		for (Language lang : activelangs) {
			boolean isExists = false;//数据库中是否存在该id的语言
			activelangIds.add(lang.getLangid());
			for (MultilangsetBean m : beanList) {
				if (lang.getLangid() != m.getLangid())
					continue;

				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", m.getId() + "");
				map.put("langid", m.getLangid());
				map.put("langtype", I18nLanguageUtil.langId2Type(m.getLangid()));
				map.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(m.getFieldvalue())));
				map.put("langName", lang.getLangdesc());
				datas.add(map);

				if(m.getFieldvalue() != null && !"".equals(m.getFieldvalue()))
					matchCount++;
				isExists = true;
				break;
			}

			if (!isExists) {
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id", IdGenerator.generate() + "");
				map.put("langid", lang.getLangid());
				map.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
				map.put("langName", lang.getLangdesc());

				map.put("value", "");
				datas.add(map);
			}
		}

		rst.put("module", module);
		rst.put("usernamePerLangs", datas);
		rst.put("tablefield", tablefield.toLowerCase());
		rst.put("targetId", targetId);
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);

		return rst;
	}

	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标题标签
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataByTemplateLabel(String module, String tablefield, String targetId, String tenant_key, Long templateLabel) {

		// Delegates with isSystemSetting false; the overload below shows how "all_teams" then
		// picks its languages.
		Map<String, Object> map = formatMultilangsetDataByTemplateLabel(module, tablefield, targetId, tenant_key, templateLabel, false);
		return map;

	}

	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标题标签
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataByTemplateLabel(String module, String tablefield, String targetId, String tenant_key, Long templateLabel, boolean isSystemSetting) {

		// Rows here come from label text, not stored beans: each active language gets
		// templateLabel's text in that language, and every row receives a new generated id.
		Map<String,Object> rst = new HashMap<String,Object>();

		List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();

		// A null or empty tenant key falls back to the context tenant. The resolved key is used
		// both for the languages and for the label lookups.
		if (tenant_key == null || "".equals(tenant_key)) {
			tenant_key = TenantRpcContext.getTenantKey();
		}
		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");
		if("all_teams".equals(tenant_key)){//系统设置，展示全部语言
			if(isSystemSetting){
				activelangs = I18nLanguageUtil.getActiveLangsInfo("all_teams").get("activeLangs");
			}else{
				activelangs = getLanguageByTk();
			}
		}
		int matchCount = 0;//匹配的语言数量
		for (Language lang : activelangs) {

			Map<String,Object> map = new HashMap<String,Object>();
			// One getHtmlLabelNames call per language, each with a single-element list holding
			// templateLabel.
			Map<String, String> htmlLabelNames = SystemEnv.getHtmlLabelNames(Collections.singletonList(templateLabel),
					lang.getLangid(), tenant_key);
			String label = "";
			if(!htmlLabelNames.isEmpty()) {
				// The map is read by the label id's string form. When the map is non-empty but
				// lacks that key, label becomes null, which null2String and isNotBlank below both
				// tolerate.
				label = htmlLabelNames.get(StrUtil.toString(templateLabel));
			}
			map.put("id", IdGenerator.generate() + "");
			map.put("langid", lang.getLangid());
			map.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
			map.put("langName", lang.getLangdesc());

			map.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(label)));
			datas.add(map);

			// Uses isNotBlank, so a whitespace-only label does not count; the bean-based
			// formatters count any non-empty string.
			if(StrUtil.isNotBlank(label))
				matchCount++;
		}

		rst.put("module", module);
		rst.put("usernamePerLangs", datas);
		rst.put("tablefield", tablefield.toLowerCase());
		rst.put("targetId", targetId);
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);

		return rst;
	}
	/**
	 * 多语言创建窗口获取多语言信息
	 *
	 * @param module 模块名
	 * @param tablefield 需要多语言化的表字段
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标题标签
	 * @param tkStatus 非空时使用当前上下文的租户
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataByTemplateLabel(String module, String tablefield, String targetId, String tenant_key, Long templateLabel, String tkStatus) {

		// Label-based variant where tkStatus decides the tenant, with no "all_teams" branch.
		Map<String,Object> rst = new HashMap<String,Object>();

		List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();

		// Any tkStatus other than "", null included, replaces the tenant with the context tenant.
		// The replaced key is then used for both the language list and each label lookup.
		if (tenant_key == null || "".equals(tenant_key)  || !"".equals(tkStatus)) {
			tenant_key = TenantRpcContext.getTenantKey();
		}

		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");

		int matchCount = 0;//匹配的语言数量
		for (Language lang : activelangs) {

			Map<String,Object> map = new HashMap<String,Object>();
			Map<String, String> htmlLabelNames = SystemEnv.getHtmlLabelNames(Collections.singletonList(templateLabel),
					lang.getLangid(), tenant_key);
			String label = "";
			if(!htmlLabelNames.isEmpty()) {
				label = htmlLabelNames.get(StrUtil.toString(templateLabel));
			}
			map.put("id", IdGenerator.generate() + "");
			map.put("langid", lang.getLangid());
			map.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
			map.put("langName", lang.getLangdesc());

			map.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(label)));
			datas.add(map);

			if(StrUtil.isNotBlank(label))
				matchCount++;
		}

		rst.put("module", module);
		rst.put("usernamePerLangs", datas);
		rst.put("tablefield", tablefield.toLowerCase());
		rst.put("targetId", targetId);
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);

		return rst;
	}

	/**
	 * 替换name字段（优先取当前用户语言）（单条数据）
	 *
	 * @param original
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @param target_Id
	 * @return
	 */
	public static String replaceMultilangsetData(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {

		//original可能为 "se`~`~en"类型的脏数据
		original = replaceMultilangPlaceholder(original);

		// Without a target id nothing can be looked up, so the marker-stripped original is
		// returned unchanged.
		if(target_Id == null ) {
			return original;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		// With the tenant's multi-language switch off, a non-empty original is returned as is. A
		// null or empty original still goes on to the cache, so an empty field can still be filled
		// from stored values.
		if(original!=null && !original.isEmpty() && !I18nUtil.isEnableMultiLang(tenant_key)) {
			return original;//多语言化字段有值且未开启多语言，直接返回原字段值
		}

		// Stays -1 when selectTeamDefaultLang throws; the error is only logged. A value of -1 can
		// never pass the check below, because that check also needs langid to be 7.
		int defaultLangId = -1;
		try {
			defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
		}catch (Exception e){
			logger.error("replaceMultilangsetData error:{}",e);
		}

		// This shortcut is taken only when the tenant's default language equals the requested
		// langid, langid is 7, and I18nUtil.isSimpleChinese accepts the original. The cache is
		// then never consulted.
		if(defaultLangId == langid && langid == 7 && hasChinese(original)){
			return original;//上下文语言为中文 简繁无差异，数据为中文或用户设置值
		}
		if (multilangsetCache == null)
			multilangsetCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache", MultilangsetCache.class);

		// The cache is keyed by five strings: the lower-cased module, tablefield and tenant key,
		// plus langid and the target id in string form. module, tablefield and tenant_key must
		// therefore be non-null here.
		Object bean = multilangsetCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


		// A cached value wins only if it is non-null and non-empty; a miss or an empty stored
		// value falls through to the stripped original.
		if (bean != null) {
			String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
			if (target_multilang != null && !"".equals(target_multilang)) {

				return target_multilang;
			}
		}


		return original;
	}

	/**
	 * 替换name字段（优先取当前用户语言）（单条数据）
	 *
	 * @param original
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @param target_Id
	 * @return
	 */
	public static String replaceMultilangsetData4Set(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {

		//original可能为 "se`~`~en"类型的脏数据
		original = replaceMultilangPlaceholder(original);

		// Unlike replaceMultilangsetData, there is neither the multi-language-off shortcut nor the
		// default-language shortcut here: any call with a target id consults the cache.
		if(target_Id == null ) {
			return original;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		if (multilangsetCache == null)
			multilangsetCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache", MultilangsetCache.class);

		Object bean = multilangsetCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


		if (bean != null) {
			String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
			if (target_multilang != null && !"".equals(target_multilang)) {
				// Markers are added only when multi-language is on and isSetLocale finds text in
				// at least two active languages. Example: a stored "Apple" with text in two
				// languages returns "~`~`Apple`~`~"; with text in one language it returns "Apple".
				if(I18nUtil.isEnableMultiLang(tenant_key)) {
					// Type "multilangset" matches neither "multiline" nor "richtext" in
					// isSetLocale, so isSetLocale reads the single-line cache.
					boolean isSet = isSetLocale(module.toLowerCase(), tablefield.toLowerCase(), target_Id + "", tenant_key.toLowerCase(),"multilangset");
					if(isSet) {
						return "~`~`" + target_multilang + "`~`~";
					}
				}
				return target_multilang;
			}
		}


		return original;
	}

	/**
	 * 替换name字段（优先取当前用户语言）（多条数据）
	 * @param targetId2Original 键值对，key为targetid，value为替换前的值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @return
	 */
	public static Map<Long,String> replaceMultilangsetData(Map<Long,String> targetId2Original, String module, String tablefield, int langid, String tenant_key) {

		// A null map returns null, not an empty map, so callers must check for null.
		if(targetId2Original == null) {
			return null;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		Map<Long,String> targetId2Multilang = new HashMap<Long,String>();

		//若只查询一条数据，使用单条数据替换
		if(targetId2Original.size() == 1) {
			// A map with exactly one entry goes to the single-row method, which uses
			// MultilangsetCache and its shortcuts instead of the pipeline. A null key there yields
			// the stripped original under the null key.
			Iterator iterator = targetId2Original.keySet().iterator();
			if(iterator.hasNext()) {
				Long key = (Long)iterator.next();
				String ori = targetId2Original.get(key);
				String res = replaceMultilangsetData(ori, module, tablefield, langid, tenant_key,key);
				targetId2Multilang.put(key, res);
				return targetId2Multilang;
			}
		}


		// From here on, the batch path uses the pipeline cache for reads and the service for
		// database misses. Each is fetched once and then kept in its static field.
		if (baseCache == null)
			baseCache = I18nContextUtil.getBean("com.zalmevel.common.cache.base.impl.LayCacheUtil", BaseCache.class);

		if (multilangsetServiceImpl == null)
			multilangsetServiceImpl = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetServiceImpl.class);

		// Same default-language fallback as the single-row method: a failure leaves -1, so the
		// shortcut below is skipped for all rows.
		int defaultLangId = -1;
		try {
			defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
		}catch (Exception e){
			logger.error("replaceMultilangsetData error:{}",e);
		}

		List<String> indexs = new ArrayList<String>();//缓存名索引
		List<Long> targetIds = new ArrayList<Long>();//数据的id

		// Read once per call and reused for every row.
		boolean isEnableMultiLang = I18nUtil.isEnableMultiLang(tenant_key);
		for(Long target_Id : targetId2Original.keySet()) {
			// Null keys are skipped entirely, so they get no entry in the result.
			if(target_Id != null) {
				//original可能为 "se`~`~en"类型的脏数据
				String original = replaceMultilangPlaceholder(targetId2Original.get(target_Id));

				// Rows settled here never reach the cache or the database. An empty original with
				// multi-language off still goes on to the lookup.
				if(original!=null && !original.isEmpty() && !isEnableMultiLang) {
					targetId2Multilang.put(target_Id,original);//多语言化字段有值且未开启多语言，直接返回原字段值;
					continue;
				}

				// The check runs on the raw value, but the stripped value is what gets stored.
				if(defaultLangId == langid && langid == 7 && hasChinese(targetId2Original.get(target_Id))){
					targetId2Multilang.put(target_Id,original);
					continue;//上下文语言为中文 简繁无差异，数据为中文或用户设置值
				}

				// The cache index joins the lower-cased tablefield, langid, the lower-cased tenant
				// and the target id with no separator. Example: "tb_name", 8, "t1" and 42 give
				// "tb_name8t142". The namespace and module go to getByPipeline separately. indexs
				// and targetIds grow together.
				indexs.add(tablefield.toLowerCase() + "" + langid + "" + tenant_key.toLowerCase() + "" + target_Id);
				targetIds.add(target_Id);
			}

		}

		//判空
		if(targetIds != null && targetIds.size() > 0) {
			/**
			 * 分批从缓存获取
			 */
			List<String> indexs_new = new ArrayList<String>();
			// Flushes at every positive multiple of 999 but never at 0, so the first batch holds
			// indexes 0 to 999 (1000 keys) and later batches hold 999 keys; the tail is flushed
			// after the loop. Example: 2500 keys make batches of 1000, 999 and 501.
			for(int i = 0; i < indexs.size(); i++) {
				indexs_new.add(indexs.get(i));
				//每批执行一次查询
				if(i == 0 || i%999 != 0)
					continue;
				// Each flush reads the "multilangset" namespace under the lower-cased module.
				// Results are matched back by each bean's own target id, not by position.
				List<Object> datas = baseCache.getByPipeline("multilangset", module.toLowerCase(), indexs_new);
				indexs_new.clear();
				if(datas !=null && !datas.isEmpty()) {
					for(Object bean : datas) {
						// null and NullValue entries are misses; their ids stay in targetIds and
						// go on to the database query.
						if(bean == null || bean instanceof NullValue)
							continue;
						MultilangsetBean multilangsetBean = ((MultilangsetBean)bean);
						String target_multilang = multilangsetBean.getFieldvalue();
						if(target_multilang != null && !"".equals(target_multilang)) {
							// A hit with text replaces the original, and a hit with an empty value
							// keeps the stripped original. Either way the id is removed by value
							// from targetIds, so it is not queried again.
							targetId2Multilang.put(multilangsetBean.getTargetId(), target_multilang);
						}else {
							targetId2Multilang.put(multilangsetBean.getTargetId(), replaceMultilangPlaceholder(targetId2Original.get(multilangsetBean.getTargetId())));
						}
						//remove已获取到的id
						targetIds.remove(multilangsetBean.getTargetId());
					}
				}
			}
			// Flushes the keys left after the last full batch, handling hits the same way.
			if(indexs_new.size() > 0) {
				List<Object> datas = baseCache.getByPipeline("multilangset", module.toLowerCase(), indexs_new);
				indexs_new.clear();
				if(datas !=null && !datas.isEmpty()) {
					for(Object bean : datas) {
						if(bean == null || bean instanceof NullValue)
							continue;
						MultilangsetBean multilangsetBean = ((MultilangsetBean)bean);
						String target_multilang = multilangsetBean.getFieldvalue();
						if(target_multilang != null && !"".equals(target_multilang)) {
							targetId2Multilang.put(multilangsetBean.getTargetId(), target_multilang);
						}else {
							targetId2Multilang.put(multilangsetBean.getTargetId(), replaceMultilangPlaceholder(targetId2Original.get(multilangsetBean.getTargetId())));
						}
						//remove已获取到的id
						targetIds.remove(multilangsetBean.getTargetId());
					}
				}
			}



		}

		// Only ids the cache did not answer reach this block. They are all queried in one service
		// call, with the whole list passed under target_ids.
		if(targetIds != null && targetIds.size() > 0) {
			/*缓存未命中的数据从数据库查询*/

			Map<String, Object> newParams = new HashMap<>();
			newParams.put("module", module.toLowerCase());
			newParams.put("tablefield", tablefield.toLowerCase());
			newParams.put("tenant_key", tenant_key.toLowerCase());
			newParams.put("langid", langid);
			newParams.put("target_ids", targetIds);
			List<MultilangsetBean> beans = multilangsetServiceImpl.querySetByTargetIds(newParams);
			// indexs is reused to hold the cache keys of the rows the database returned. They are
			// built in the same format as the read keys, so the next call can hit them.
			indexs.clear();
			for(MultilangsetBean multilangsetBean : beans) {
				if(multilangsetBean == null)
					continue;
				String target_multilang = multilangsetBean.getFieldvalue();
				if(target_multilang != null && !"".equals(target_multilang)) {
					// Same rule as for cache hits: text wins, an empty stored value leaves the
					// stripped original, and the id leaves targetIds.
					targetId2Multilang.put(multilangsetBean.getTargetId(), target_multilang);
				}else {
					//数据库中无值
					targetId2Multilang.put(multilangsetBean.getTargetId(), replaceMultilangPlaceholder(targetId2Original.get(multilangsetBean.getTargetId())));
				}
				indexs.add(tablefield.toLowerCase() + "" + langid + "" + tenant_key.toLowerCase() + "" + multilangsetBean.getTargetId());
				//remove已获取到的id
				targetIds.remove(multilangsetBean.getTargetId());
			}



			/**
			 * 重新设置入缓存               按999条来
			 */
			List<String> indexs_new = new ArrayList<String>();
			List<MultilangsetBean> beans_new = new ArrayList<MultilangsetBean>();
			// Writes back in the same 1000-then-999 batches as the reads, pairing each key with
			// the bean at the same position of beans.
			for(int i = 0; i < indexs.size(); i++) {
				indexs_new.add(indexs.get(i));
				beans_new.add(beans.get(i));
				//每批执行一次写入
				if(i == 0 || i%999 != 0)
					continue;
				// Each entry is stored with the duration 30 * 24 * 3600 = 2,592,000, which is
				// thirty days when read as seconds.
				baseCache.setByPipeline("multilangset", module.toLowerCase(), indexs_new, beans_new, 30 * 24 * 3600);
				indexs_new.clear();
				beans_new.clear();
			}
			if(indexs_new.size() > 0) {
				baseCache.setByPipeline("multilangset", module.toLowerCase(), indexs_new, beans_new, 30 * 24 * 3600);
			}

			//还未获取到的id数据  则直接放入原始值
			for(Long target_id : targetIds) {
				targetId2Multilang.put(target_id, replaceMultilangPlaceholder(targetId2Original.get(target_id)));
			}
		}
		return targetId2Multilang;
	}

	/**
	 * 替换name字段（优先取当前用户语言）（多条数据）
	 * @param targetId2Original 键值对，key为targetid，value为替换前的值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @return
	 */
	public static Map<Long,String> replaceMultilangsetData4Set(Map<Long,String> targetId2Original, String module, String tablefield, int langid, String tenant_key) {
		// Row-by-row 4Set version: each id is read from MultilangsetCache with no pipeline, no
		// database fallback and no default-language shortcut. isEnableMultiLang and isSetLocale
		// run again for each row that has text.
		Map<Long,String> targetId2Multilang = new HashMap<Long,String>();
		if(targetId2Original == null) {
			return null;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		if (multilangsetCache == null)
			multilangsetCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache", MultilangsetCache.class);

		for(Long target_Id : targetId2Original.keySet()) {
			if(target_Id != null) {
				/**
				 * l2级缓存
				 */
				Object bean = multilangsetCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


				if (bean != null) {
					String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
					if (target_multilang != null && !"".equals(target_multilang)) {
						if(I18nUtil.isEnableMultiLang(tenant_key)) {
							boolean isSet = isSetLocale(module.toLowerCase(), tablefield.toLowerCase(), target_Id + "", tenant_key.toLowerCase(),"multilangset");
							if(isSet) {
								// Marked only when the value exists in two or more active
								// languages. A miss or an empty stored value falls back to the
								// stripped original below.
								targetId2Multilang.put(target_Id, "~`~`" + target_multilang + "`~`~");
							}else {
								targetId2Multilang.put(target_Id, target_multilang);
							}
						}else {
							targetId2Multilang.put(target_Id, target_multilang);
						}
					}else {
						targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
					}
				}else {
					targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
				}
			}

		}

		return targetId2Multilang;
	}
	/**
	 * 替换name字段（优先取当前用户语言）（单条数据）
	 *
	 * @param original
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @param target_Id
	 * @return
	 */
	public static String replaceMultilangsetMultilineData(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {

		//original可能为 "se`~`~en"类型的脏数据
		original = replaceMultilangPlaceholder(original);

		// Same flow as the single-line single-row read, but with the multiline cache and without
		// the multi-language-off shortcut.
		if(target_Id == null ) {
			return original;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		int defaultLangId = -1;
		try {
			defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
		}catch (Exception e){
			logger.error("replaceMultilangsetMultilineData error:{}",e);
		}

		// The default-language shortcut is identical to the single-line one: the default language
		// equals langid, langid is 7, and the original passes isSimpleChinese.
		if(defaultLangId == langid && langid == 7 && hasChinese(original)){
			return original;//上下文语言为中文 简繁无差异，数据为中文或用户设置值
		}

		if (multilangsetMultilineCache == null)
			multilangsetMultilineCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache", MultilangsetMultilineCache.class);

		// Key parts are lower-cased as in the single-line read; module, tablefield and tenant_key
		// must be non-null.
		Object bean = multilangsetMultilineCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


		if (bean != null) {
			String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
			if (target_multilang != null && !"".equals(target_multilang)) {

				return target_multilang;
			}
		}


		return original;
	}
	/**
	 * 替换name字段（优先取当前用户语言）（单条数据）
	 *
	 * @param original
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @param target_Id
	 * @return
	 */
	public static String replaceMultilangsetMultilineData4Set(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {

		//original可能为 "se`~`~en"类型的脏数据
		original = replaceMultilangPlaceholder(original);

		// The missing target id is the only shortcut; every other call goes to the multiline
		// cache.
		if(target_Id == null ) {
			return original;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		if (multilangsetMultilineCache == null)
			multilangsetMultilineCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache", MultilangsetMultilineCache.class);

		Object bean = multilangsetMultilineCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


		if (bean != null) {
			String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
			if (target_multilang != null && !"".equals(target_multilang)) {

				// Markers are added only when multi-language is on and isSetLocale, asked for type
				// "multiline", finds text in two or more languages.
				if(I18nUtil.isEnableMultiLang(tenant_key)) {
					boolean isSet = isSetLocale(module.toLowerCase(), tablefield.toLowerCase(), target_Id + "", tenant_key.toLowerCase(),"multiline");
					if(isSet) {
						return "~`~`" + target_multilang + "`~`~";
					}
				}

				return target_multilang;
			}
		}


		return original;
	}
	/**
	 * 替换MuliLine字段（优先取当前用户语言）（多条数据）
	 * @param targetId2Original 键值对，key为targetid，value为替换前的值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @return
	 */
	public static Map<Long,String> replaceMultilangsetMultilineData(Map<Long,String> targetId2Original, String module, String tablefield, int langid, String tenant_key) {
		// Same pipeline-then-database flow as the single-line batch read, using namespace
		// "multilangsetMultiline" and the multiline service, but without the multi-language-off
		// check.
		if(targetId2Original == null) {
			return null;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		Map<Long,String> targetId2Multilang = new HashMap<Long,String>();

		//若只查询一条数据，使用单条数据替换
		if(targetId2Original.size() == 1) {
			// A single entry is delegated to the multiline single-row read, so that method's
			// shortcut and cache apply.
			Iterator iterator = targetId2Original.keySet().iterator();
			if(iterator.hasNext()) {
				Long key = (Long)iterator.next();
				String ori = targetId2Original.get(key);
				String res = replaceMultilangsetMultilineData(ori, module, tablefield, langid, tenant_key,key);
				targetId2Multilang.put(key, res);
				return targetId2Multilang;
			}
		}


		if (baseCache == null)
			baseCache = I18nContextUtil.getBean("com.zalmevel.common.cache.base.impl.LayCacheUtil", BaseCache.class);

		if (multilangsetMultilineServiceImpl == null)
			multilangsetMultilineServiceImpl = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineServiceImpl.class);

		int defaultLangId = -1;
		try {
			defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
		}catch (Exception e){
			logger.error("replaceMultilangsetMultilineData error:{}",e);
		}

		List<String> indexs = new ArrayList<String>();//缓存名索引
		List<Long> targetIds = new ArrayList<Long>();//数据的id

		for(Long target_Id : targetId2Original.keySet()) {
			if(target_Id != null) {

				// Rows taking the default-language shortcut are stored stripped and skip both the
				// cache and the database.
				if(defaultLangId == langid && langid == 7 && hasChinese(targetId2Original.get(target_Id))){
					targetId2Multilang.put(target_Id,replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
					continue;//上下文语言为中文 简繁无差异，数据为中文或用户设置值
				}
				// Same key format as the single-line batch: tablefield, langid, tenant and target
				// id concatenated, with tablefield and tenant lower-cased.
				indexs.add(tablefield.toLowerCase() + "" + langid + "" + tenant_key.toLowerCase() + "" + target_Id);
				targetIds.add(target_Id);
			}

		}

		//判空
		if(targetIds != null && targetIds.size() > 0) {
			/**
			 * 分批从缓存获取
			 */
			List<String> indexs_new = new ArrayList<String>();
			// Batches of 1000 keys and then 999, as in the single-line batch, under the
			// "multilangsetMultiline" namespace.
			for(int i = 0; i < indexs.size(); i++) {
				indexs_new.add(indexs.get(i));
				//每批执行一次查询
				if(i == 0 || i%999 != 0)
					continue;
				List<Object> datas = baseCache.getByPipeline("multilangsetMultiline", module.toLowerCase(), indexs_new);
				indexs_new.clear();
				if(datas !=null && !datas.isEmpty()) {
					for(Object bean : datas) {
						if(bean == null || bean instanceof NullValue)
							continue;
						MultilangsetBean multilangsetBean = ((MultilangsetBean)bean);
						String target_multilang = multilangsetBean.getFieldvalue();
						if(target_multilang != null && !"".equals(target_multilang)) {
							targetId2Multilang.put(multilangsetBean.getTargetId(), target_multilang);
						}else {
							targetId2Multilang.put(multilangsetBean.getTargetId(), replaceMultilangPlaceholder(targetId2Original.get(multilangsetBean.getTargetId())));
						}
						//remove已获取到的id
						targetIds.remove(multilangsetBean.getTargetId());
					}
				}
			}
			if(indexs_new.size() > 0) {
				List<Object> datas = baseCache.getByPipeline("multilangsetMultiline", module.toLowerCase(), indexs_new);
				indexs_new.clear();
				if(datas !=null && !datas.isEmpty()) {
					for(Object bean : datas) {
						if(bean == null || bean instanceof NullValue)
							continue;
						MultilangsetBean multilangsetBean = ((MultilangsetBean)bean);
						String target_multilang = multilangsetBean.getFieldvalue();
						if(target_multilang != null && !"".equals(target_multilang)) {
							targetId2Multilang.put(multilangsetBean.getTargetId(), target_multilang);
						}else {
							targetId2Multilang.put(multilangsetBean.getTargetId(), replaceMultilangPlaceholder(targetId2Original.get(multilangsetBean.getTargetId())));
						}
						//remove已获取到的id
						targetIds.remove(multilangsetBean.getTargetId());
					}
				}
			}



		}

		// Cache misses are loaded in one call to the multiline service, then written back and
		// defaulted exactly as in the single-line batch.
		if(targetIds != null && targetIds.size() > 0) {
			/*缓存未命中的数据从数据库查询*/

			Map<String, Object> newParams = new HashMap<>();
			newParams.put("module", module.toLowerCase());
			newParams.put("tablefield", tablefield.toLowerCase());
			newParams.put("tenant_key", tenant_key.toLowerCase());
			newParams.put("langid", langid);
			newParams.put("target_ids", targetIds);
			List<MultilangsetBean> beans = multilangsetMultilineServiceImpl.querySetByTargetIds(newParams);
			indexs.clear();
			for(MultilangsetBean multilangsetBean : beans) {
				if(multilangsetBean == null)
					continue;
				String target_multilang = multilangsetBean.getFieldvalue();
				if(target_multilang != null && !"".equals(target_multilang)) {
					targetId2Multilang.put(multilangsetBean.getTargetId(), target_multilang);
				}else {
					//数据库中无值
					targetId2Multilang.put(multilangsetBean.getTargetId(), replaceMultilangPlaceholder(targetId2Original.get(multilangsetBean.getTargetId())));
				}
				indexs.add(tablefield.toLowerCase() + "" + langid + "" + tenant_key.toLowerCase() + "" + multilangsetBean.getTargetId());
				//remove已获取到的id
				targetIds.remove(multilangsetBean.getTargetId());
			}



			/**
			 * 重新设置入缓存               按999条来
			 */
			List<String> indexs_new = new ArrayList<String>();
			List<MultilangsetBean> beans_new = new ArrayList<MultilangsetBean>();
			// Write-back keys and beans are paired by position and flushed at the same 1000/999
			// boundaries, each entry stored for 2,592,000 (30 * 24 * 3600).
			for(int i = 0; i < indexs.size(); i++) {
				indexs_new.add(indexs.get(i));
				beans_new.add(beans.get(i));
				//每批执行一次写入
				if(i == 0 || i%999 != 0)
					continue;
				baseCache.setByPipeline("multilangsetMultiline", module.toLowerCase(), indexs_new, beans_new, 30 * 24 * 3600);
				indexs_new.clear();
				beans_new.clear();
			}
			if(indexs_new.size() > 0) {
				baseCache.setByPipeline("multilangsetMultiline", module.toLowerCase(), indexs_new, beans_new, 30 * 24 * 3600);
			}

			//还未获取到的id数据  则直接放入原始值
			for(Long target_id : targetIds) {
				// Ids with no cache row and no database row keep their stripped original.
				targetId2Multilang.put(target_id, replaceMultilangPlaceholder(targetId2Original.get(target_id)));
			}
		}
		return targetId2Multilang;
	}
	/**
	 * 替换MuliLine字段（优先取当前用户语言）（多条数据）
	 * @param targetId2Original 键值对，key为targetid，value为替换前的值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @return
	 */
	public static Map<Long,String> replaceMultilangsetMultilineData4Set(Map<Long,String> targetId2Original, String module, String tablefield, int langid, String tenant_key) {
		// Multiline counterpart of the row-by-row 4Set batch, using the multiline cache and type
		// "multiline".
		Map<Long,String> targetId2Multilang = new HashMap<Long,String>();
		if(targetId2Original == null) {
			return null;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		if (multilangsetMultilineCache == null)
			multilangsetMultilineCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache", MultilangsetMultilineCache.class);

		for(Long target_Id : targetId2Original.keySet()) {
			if(target_Id != null) {
				/**
				 * l2级缓存
				 */
				Object bean = multilangsetMultilineCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


				if (bean != null) {
					String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
					if (target_multilang != null && !"".equals(target_multilang)) {
						if(I18nUtil.isEnableMultiLang(tenant_key)) {
							boolean isSet = isSetLocale(module.toLowerCase(), tablefield.toLowerCase(), target_Id + "", tenant_key.toLowerCase(),"multiline");
							if(isSet) {
								targetId2Multilang.put(target_Id, "~`~`" + target_multilang + "`~`~");
							}else {
								targetId2Multilang.put(target_Id, target_multilang);
							}
						}else {
							targetId2Multilang.put(target_Id, target_multilang);
						}
					}else {
						targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
					}
				}else {
					targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
				}
			}

		}

		return targetId2Multilang;
	}

	/**
	 * 替换富文本字段（优先取当前用户语言）（单条数据）
	 *
	 * @param original
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @param target_Id
	 * @return
	 */
	public static String replaceMultilangsetRichtexData(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {

		//original可能为 "se`~`~en"类型的脏数据
		original = replaceMultilangPlaceholder(original);

		// A missing target id returns the stripped original at once.
		if(target_Id == null ) {
			return original;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		int defaultLangId = -1;
		try {
			defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
		}catch (Exception e){
			logger.error("replaceMultilangsetRichtexData error:{}",e);
		}

		// Same default-language shortcut as the other single-row reads.
		if(defaultLangId == langid && langid == 7 && hasChinese(original)){
			return original;//上下文语言为中文 简繁无差异，数据为中文或用户设置值
		}

		if (multilangsetRichtextCache == null)
			multilangsetRichtextCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache", MultilangsetRichtextCache.class);

		// The rich-text cache is the only source here; this class has no database query for rich
		// text.
		Object bean = multilangsetRichtextCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


		if (bean != null) {
			String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
			if (target_multilang != null && !"".equals(target_multilang)) {

				return target_multilang;
			}
		}


		return original;
	}
	/**
	 * 替换富文本字段（优先取当前用户语言）（单条数据）
	 *
	 * @param original
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @param target_Id
	 * @return
	 */
	public static String replaceMultilangsetRichtexData4Set(String original, String module, String tablefield, int langid, String tenant_key, Long target_Id) {

		//original可能为 "se`~`~en"类型的脏数据
		original = replaceMultilangPlaceholder(original);

		if(target_Id == null ) {
			return original;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		if (multilangsetRichtextCache == null)
			multilangsetRichtextCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache", MultilangsetRichtextCache.class);

		Object bean = multilangsetRichtextCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


		if (bean != null) {
			String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
			if (target_multilang != null && !"".equals(target_multilang)) {
				// Markers are added under the same two-language rule, checked against the
				// rich-text cache through type "richtext".
				if(I18nUtil.isEnableMultiLang(tenant_key)) {
					boolean isSet = isSetLocale(module.toLowerCase(), tablefield.toLowerCase(), target_Id + "", tenant_key.toLowerCase(),"richtext");
					if(isSet) {
						return "~`~`" + target_multilang + "`~`~";
					}
				}
				return target_multilang;
			}
		}


		return original;
	}
	/**
	 * 替换富文本字段（优先取当前用户语言）（多条数据）
	 * @param targetId2Original 键值对，key为targetid，value为替换前的值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @return
	 */
	public static Map<Long,String> replaceMultilangsetRichtexData(Map<Long,String> targetId2Original, String module, String tablefield, int langid, String tenant_key) {
		// The batch rich-text read goes row by row through the rich-text cache, with no one-entry
		// delegation, no pipeline and no database fallback. The default language is looked up once
		// per call.
		Map<Long,String> targetId2Multilang = new HashMap<Long,String>();
		if(targetId2Original == null) {
			return null;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		int defaultLangId = -1;
		try {
			defaultLangId = I18nLanguageUtil.selectTeamDefaultLang(tenant_key);
		}catch (Exception e){
			logger.error("replaceMultilangsetRichtexData error:{}",e);
		}

		if (multilangsetRichtextCache == null)
			multilangsetRichtextCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache", MultilangsetRichtextCache.class);

		for(Long target_Id : targetId2Original.keySet()) {
			if(target_Id != null) {

				// The shortcut tests the raw value and stores the stripped one, skipping the cache
				// for that row.
				if(defaultLangId == langid && langid == 7 && hasChinese(targetId2Original.get(target_Id))){
					targetId2Multilang.put(target_Id,replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
					continue;//上下文语言为中文 简繁无差异，数据为中文或用户设置值
				}
				/**
				 * l2级缓存
				 */
				Object bean = multilangsetRichtextCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


				// A miss or an empty cached value leaves the stripped original, so every non-null
				// key gets an entry.
				if (bean != null) {
					String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
					if (target_multilang != null && !"".equals(target_multilang)) {
						targetId2Multilang.put(target_Id, target_multilang);
					}else {
						targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
					}
				}else {
					targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
				}
			}

		}

		return targetId2Multilang;
	}
	/**
	 * 替换富文本字段（优先取当前用户语言）（多条数据）
	 * @param targetId2Original 键值对，key为targetid，value为替换前的值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param langid 用户语言
	 * @param tenant_key 租户id
	 * @return
	 */
	public static Map<Long,String> replaceMultilangsetRichtexData4Set(Map<Long,String> targetId2Original, String module, String tablefield, int langid, String tenant_key) {
		// Row-by-row 4Set for rich text, with no default-language shortcut; each row with text
		// calls isEnableMultiLang and isSetLocale.
		Map<Long,String> targetId2Multilang = new HashMap<Long,String>();
		if(targetId2Original == null) {
			return null;//无主键信息，无法查询多语言数据,可能是view层子组件展示，直接返回
		}

		if (multilangsetRichtextCache == null)
			multilangsetRichtextCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache", MultilangsetRichtextCache.class);

		for(Long target_Id : targetId2Original.keySet()) {
			if(target_Id != null) {
				/**
				 * l2级缓存
				 */
				Object bean = multilangsetRichtextCache.selectMultilangsetCache(module.toLowerCase(), tablefield.toLowerCase(), langid + "", tenant_key.toLowerCase(), target_Id + "");


				if (bean != null) {
					String target_multilang = ((MultilangsetBean)bean).getFieldvalue();
					if (target_multilang != null && !"".equals(target_multilang)) {
						if(I18nUtil.isEnableMultiLang(tenant_key)) {
							boolean isSet = isSetLocale(module.toLowerCase(), tablefield.toLowerCase(), target_Id + "", tenant_key.toLowerCase(),"richtext");
							if(isSet) {
								targetId2Multilang.put(target_Id, "~`~`" + target_multilang + "`~`~");
							}else {
								targetId2Multilang.put(target_Id, target_multilang);
							}
						}else {
							targetId2Multilang.put(target_Id, target_multilang);
						}
					}else {
						targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
					}
				}else {
					targetId2Multilang.put(target_Id, replaceMultilangPlaceholder(targetId2Original.get(target_Id)));
				}
			}

		}

		return targetId2Multilang;
	}

	/**
	 * 获取标签多语言
	 *
	 * @param labelid 标签id
	 * @param tenant_key 租户id
	 * @return List
	 */
	public static List<Map<String,Object>> getMultilangLabel(Long labelid, String tenant_key) {
		// Delegates with isSystemSetting false, so "all_teams" uses getLanguageByTk.
		List<Map<String,Object>> multilangLabel = getMultilangLabel(labelid, tenant_key, false);
		return  multilangLabel;

	}


	/**
	 * 获取标签多语言
	 *
	 * @param labelid 标签id
	 * @param tenant_key 租户id
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return List
	 */
	public static List<Map<String, Object>> getMultilangLabel(Long labelid, String tenant_key, boolean isSystemSetting) {

		// Builds one row per language from label text. A null labelid returns an empty list before
		// any language lookup.
		List<Map<String,Object>> multilangLabel = new ArrayList<Map<String,Object>>();

		if(labelid == null)
			return multilangLabel;

		// The tenant key is used as given, with no fallback to the context tenant as in the
		// formatters above.
		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");
		if("all_teams".equals(tenant_key)){//系统设置，展示全部语言
			if(isSystemSetting){
				activelangs = I18nLanguageUtil.getActiveLangsInfo("all_teams").get("activeLangs");

			}else{
				activelangs = getLanguageByTk();
			}
		}
		List<Integer> activelangIds = new ArrayList<Integer>();//激活的语言

		for (Language lang : activelangs) {
			activelangIds.add(lang.getLangid());
			List<Long> labels = new ArrayList<Long>();
			labels.add(labelid);
			String label = "";
			// One lookup per language with a fresh single-element list; the text is read by the
			// id's string form.
			Map<String, String> datas = SystemEnv.getHtmlLabelNames(labels, lang.getLangid(), tenant_key);
			if(datas != null && datas.size()>0) {
				label = datas.get(String.valueOf(labelid));
			}

			Map<String,Object> data = new HashMap<String,Object>();
			data.put("id", IdGenerator.generate() + "");
			data.put("langid", lang.getLangid());
			data.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
			// For labelid -1, the value is forced to "" even though the lookup above still runs;
			// the Long is unboxed for the comparison.
			if(labelid == -1) {
				data.put("value", "");
			}else {
				data.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(label)));
			}

			// The language name is made null-safe here, unlike in the formatters above, which put
			// getLangdesc as is.
			data.put("langName", I18nUtil.null2String(lang.getLangdesc()));

			multilangLabel.add(data);
		}

		return multilangLabel;

	}

	/**
	 * 获取标签多语言
	 *
	 * @param labelid 标签id
	 * @param tenant_key 租户id
	 * @param tkStatus 非空时使用当前上下文租户的激活语言
	 * @return List
	 */
	public static List<Map<String,Object>> getMultilangLabel(Long labelid, String tenant_key, String tkStatus) {
		List<Map<String,Object>> multilangLabel = new ArrayList<Map<String,Object>>();

		if(labelid == null)
			return multilangLabel;

		// When tkStatus is anything but "", null included, the language list comes from the
		// context tenant, but each label is still looked up with the passed tenant_key.
		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");
		if(!"".equals(tkStatus)){
			String tenantKey = TenantRpcContext.getTenantKey();
			activelangs = I18nLanguageUtil.getActiveLangsInfo(tenantKey).get("activeLangs");
		}

		List<Integer> activelangIds = new ArrayList<Integer>();//激活的语言

		for (Language lang : activelangs) {
			activelangIds.add(lang.getLangid());
			List<Long> labels = new ArrayList<Long>();
			labels.add(labelid);
			String label = "";
			Map<String, String> datas = SystemEnv.getHtmlLabelNames(labels, lang.getLangid(), tenant_key);
			if(datas != null && datas.size()>0) {
				label = datas.get(String.valueOf(labelid));
			}

			Map<String,Object> data = new HashMap<String,Object>();
			data.put("id", IdGenerator.generate() + "");
			data.put("langid", lang.getLangid());
			data.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
			if(labelid == -1) {
				data.put("value", "");
			}else {
				data.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(label)));
			}

			data.put("langName", I18nUtil.null2String(lang.getLangdesc()));

			multilangLabel.add(data);
		}

		return multilangLabel;

	}

	/**
	 * 获取模板标题多语言
	 *
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标题标签
	 * @return List
	 */
	public static List<Map<String,Object>> getMultilangTemplateLabel(String tenant_key, Long templateLabel) {
		// Delegates with isSystemSetting false.
		List<Map<String,Object>> multilangLabel = getMultilangTemplateLabel(tenant_key, templateLabel, false);
		return  multilangLabel;
	}

	/**
	 * 获取模板标题多语言
	 *
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标题标签
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return List
	 */
	public static List<Map<String, Object>> getMultilangTemplateLabel(String tenant_key, Long templateLabel, boolean isSystemSetting) {
		// Same per-language row building as getMultilangLabel, keyed by templateLabel; a null
		// templateLabel returns an empty list.
		List<Map<String,Object>> multilangLabel = new ArrayList<Map<String,Object>>();

		if(templateLabel == null)
			return multilangLabel;

		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");
		if("all_teams".equals(tenant_key)){//系统设置，展示全部语言
			if(isSystemSetting){
				activelangs = I18nLanguageUtil.getActiveLangsInfo("all_teams").get("activeLangs");
			}else{
				activelangs = getLanguageByTk();
			}

		}
		for (Language lang : activelangs) {
			List<Long> labels = new ArrayList<Long>();
			labels.add(templateLabel);
			String label = "";
			Map<String, String> datas = SystemEnv.getHtmlLabelNames(labels, lang.getLangid(), tenant_key);
			if(datas != null && datas.size()>0) {
				label = datas.get(String.valueOf(templateLabel));
			}

			Map<String,Object> data = new HashMap<String,Object>();
			data.put("id", IdGenerator.generate() + "");
			data.put("langid", lang.getLangid());
			data.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
			// A templateLabel of -1 forces an empty value in every row.
			if(templateLabel == -1) {
				data.put("value", "");
			}else {
				data.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(label)));
			}

			data.put("langName", I18nUtil.null2String(lang.getLangdesc()));
			multilangLabel.add(data);
		}

		return multilangLabel;

	}
	/**
	 * 获取模板标题多语言
	 *
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标题标签
	 * @param tkStatus 非空时使用当前上下文租户的激活语言
	 * @return List
	 */
	public static List<Map<String,Object>> getMultilangTemplateLabel(String tenant_key, Long templateLabel, String tkStatus) {
		List<Map<String,Object>> multilangLabel = new ArrayList<Map<String,Object>>();

		if(templateLabel == null)
			return multilangLabel;

		// A tkStatus other than "" switches only the language list to the context tenant; the
		// labels are still looked up with tenant_key as passed.
		List<Language> activelangs = I18nLanguageUtil.getActiveLangsInfo(tenant_key).get("activeLangs");
		if(!"".equals(tkStatus)){
			String tenantKey = TenantRpcContext.getTenantKey();
			activelangs = I18nLanguageUtil.getActiveLangsInfo(tenantKey).get("activeLangs");
		}

		for (Language lang : activelangs) {
			List<Long> labels = new ArrayList<Long>();
			labels.add(templateLabel);
			String label = "";
			Map<String, String> datas = SystemEnv.getHtmlLabelNames(labels, lang.getLangid(), tenant_key);
			if(datas != null && datas.size()>0) {
				label = datas.get(String.valueOf(templateLabel));
			}

			Map<String,Object> data = new HashMap<String,Object>();
			data.put("id", IdGenerator.generate() + "");
			data.put("langid", lang.getLangid());
			data.put("langtype", I18nLanguageUtil.langId2Type(lang.getLangid()));
			if(templateLabel == -1) {
				data.put("value", "");
			}else {
				data.put("value", replaceMultilangPlaceholder(I18nUtil.null2String(label)));
			}

			data.put("langName", I18nUtil.null2String(lang.getLangdesc()));
			multilangLabel.add(data);
		}

		return multilangLabel;

	}

	/**
	 * 获取标签多语言
	 *
	 * @param labelid 标签id
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataFromLabel(Long labelid, Long targetId, String tenant_key) {

		// Delegates with isSystemSetting false.
		Map<String, Object> map = formatMultilangsetDataFromLabel(labelid, targetId, tenant_key, false);
		return map;

	}


	/**
	 * 获取标签多语言
	 *
	 * @param labelid 标签id
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataFromLabel(Long labelid, Long targetId, String tenant_key, boolean isSystemSetting) {

		Map<String, Object> rst = new HashMap<String, Object>();

		// Rows come from getMultilangLabel, so their values are already stripped and null-safe;
		// the count below runs on those values.
		List<Map<String, Object>> usernamePerLangs = getMultilangLabel(labelid, tenant_key, isSystemSetting);

		int matchCount = 0;//匹配的语言数量

		// Counts rows with non-empty values. Example: a label with text in two of three languages
		// gives 2 and set=1. A labelid of -1 yields all-empty rows and never sets it.
		for (Map<String, Object> m : usernamePerLangs) {
			if (m.get("value") != null && !"".equals(m.get("value")))
				matchCount++;
		}
		if (matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);
		rst.put("usernamePerLangs", usernamePerLangs);
		// Stored as a string, so a null labelid becomes "null" here while usernamePerLangs is
		// empty.
		rst.put("labelid", labelid + "");
		rst.put("targetId", targetId);
		return rst;

	}

	/**
	 * 获取模板标签多语言
	 *
	 * @param targetId 目标ID
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标签
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataFromTemplateLabel(Long targetId, String tenant_key,
			Long templateLabel) {
		// Delegates with isSystemSetting false.
		Map<String, Object> rst = formatMultilangsetDataFromTemplateLabel(targetId, tenant_key, templateLabel, false);
		return rst;
	}

	/**
	 * 获取模板标签多语言
	 *
	 * @param targetId 目标ID
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标签
	 * @param isSystemSetting 是否是系统设置 true：是系统设置
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataFromTemplateLabel(Long targetId, String tenant_key,
			Long templateLabel, boolean isSystemSetting) {
		Map<String,Object> rst = new HashMap<String,Object>();

		// Same counting rule over template label rows; templateLabel is stored as a string, so
		// null becomes "null".
		List<Map<String, Object>> usernamePerLangs = getMultilangTemplateLabel(tenant_key, templateLabel, isSystemSetting);

		int matchCount = 0;//匹配的语言数量
		for(Map<String,Object> m : usernamePerLangs) {
			if(m.get("value") != null && !"".equals(m.get("value")))
				matchCount++;
		}
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);
		rst.put("usernamePerLangs", usernamePerLangs);
		rst.put("labelid", templateLabel + "");
		rst.put("targetId", targetId);
		return rst;
	}
	/**
	 * 获取模板标签多语言
	 *
	 * @param targetId 目标ID
	 * @param tenant_key 租户id
	 * @param templateLabel 模板标签
	 * @param tkStatus 非空时使用当前上下文租户的激活语言
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataFromTemplateLabel(Long targetId, String tenant_key,
			Long templateLabel, String tkStatus) {

		Map<String,Object> rst = new HashMap<String,Object>();

		// Languages follow the tkStatus rule of getMultilangTemplateLabel.
		List<Map<String, Object>> usernamePerLangs = getMultilangTemplateLabel(tenant_key, templateLabel, tkStatus);

		int matchCount = 0;//匹配的语言数量
		for(Map<String,Object> m : usernamePerLangs) {
			if(m.get("value") != null && !"".equals(m.get("value")))
				matchCount++;
		}
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);
		rst.put("usernamePerLangs", usernamePerLangs);
		rst.put("labelid", templateLabel + "");
		rst.put("targetId", targetId);
		return rst;
	}

	/**
	 * 获取标签多语言
	 *
	 * @param labelid 标签id
	 * @param targetId 目标表主键
	 * @param tenant_key 租户id
	 * @param tkStatus 非空时使用当前上下文租户的激活语言
	 * @return Map
	 */
	public static Map<String, Object> formatMultilangsetDataFromLabel(Long labelid, Long targetId, String tenant_key, String tkStatus) {

		Map<String,Object> rst = new HashMap<String,Object>();

		// Languages follow the tkStatus rule of getMultilangLabel; the labels still use the passed
		// tenant.
		List<Map<String,Object>> usernamePerLangs = getMultilangLabel(labelid, tenant_key, tkStatus);

		int matchCount = 0;//匹配的语言数量
		for(Map<String,Object> m : usernamePerLangs) {
			if(m.get("value") != null && !"".equals(m.get("value")))
				matchCount++;
		}
		if(matchCount > 1)//数据库存在值的语言数量大于1，该组数据视为多语言数据
			rst.put("set", 1);
		rst.put("usernamePerLangs", usernamePerLangs);
		rst.put("labelid", labelid + "");
		rst.put("targetId", targetId);
		return rst;
	}

	/**
	 * HTMLLABEL替换（优先取当前用户语言）（单条）用于保存多语言前的修饰
	 * @param labelid 标签id
	 * @param defaultValue 原来的值
	 * @param module 模块
	 * @param langid 替换语言id
	 * @param tenant_key 租户id
	 * @return String
	 */
	public static String replaceLabel4Set(Long labelid, String defaultValue, String module, int langid, String tenant_key) {
		// The default is stripped first, so every early return hands back text without markers. A
		// null labelid returns it straight away.
		defaultValue = replaceMultilangPlaceholder(defaultValue);
		List<Long> labels = new ArrayList<Long>();
		if(labelid == null)
			return defaultValue;
		labels.add(labelid);
		Map<String, String> values = SystemEnv.getHtmlLabelNames(labels, langid, tenant_key);
		// Falls back to the default when the lookup map is null or empty, when the id's value is
		// missing or empty, or when its text lower-cased is "null".
		if(values == null || values.size() == 0 || "".equals(values.get(labelid.toString())) || values.get(labelid.toString()) == null || "null".equals((values.get(labelid.toString())+"").toLowerCase()))
			return defaultValue;
		else {
			// The label text itself is returned without stripping. Markers are added only when
			// multi-language is on and isLabelSetLocale finds text in two or more active
			// languages.
			if(I18nUtil.isEnableMultiLang(tenant_key)) {
				boolean isSet = isLabelSetLocale(labelid, tenant_key.toLowerCase());
				if(isSet) {
					return "~`~`" + values.get(labelid.toString()) + "`~`~";
				}
			}

			return values.get(labelid.toString());
		}
	}

	/**
	 * HTMLLABEL替换（优先取当前用户语言）（批量）用于保存多语言前的修饰
	 * @param defaultValues 原来默认的值
	 * @param module 模块
	 * @param langid 用户的languageid
	 * @param tenant_key 租户id
	 * @return Map
	 */
	public static Map<Long,String> replaceLabel4Set(Map<Long,String> defaultValues, String module, int langid, String tenant_key) {
		// Changes and returns the caller's own map: entries whose label resolves are overwritten,
		// and the rest keep their old values, unstripped. defaultValues must be non-null.
		List<Long> labels = new ArrayList<Long>();
		for(Long indexid : defaultValues.keySet()) {
			labels.add(indexid);
		}
		// All ids, including a null key if present, are resolved in one getHtmlLabelNames call for
		// the one language.
		Map<String, String> values = SystemEnv.getHtmlLabelNames(labels, langid, tenant_key);
		for(Long idx : defaultValues.keySet()) {
			if(idx != null) {
				String tmpValue = values.get(idx+"");
				// Ids -1 and 0 are always skipped, as are ids whose label is missing, empty, or
				// "null" in any letter case.
				if(tmpValue == null || "".equals(tmpValue) || "null".equals(tmpValue.toLowerCase()) || idx == -1 || idx == 0)
					continue;
				else {
					if(I18nUtil.isEnableMultiLang(tenant_key)) {
						boolean isSet = isLabelSetLocale(idx, tenant_key.toLowerCase());
						// isLabelSetLocale runs once per resolved id, each time looking up the
						// label in every active language.
						if(isSet) {
							defaultValues.put(idx, "~`~`" + tmpValue + "`~`~");
						}else {
							defaultValues.put(idx, tmpValue);
						}
					}else {
						defaultValues.put(idx, tmpValue);
					}
				}
			}
		}

		return defaultValues;
	}


	/**
	 * 保存时，将原始值放入缓存中
	 *
	 * @param module 模块名
	 * @param tablefield 多语言化的表字段
	 * @param values 目标表主键，字段值键值对
	 * @return boolean
	 */
	public static boolean syncMultilangsetDefaultValue(String module, String tablefield, Map<String, String> values) {
		try {

			// Employee and tenant both come from TenantRpcContext; if either is missing, the
			// method returns false with nothing written.
			Long empId = TenantRpcContext.getEmployeeIdLong();
			String tenant_key = TenantRpcContext.getTenantKey();

			if (empId == null || tenant_key == null) {
				return false;
			}

			// The user's stored language id and the thread's language id are compared as strings.
			// The write happens only when they match, or when the thread language is blank or
			// unknown to langType2IdNoDefault.
			String langId = I18nUtil.null2String(I18nLanguageUtil.getLangId(empId));
			String langType = LangContext.getLangType();
			if (StrUtil.isNotBlank(langType)) {
				if (I18nLanguageUtil.langType2IdNoDefault(langType) != null) {
					String threadLanguage = I18nUtil.null2String(I18nLanguageUtil.langType2IdNoDefault(langType));
					//用户语言与当前线程语言不一致时不同步
					if (!StrUtil.equals(langId, threadLanguage))
						return false;
				}
			}

			if (multilangsetService == null)
				multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

			for (String targetId : values.keySet()) {
				// Values are stripped before saving. A value that is null, empty, or empty after
				// stripping deletes the stored default instead of writing it.
				String value = replaceMultilangPlaceholder(I18nUtil.null2String(values.get(targetId)));
				// Each target gets its own parameter map. No langid is set here, and the modifier
				// is the context employee.
				Map<String, String> params = new HashMap<String, String>();
				params.put("module", module);
				params.put("tenant_key", tenant_key);
				params.put("tablefield", tablefield.toLowerCase());
				params.put("target_id", targetId);
				params.put("modifier", empId + "");
				params.put("update_time", I18nUtil.getDateTime());
				params.put("fieldvalue", value);

				if("".equals(value)) {
					multilangsetService.delMultilangset(params);
				}
				else {
					multilangsetService.syncMultilangsetDefault(params);
				}
			}

			// true means every entry was passed to the service. Any exception is logged and yields
			// false, and nothing here reverts entries written before it.
			return true;

		} catch (Exception e) {
			logger.error("syncMultilangsetDefaultValue error", e);
		}

		return false;
	}

	/**
	 * 保存时，将原始值放入缓存中
	 *
	 * @param module 模块名
	 * @param tablefield 多语言化的表字段
	 * @param values 目标表主键，字段值键值对
	 * @param tenant_key 租户id
	 * @return boolean
	 */
	public static boolean syncMultilangsetDefaultValue(String module, String tablefield, Map<String, String> values, String tenant_key) {
		try {

			// Only the employee comes from the context; the tenant is the argument, and this
			// overload has no thread-language check.
			Long empId = TenantRpcContext.getEmployeeIdLong();

			if (empId == null || tenant_key == null) {
				return false;
			}

			if (multilangsetService == null)
				multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

			for (String targetId : values.keySet()) {
				String value = replaceMultilangPlaceholder(I18nUtil.null2String(values.get(targetId)));
				Map<String, String> params = new HashMap<String, String>();
				params.put("module", module);
				params.put("tenant_key", tenant_key);
				params.put("tablefield", tablefield.toLowerCase());
				params.put("target_id", targetId);
				params.put("modifier", empId + "");
				params.put("update_time", I18nUtil.getDateTime());
				params.put("fieldvalue", value);

				if("".equals(value)) {
					multilangsetService.delMultilangset(params);
				}
				else {
					multilangsetService.syncMultilangsetDefault(params);
				}
			}

			return true;

		} catch (Exception e) {
			logger.error("syncMultilangsetDefaultValue error", e);
		}

		return false;
	}

	/**
	 * 保存时，将原始值放入缓存中（多行文本）
	 *
	 * @param module 模块名
	 * @param tablefield 多语言化的表字段
	 * @param values 目标表主键，字段值键值对
	 * @return boolean
	 */
	public static boolean syncMultilangsetMultilineDefaultValue(String module, String tablefield, Map<String, String> values) {
		try {

			// Unlike the single-line and rich-text context overloads, this multiline one has no
			// thread-language check.
			Long empId = TenantRpcContext.getEmployeeIdLong();
			String tenant_key = TenantRpcContext.getTenantKey();

			if (empId == null || tenant_key == null) {
				return false;
			}

			if (multilangsetMultilineService == null)
				multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

			for (String targetId : values.keySet()) {
				String value = replaceMultilangPlaceholder(I18nUtil.null2String(values.get(targetId)));
				Map<String, String> params = new HashMap<String, String>();
				params.put("module", module);
				params.put("tenant_key", tenant_key);
				params.put("tablefield", tablefield.toLowerCase());
				params.put("target_id", targetId);
				params.put("modifier", empId + "");
				params.put("update_time", I18nUtil.getDateTime());
				params.put("fieldvalue", value);

				if("".equals(value)) {
					multilangsetMultilineService.delMultilangset(params);
				}
				else {
					multilangsetMultilineService.syncMultilangsetDefault(params);
				}
			}

			return true;

		} catch (Exception e) {
			logger.error("syncMultilangsetMultilineDefaultValue error", e);
		}

		return false;
	}

	/**
	 * 保存时，将原始值放入缓存中（多行文本）
	 *
	 * @param module 模块名
	 * @param tablefield 多语言化的表字段
	 * @param values 目标表主键，字段值键值对
	 * @param tenant_key 租户id
	 * @return boolean
	 */
	public static boolean syncMultilangsetMultilineDefaultValue(String module, String tablefield, String tenant_key, Map<String, String> values) {
		// Note the parameter order: tenant_key comes before values here, the reverse of the
		// single-line overload.
		try {

			Long empId = TenantRpcContext.getEmployeeIdLong();
			if (empId == null || tenant_key == null) {
				return false;
			}

			if (multilangsetMultilineService == null)
				multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

			for (String targetId : values.keySet()) {
				String value = replaceMultilangPlaceholder(I18nUtil.null2String(values.get(targetId)));
				Map<String, String> params = new HashMap<String, String>();
				params.put("module", module);
				params.put("tenant_key", tenant_key);
				params.put("tablefield", tablefield.toLowerCase());
				params.put("target_id", targetId);
				params.put("modifier", empId + "");
				params.put("update_time", I18nUtil.getDateTime());
				params.put("fieldvalue", value);

				if("".equals(value)) {
					multilangsetMultilineService.delMultilangset(params);
				}
				else {
					multilangsetMultilineService.syncMultilangsetDefault(params);
				}
			}

			return true;

		} catch (Exception e) {
			logger.error("syncMultilangsetMultilineDefaultValue error", e);
		}

		return false;
	}

	/**
	 * 保存时，将原始值放入缓存中（富文本）
	 *
	 * @param module 模块名
	 * @param tablefield 多语言化的表字段
	 * @param values 目标表主键，字段值键值对
	 * @return boolean
	 */
	public static boolean syncMultilangsetRichtextDefaultValue(String module, String tablefield, Map<String, String> values) {
		try {

			// Rich-text default sync with the same context checks as the single-line one,
			// including the thread-language match.
			Long empId = TenantRpcContext.getEmployeeIdLong();
			String tenant_key = TenantRpcContext.getTenantKey();
			if (empId == null || tenant_key == null) {
				return false;
			}

			String langId = I18nUtil.null2String(I18nLanguageUtil.getLangId(empId));
			String langType = LangContext.getLangType();
			if(StrUtil.isNotBlank(langType)) {
				if(I18nLanguageUtil.langType2IdNoDefault(langType) != null) {
					String threadLanguage = I18nUtil.null2String(I18nLanguageUtil.langType2IdNoDefault(langType));
					//用户语言与当前线程语言不一致时不同步
					if (!StrUtil.equals(langId, threadLanguage))
						return false;
				}
			}

			if (multilangsetRichtextService == null)
				multilangsetRichtextService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetRichtextServiceImpl", MultilangsetRichtextService.class);

			for (String targetId : values.keySet()) {
				// A value that is empty after stripping deletes the stored rich-text default;
				// otherwise syncMultilangsetDefault writes it.
				String value = replaceMultilangPlaceholder(I18nUtil.null2String(values.get(targetId)));
				Map<String, String> params = new HashMap<String, String>();
				params.put("module", module);
				params.put("tenant_key", tenant_key);
				params.put("tablefield", tablefield.toLowerCase());
				params.put("target_id", targetId);
				params.put("modifier", empId + "");
				params.put("update_time", I18nUtil.getDateTime());
				params.put("fieldvalue", value);

				if("".equals(value)) {
					multilangsetRichtextService.delMultilangset(params);
				}
				else {
					multilangsetRichtextService.syncMultilangsetDefault(params);
				}
			}

			return true;

		} catch (Exception e) {
			logger.error("syncMultilangsetRichtextDefaultValue error", e);
		}

		return false;
	}

	/**
	 * 内容是否为简体中文
	 */
	private static boolean hasChinese(String content) {
		// Every default-language shortcut in this class goes through this one call to
		// I18nUtil.isSimpleChinese.
		return I18nUtil.isSimpleChinese(content);
	}

	/**
	 * 处理多语言占位符
	 * @param content 需要处理的字符串
	 * @return 处理后的字符串
	 */
	public static String replaceMultilangPlaceholder(String content) {
		// Strips only when both markers appear somewhere in the text, then removes every
		// occurrence of each. Example: "~`~`Apple`~`~" becomes "Apple", while "ab`~`~" has only
		// one marker and comes back unchanged, as do null and "".
		if (content == null || "".equals(content) || content.indexOf("~`~`") < 0 || content.indexOf("`~`~") < 0) {
			return content;
		}
		return content.replace("~`~`","").replace("`~`~","");
	}

	/**
	 * 多语言混排sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangField_matchParm 字段名-字段值
	 * @return String
	 */
	public static String getSingleFieldMatchIdSql(List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangField_matchParm) {

		// Any missing or empty argument returns null, not an empty string.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_matchParm == null || multilangField_matchParm.size() == 0)
			return null;

		StringBuffer selectFields_sb = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
		}
		String selectFields_str = selectFields_sb.toString();
		// Joins the fields with commas and drops the trailing one, which is why selectFields must
		// hold at least one entry, as checked above.
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);

		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		// The user's language id is taken from the context employee; it filters the multilingual
		// table.
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		// Only the first key of the map is used, in that map's iteration order. The key is
		// expected in the form "table.field".
		Iterator iterator = multilangField_matchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			// The lower-cased full key is the tablefield value in the multilingual table, and the
			// part after the dot is the base-table column. A key with no dot makes split(...)[1]
			// throw.
			tablefield = key.toLowerCase();
			match = multilangField_matchParm.get(key);
		}

		String sql = "";
		// With multi-language off, only the base column is matched.
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and "+I18nSecurityUtil.ecodeForSql(tablefield).split("\\.")[1]+"='" + I18nSecurityUtil.ecodeForSql(match) + "'";
			return sql;
		}
		// Example: fields "id,name", table t, multilingual table ms and key "t.name" = "A" give:
		// select id,name from t where id in ( select id from t where ... name='A' union select id
		// from t where id in (select target_id from ms where ... tablefield='t.name' and
		// fieldvalue='A')).
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in "
				+ "( select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and " + I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])
				+ "='" + I18nSecurityUtil.ecodeForSql(match) + "' "
				+ "union select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue='" + I18nSecurityUtil.ecodeForSql(match) + "'))";


		return sql;
	}


	/**
	 * 多语言sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangField_matchParm 字段名-字段值
	 * @return String
	 */
	public static String getSingleFieldMatchSql(List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangField_matchParm) {
		// Same inputs as getSingleFieldMatchIdSql, but the multilingual rows are joined so the
		// union returns the translated text in place of the base column.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_matchParm == null || multilangField_matchParm.size() == 0)
			return null;



		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		Iterator iterator = multilangField_matchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			tablefield = key.toLowerCase();
			match = multilangField_matchParm.get(key);
		}
		StringBuffer selectFields_sb = new StringBuffer();
		StringBuffer selectFields_sb2 = new StringBuffer();
		// Two field lists are built in step so both halves of the union have the same column
		// count. The base list is used as given; the joined list gets t1. prefixes, with
		// t2.fieldvalue wherever isMultilangField matches the field to tablefield.
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
			if(I18nMultilangdataUtil.isMultilangField(f, tablefield)) {
				selectFields_sb2.append("t2.fieldvalue,");
			}else {
				selectFields_sb2.append("t1." + f + ",");
			}
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);
		String selectFields_str2 = selectFields_sb2.toString();
		selectFields_str2 = selectFields_str2.substring(0,selectFields_str2.length() - 1);





		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and "+I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])+"='" + I18nSecurityUtil.ecodeForSql(match) + "'";
			return sql;
		}
		// Example: fields id,name, where name is the multilingual field, give: select id,name from
		// t where ... name='A' union select t1.id,t2.fieldvalue from t t1,ms t2 where
		// t1.id=t2.target_id and ... t2.fieldvalue='A'.
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and "+ I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])+"='" + I18nSecurityUtil.ecodeForSql(match) + "' "
				+ "union select " + I18nSecurityUtil.ecodeForSql(selectFields_str2) + " from "+I18nSecurityUtil.ecodeForSql(selectTable)+" t1,"+I18nSecurityUtil.ecodeForSql(multllangsetTable)+" t2 where t1.id=t2.target_id and t2.tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and t2.delete_type=0 and t2.langid=" + langid + " and t2.tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and t2.fieldvalue='" + I18nSecurityUtil.ecodeForSql(match) + "'";

		return sql;
	}


	/**
	 * 多语言混排sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangFields_searchParms 字段名-字段值  （匹配多个字段为or关系，多个字段为and关系则使用getFieldsAndMatchIdSql）
	 * @param commonSearchParms 未使用
	 * @return String
	 */
	public static String getFieldsOrMatchIdSql (List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangFields_searchParms,Map<String,String> commonSearchParms) {
		// Builds an id-based query matching any of the given fields, either in the base table or
		// in the multilingual table.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangFields_searchParms == null || multilangFields_searchParms.size() == 0)
			return null;

		StringBuffer selectFields_sb = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);



		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		//组装基表和多语言中间表查询条件
		StringBuffer search_sb = new StringBuffer();
		StringBuffer search_sb2 = new StringBuffer();
		// Every key must contain a dot. The part after the dot is the base column, and the full
		// lower-cased key is the tablefield.
		for(String key : multilangFields_searchParms.keySet()) {
			String fieldname = key.split("\\.")[1];
			String fieldvalue = multilangFields_searchParms.get(key);
			search_sb.append(" " + I18nSecurityUtil.ecodeForSql(fieldname) + " = '" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "' or");
			search_sb2.append("(tablefield='" + I18nSecurityUtil.ecodeForSql(key.toLowerCase()) + "' and fieldvalue = '" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "') or ");
		}


		//去掉末尾的连接符
		String search_str = search_sb.toString();
		// Each base condition ends with " or" and each multilingual one with ") or ", so cutting 3
		// and 4 characters leaves complete expressions. Example: keys t.name=A and t.code=B give "
		// name = 'A' or code = 'B'" and "(tablefield='t.name' and fieldvalue = 'A') or
		// (tablefield='t.code' and fieldvalue = 'B')".
		search_str = search_str.substring(0,search_str.length() - 3);
		String search_str2 = search_sb2.toString();
		search_str2 = search_str2.substring(0,search_str2.length() - 4);





		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ")";
			return sql;
		}
		// Ids from the base match and from the multilingual match are unioned, then the full rows
		// are selected by id.
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in "
				+ "( select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ") "
				+ " union select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and (" + I18nSecurityUtil.ecodeForSql(search_str2) + ")" + "))";



		return sql;
	}





	/**
	 * 多语言混排sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangFields_searchParms 字段名-字段值 （匹配多个字段为and关系）
	 * @param commonSearchParms 未使用
	 * @return String
	 */
	public static String getFieldsAndMatchIdSql (List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangFields_searchParms,Map<String,String> commonSearchParms) {
		// Id-based query where every given field must match, either all in the base table or all
		// through the multilingual table.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangFields_searchParms == null || multilangFields_searchParms.size() == 0)
			return null;

		StringBuffer selectFields_sb = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);



		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		//组装基表和多语言中间表查询条件
		StringBuffer search_sb = new StringBuffer();
		StringBuffer search_sb2 = new StringBuffer();
		// The first key opens a derived table t1. Each later key adds tN joined on t1.target_id =
		// tN.target_id, so only targets that match every key survive.
		boolean isFirst = true;
		int cnt = 1;
		for(String key : multilangFields_searchParms.keySet()) {
			String fieldname = key.split("\\.")[1];
			String fieldvalue = multilangFields_searchParms.get(key);
			search_sb.append(" " + I18nSecurityUtil.ecodeForSql(fieldname) + " = '" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "' and");
			if(isFirst) {
				// Example with two keys: (select target_id ... key one) t1 inner join (select
				// target_id ... key two) t2 on t1.target_id = t2.target_id. This is later wrapped
				// as "select t1.target_id from" that join.
				search_sb2.append(" (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0  and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(key.toLowerCase()) + "' and fieldvalue = '" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "') t" + cnt + " inner join");
				cnt++;
				isFirst = false;
			}else {
				search_sb2.append(" (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0  and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(key.toLowerCase()) + "' and fieldvalue = '" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "') t" + cnt + " on t1.target_id = t" + cnt + ".target_id inner join");
				cnt++;
			}

		}


		//去掉末尾的连接符
		String search_str = search_sb.toString();
		// " and" is 4 characters. Cutting 10 from the join chain drops "inner join" and leaves one
		// trailing space before the closing parenthesis.
		search_str = search_str.substring(0,search_str.length() - 4);
		String search_str2 = search_sb2.toString();
		search_str2 = search_str2.substring(0,search_str2.length() - 10);





		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ")";
			return sql;
		}
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in "
				+ "( select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ") "
				+ " union select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in ( select t1.target_id from " + I18nSecurityUtil.ecodeForSql(search_str2) + " ))";



		return sql;
	}

	/**
	 * 多语言混排sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangField_searchParm 字段名-字段值
	 * @return String
	 */
	public static String getSingleFieldSearchIdSql(List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangField_searchParm) {

		// Like getSingleFieldMatchIdSql, but both the base column and fieldvalue use like
		// '%match%' instead of equality.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_searchParm == null || multilangField_searchParm.size() == 0)
			return null;

		StringBuffer selectFields_sb = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);

		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		Iterator iterator = multilangField_searchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			tablefield = key.toLowerCase();
			match = multilangField_searchParm.get(key);
		}

		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			// With multi-language off, only a substring match on the base table is made.
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and "+I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])+" like '%" + I18nSecurityUtil.ecodeForSql(match) + "%'";
			return sql;
		}
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in "
				+ "( select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and " + I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])
				+ " like '%" + I18nSecurityUtil.ecodeForSql(match) + "%' "
				+ "union select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(match) + "%'))";


		return sql;
	}



	/**
	 * 多语言sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangField_searchParm 字段名-字段值
	 * @return String
	 */
	public static String getSingleFieldSearchSql(List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangField_searchParm) {
		// Like getSingleFieldMatchSql, with like '%match%' on both halves of the union.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_searchParm == null || multilangField_searchParm.size() == 0)
			return null;


		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		Iterator iterator = multilangField_searchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			tablefield = key.toLowerCase();
			match = multilangField_searchParm.get(key);
		}
		StringBuffer selectFields_sb = new StringBuffer();
		StringBuffer selectFields_sb2 = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
			// Same paired field lists as the exact-match variant, so the union halves line up
			// column for column.
			if(I18nMultilangdataUtil.isMultilangField(f, tablefield)) {
				selectFields_sb2.append("t2.fieldvalue,");
			}else {
				selectFields_sb2.append("t1." + f + ",");
			}
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);
		String selectFields_str2 = selectFields_sb2.toString();
		selectFields_str2 = selectFields_str2.substring(0,selectFields_str2.length() - 1);





		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and "+ I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])+" like '%" + I18nSecurityUtil.ecodeForSql(match) + "%'";
			return sql;
		}
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and "+ I18nSecurityUtil.ecodeForSql(tablefield.split("\\.")[1])+" like '%" + I18nSecurityUtil.ecodeForSql(match) + "%' "
				+ "union select " + I18nSecurityUtil.ecodeForSql(selectFields_str2) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " t1,"+I18nSecurityUtil.ecodeForSql(multllangsetTable)+" t2 where t1.id=t2.target_id and t2.tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and t2.delete_type=0 and t2.langid=" + langid + " and t2.tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and t2.fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(match) + "%'";


		return sql;
	}


	/**
	 * 多语言混排sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangFields_searchParms 字段名-字段值
	 * @param commonSearchParms
	 * @return String
	 */
	public static String getFieldsOrSearchIdSql(List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangFields_searchParms,Map<String,String> commonSearchParms) {
		// Substring OR variant: each key adds a like '%value%' test to both condition lists.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangFields_searchParms == null || multilangFields_searchParms.size() == 0)
			return null;

		StringBuffer selectFields_sb = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);



		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		//组装基表和多语言中间表查询条件
		StringBuffer search_sb = new StringBuffer();
		StringBuffer search_sb2 = new StringBuffer();
		for(String key : multilangFields_searchParms.keySet()) {
			String fieldname = key.split("\\.")[1];
			String fieldvalue = multilangFields_searchParms.get(key);
			search_sb.append(" " + I18nSecurityUtil.ecodeForSql(fieldname) + " like '%" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "%' or");
			search_sb2.append("(tablefield='" + I18nSecurityUtil.ecodeForSql(key.toLowerCase()) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "%') or ");
		}


		//去掉末尾的连接符
		String search_str = search_sb.toString();
		// Same trimming as the exact OR variant: 3 characters for " or", and 4 for the trailing "
		// or " after each parenthesised condition.
		search_str = search_str.substring(0,search_str.length() - 3);
		String search_str2 = search_sb2.toString();
		search_str2 = search_str2.substring(0,search_str2.length() - 4);





		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ")";
			return sql;
		}
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in "
				+ "( select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ") "
				+ " union select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and (" + I18nSecurityUtil.ecodeForSql(search_str2) + ")" + "))";



		return sql;
	}




	/**
	 * 多语言混排sql（只需1次查询）
	 *
	 * @param selectFields 需要查询的字段
	 * @param selectTable 表名
	 * @param multllangsetTable 多语言缓存表名
	 * @param multilangFields_searchParms 字段名-字段值
	 * @param commonSearchParms
	 * @return String
	 */
	public static String getFieldsAndSearchIdSql(List<String> selectFields,String selectTable,String multllangsetTable, Map<String,String> multilangFields_searchParms,Map<String,String> commonSearchParms) {
		// Substring AND variant, with the same t1..tN inner-join chain as getFieldsAndMatchIdSql.
		if(selectFields == null || selectFields.size() == 0
				|| selectTable == null || "".equals(selectTable)
				|| multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangFields_searchParms == null || multilangFields_searchParms.size() == 0)
			return null;

		StringBuffer selectFields_sb = new StringBuffer();
		for(String f : selectFields) {
			selectFields_sb.append(f + ",");
		}
		String selectFields_str = selectFields_sb.toString();
		selectFields_str = selectFields_str.substring(0,selectFields_str.length() - 1);



		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		//组装基表和多语言中间表查询条件
		StringBuffer search_sb = new StringBuffer();
		StringBuffer search_sb2 = new StringBuffer();
		boolean isFirst = true;
		int cnt = 1;
		for(String key : multilangFields_searchParms.keySet()) {
			String fieldname = key.split("\\.")[1];
			String fieldvalue = multilangFields_searchParms.get(key);
			search_sb.append(" " + I18nSecurityUtil.ecodeForSql(fieldname) + " like '%" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "%' and");
			if(isFirst) {
				search_sb2.append(" (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0  and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(key.toLowerCase()) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "%') t" + cnt + " inner join");
				cnt++;
				isFirst = false;
			}else {
				search_sb2.append(" (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0  and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(key.toLowerCase()) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(fieldvalue) + "%') t" + cnt + " on t1.target_id = t" + cnt + ".target_id inner join");
				cnt++;
			}

		}


		//去掉末尾的连接符
		String search_str = search_sb.toString();
		// Trims " and" and the last ten characters of the join chain, as in the exact-match AND
		// variant.
		search_str = search_str.substring(0,search_str.length() - 4);
		String search_str2 = search_sb2.toString();
		search_str2 = search_str2.substring(0,search_str2.length() - 10);





		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ")";
			return sql;
		}
		sql = "select " + I18nSecurityUtil.ecodeForSql(selectFields_str) + " from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in "
				+ "( select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where tenant_key = '" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and (" + I18nSecurityUtil.ecodeForSql(search_str) + ") "
				+ " union select id from " + I18nSecurityUtil.ecodeForSql(selectTable) + " where id in ( select t1.target_id from " + I18nSecurityUtil.ecodeForSql(search_str2) + " ))";



		return sql;
	}

	/**
	 * 多语言数据混排 字段id使用in
	 *
	 * @param multllangsetTable 多语言存储表名
	 * @param multilangField_matchParm 需匹配的字段名-字段值
	 * @param operator "="为精确匹配，否则为模糊匹配
	 * @return String
	 */
	public static String getSingleFieldIdInSearchSql(String multllangsetTable, Map<String, String> multilangField_matchParm,String operator) {

		// Returns a WHERE fragment, not a full query: null when arguments are missing, "" when
		// multi-language is off, and otherwise an id in (...) condition for the caller to append.
		if(multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_matchParm == null || multilangField_matchParm.size() == 0)
			return null;

		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		Iterator iterator = multilangField_matchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			tablefield = key.toLowerCase();
			match = multilangField_matchParm.get(key);
		}

		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			return "";
		}

		// "=" gives an exact fieldvalue match; any other operator, null included, gives like
		// '%match%'.
		if("=".equals(operator)) {
			sql = "  id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue='" + I18nSecurityUtil.ecodeForSql(match) + "') ";
		}else {
			sql = "  id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(match) + "%') ";
		}


		return sql;
	}

	/**
	 * 多语言混排  id使用in
	 *
	 * @param multllangsetTable 多语言缓存表名
	 * @param historyTable 修改前的数据历史记录名
	 * @param multilangField_matchParm 筛选的字段名-字段值
	 * @param operator "="为精确匹配，否则为模糊匹配
	 * @return String
	 */
	public static String getSingleFieldIdInSearchSql(String multllangsetTable, String historyTable,Map<String,String> multilangField_matchParm,String operator) {
		// Same fragment as the overload above, unioned with the ids from historyTable whose column
		// matches.
		if(multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_matchParm == null || multilangField_matchParm.size() == 0)
			return null;


		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		Iterator iterator = multilangField_matchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			tablefield = key.toLowerCase();
			match = multilangField_matchParm.get(key);
		}

		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			return "";
		}

		if("=".equals(operator)) {
			// Here the whole lower-cased key is used as the history-table column name, without the
			// dot split that the full-query builders use.
			sql = "  id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue='" + I18nSecurityUtil.ecodeForSql(match) + "' "
					+ "union select id from " + I18nSecurityUtil.ecodeForSql(historyTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and " + I18nSecurityUtil.ecodeForSql(tablefield) + "='" + I18nSecurityUtil.ecodeForSql(match) + "') ";
		}else {
			sql = "  id in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(match) + "%' "
					+ "union select id from " + I18nSecurityUtil.ecodeForSql(historyTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and " + I18nSecurityUtil.ecodeForSql(tablefield) + " like '%" + I18nSecurityUtil.ecodeForSql(match) + "%') ";
		}


		return sql;

	}

	/**
	 * 多语言混排  id使用in
	 *
	 * @param primaryId 主键字段名
	 * @param multllangsetTable 多语言缓存表名
	 * @param historyTable 修改前的数据历史记录名
	 * @param multilangField_matchParm 筛选的字段名-字段值
	 * @param operator "="为精确匹配，否则为模糊匹配
	 * @return String
	 */
	public static String getSingleFieldPrimaryIdInSearchSql(String primaryId, String multllangsetTable, String historyTable,Map<String,String> multilangField_matchParm,String operator) {
		// Like the history overload, but the caller's primaryId column replaces id in both the
		// outer test and the history select, and the key is not lower-cased.
		if(multllangsetTable == null || "".equals(multllangsetTable)
				|| multilangField_matchParm == null || multilangField_matchParm.size() == 0)
			return null;


		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);

		String tablefield = "";
		String match = "";
		Iterator iterator = multilangField_matchParm.keySet().iterator();
		if(iterator.hasNext()) {
			String key = (String)iterator.next();
			tablefield = key;
			match = multilangField_matchParm.get(key);
		}

		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			return "";
		}

		if("=".equals(operator)) {
			sql = " " + I18nSecurityUtil.ecodeForSql(primaryId) +
					" in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue='" + I18nSecurityUtil.ecodeForSql(match) + "' "
					+ "union select " + I18nSecurityUtil.ecodeForSql(primaryId) +
					" from " + I18nSecurityUtil.ecodeForSql(historyTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and " + I18nSecurityUtil.ecodeForSql(tablefield) + "='" + I18nSecurityUtil.ecodeForSql(match) + "') ";
		}else {
			sql = "  " + I18nSecurityUtil.ecodeForSql(primaryId) +
					" in (select target_id from " + I18nSecurityUtil.ecodeForSql(multllangsetTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and langid=" + langid + " and tablefield='" + I18nSecurityUtil.ecodeForSql(tablefield) + "' and fieldvalue like '%" + I18nSecurityUtil.ecodeForSql(match) + "%' "
					+ "union select " + I18nSecurityUtil.ecodeForSql(primaryId) +
					" from " + I18nSecurityUtil.ecodeForSql(historyTable) + " where tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and delete_type=0 and " + I18nSecurityUtil.ecodeForSql(tablefield) + " like '%" + I18nSecurityUtil.ecodeForSql(match) + "%') ";
		}


		return sql;

	}

	/**
	 * 当前语言的高级搜索中类型为 label的字段获取 相符合数据的id
	 *
	 * @param relateLabelIdFieldName 这里的主表关联的label id字段名
	 * @param labelSearchContent 搜索的label内容
	 * @param module
	 * @param operator "="为精确匹配，否则为模糊匹配
	 * @return
	 */
	public static String getSingleFieldLabelIdInSearchSql(String relateLabelIdFieldName, String labelSearchContent, String module,String operator) {

		// This method checks no arguments. It returns "" when multi-language is off, and otherwise
		// a fragment matching label ids whose text in the user's language matches.
		Long empId = TenantRpcContext.getEmployeeIdLong();
		String tenant_key = TenantRpcContext.getTenantKey();
		int langid = I18nLanguageUtil.getLangId(empId);


		String sql = "";
		if(!I18nUtil.isEnableMultiLang()) {
			return sql;
		}

		if("=".equals(operator)) {
			// Unions distinct indexids from three label tables, reading labelname_cus for
			// i18n_modlabel and labelname for the other two. Each table name keeps the literal
			// {$publicdb}. prefix.
			sql = I18nSecurityUtil.ecodeForSql(relateLabelIdFieldName) + " in  ( select distinct indexid from {$publicdb}.i18n_cuslabel where languageid=" + langid + " and tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and labelname ='" + I18nSecurityUtil.ecodeForSql(labelSearchContent) + "' and module='" + I18nSecurityUtil.ecodeForSql(module) + "' "
					+ "        UNION "
					+ "        select distinct indexid from {$publicdb}.i18n_modlabel where languageid=" + langid + " and tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and labelname_cus ='" + I18nSecurityUtil.ecodeForSql(labelSearchContent) + "' and module='" + I18nSecurityUtil.ecodeForSql(module) + "' "
					+ "       UNION "
					+ "        select distinct indexid from {$publicdb}.i18n_label where languageid=" + langid + " and tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and labelname ='" + I18nSecurityUtil.ecodeForSql(labelSearchContent) + "' and module='" + I18nSecurityUtil.ecodeForSql(module)+ "') ";
		}else {
			sql = I18nSecurityUtil.ecodeForSql(relateLabelIdFieldName) + " in  ( select distinct indexid from {$publicdb}.i18n_cuslabel where languageid=" + langid + " and tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and labelname like '%" + I18nSecurityUtil.ecodeForSql(labelSearchContent) + "%' and module='" + I18nSecurityUtil.ecodeForSql(module) + "' "
					+ "        UNION "
					+ "        select distinct indexid from {$publicdb}.i18n_modlabel where languageid=" + langid + " and tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and labelname_cus  like '%" + I18nSecurityUtil.ecodeForSql(labelSearchContent) + "%' and module='" + I18nSecurityUtil.ecodeForSql(module) + "' "
					+ "       UNION "
					+ "        select distinct indexid from {$publicdb}.i18n_label where languageid=" + langid + " and tenant_key='" + I18nSecurityUtil.ecodeForSql(tenant_key) + "' and labelname like '%" + I18nSecurityUtil.ecodeForSql(labelSearchContent) + "%' and module='" + I18nSecurityUtil.ecodeForSql(module)+ "') ";
		}

		return sql;
	}


	/**
	 * 当前字段在不同语言下是否有值（多语言设置页面）
	 *
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param targetId 主表id
	 * @param tenant_key 租户id
	 * @param type multiline：多行文本，richtext：富文本，其他为单行文本
	 * @return boolean
	 */
	public static boolean isSetLocale(String module,String tablefield, String targetId,String tenant_key,String type) {
		// All three caches are fetched on first use whatever the type, because each call may read
		// any of them.
		if(multilangsetMultilineCache == null)
			multilangsetMultilineCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetMultilineCache", MultilangsetMultilineCache.class);

		if(multilangsetRichtextCache == null)
			multilangsetRichtextCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetRichtextCache", MultilangsetRichtextCache.class);

		if(multilangsetCache == null)
			multilangsetCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.cache.MultilangsetCache", MultilangsetCache.class);

		List<String> activelangs = I18nLanguageUtil.getActiveLanguageIds(tenant_key);

		// Fewer than two active languages can never count as set, so the method returns false
		// without reading any cache.
		if(activelangs.size() < 2) {//只开启了一个语言
			return false;
		}else {
			int matchCount = 0;//数据有值的语言个数
			// Type "multiline" and "richtext" choose their own caches, and anything else uses the
			// single-line one. Example: three active languages with text in the second and third
			// return true on reaching the third; text in only one returns false after all three
			// reads.
			for(String langid : activelangs) {
				Object obj = null;
				if("multiline".equals(type)) {
					obj = multilangsetMultilineCache.selectMultilangsetCache(module, tablefield, langid, tenant_key, targetId);
				}else if("richtext".equals(type)) {
					obj = multilangsetRichtextCache.selectMultilangsetCache(module, tablefield, langid, tenant_key, targetId);
				}else {
					obj = multilangsetCache.selectMultilangsetCache(module, tablefield, langid, tenant_key, targetId);
				}

				if(obj != null) {
					MultilangsetBean m = (MultilangsetBean)obj;
					String value = m.getFieldvalue();
					if(value != null && !"".equals(value))
						matchCount++;
					// Returns as soon as a second language with text is found, so later languages
					// are not read.
					if(matchCount > 1    //数据库存在值的语言数量大于1，该组数据视为多语言数据
					) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * 相关标签在不同语言下是否有值（多语言设置页面）（系统内置标签）
	 *
	 * @param labelid 标签id
	 * @param tenant_key 租户id
	 * @return boolean
	 */
	public static boolean isLabelSetLocale(Long labelid,String tenant_key) {


		// A null labelid is never set; fewer than two active languages also returns false.
		if (labelid == null)
			return false;

		List<String> activelangs = I18nLanguageUtil.getActiveLanguageIds(tenant_key);

		if(activelangs.size() < 2) {//只开启了一个语言
			return false;
		}else {
			List<Long> labels = new ArrayList<Long>();
			labels.add(labelid);
			int matchCount = 0;//数据有值的语言个数
			for(String lang : activelangs) {

				// Language ids arrive as strings and are turned into ints for the lookup. The loop
				// stops at the second language with non-empty text.
				Map<String, String> datas = SystemEnv.getHtmlLabelNames(labels, I18nUtil.getIntValue(lang), tenant_key);
				if(datas != null && datas.size()>0) {
					String label = datas.get(String.valueOf(labelid));
					if(label != null && !"".equals(label))
						matchCount++;
					if(matchCount > 1    //数据库存在值的语言数量大于1，该组数据视为多语言数据
					) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * 整合复制多语言
	 * @param module 模块编码 例如 "fnac"
	 * @param tenantKey 租户id
	 * @param tableField 相关字段(表_字段) 例如 "test_test"
	 * @param targetId 来源主表id
	 * @param newTargetId 复制后主表id
	 * @return Long 返回targetId
	 */
	public static Long copyMultiLangSet(String module, String tenantKey, String tableField, long targetId, long newTargetId) {

		// tableField is lower-cased before the copy, and newTargetId is returned whatever the
		// service does.
		if(multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

		multilangsetService.copyMultiLangSetSave(module, tenantKey, tableField.toLowerCase(), targetId, newTargetId);

		return newTargetId;
	}
	/**
	 * 整合复制多语言
	 * @param sourceModule 来源模块编码 例如 "fnac"
	 * @param sourceTableField 来源相关字段(表_字段) 例如 "test_test"
	 * @param sourceId 来源主表id
	 * @param targetModule 目标模块编码 例如 "fnac"
	 * @param targetTableField 目标相关字段(表_字段) 例如 "test_test"
	 * @param targetId 复制后主表id
	 * @param tenantKey 租户id [可选，为空则使用当前租户]
	 * @param creator 创建人id [可选，为0则使用当前操作人]
	 * @return Long 返回targetId
	 */
	public static Long copyMultiLangSet(String sourceModule, String sourceTableField, long sourceId, String targetModule, String targetTableField, long targetId, String tenantKey, long creator) {

		// Unlike the overload above, the table fields are passed as given, and the service's
		// return value is returned.
		if(multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

		// A blank tenant falls back to the context tenant. A creator of 0 falls back to the
		// context employee when there is one; otherwise it stays 0.
		if (StrUtil.isBlank(tenantKey))
			tenantKey = TenantRpcContext.getTenantKey();

		if (creator == 0L) {
			Long currentEmpId = TenantRpcContext.getEmployeeIdLong();
			if (currentEmpId != null)
				creator = currentEmpId;
		}

		return multilangsetService.copyMultiLangSetSave(sourceModule,sourceTableField,sourceId,targetModule,targetTableField,targetId,tenantKey,creator);
	}


	/**
	 * 获取目标数据的多语言数据
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param targetId 目标id
	 * @param tenantKey 租户id
	 * @return Map
	 */
	public static Map<Integer, String> getMultiLangSetValues(String module, String tablefield, String targetId, String tenantKey) {

		// Queries every stored language of one target. tablefield is lower-cased but module is
		// not, and a null targetId is sent as "null".
		Map<String,String> params = new HashMap<String,String>();
		params.put("module", module);
		params.put("tablefield", tablefield.toLowerCase());
		params.put("tenant_key", tenantKey);
		params.put("target_id", targetId + "");

		if(multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);
		List<MultilangsetBean> beanList = multilangsetService.querySet(params);

		Map<Integer, String> result = new HashMap<Integer, String>();
		// Keyed by language id, so if two beans share a language the later one wins; the result
		// order follows HashMap, not the service list.
		for (MultilangsetBean m : beanList) {
			result.put(m.getLangid(), m.getFieldvalue());
		}

		return result;
	}


	/**
	 * 获取目标数据的多行文本多语言值
	 * @param module 模块名
	 * @param tablefield 表字段
	 * @param targetId 目标id
	 * @param tenantKey 租户id
	 * @return Map
	 */
	public static Map<Integer, String> getMultiLangSetMultiLineValues(String module, String tablefield, String targetId, String tenantKey) {

		// Multiline counterpart of getMultiLangSetValues, with the same key handling and last-wins
		// rule.
		Map<String,String> params = new HashMap<String,String>();
		params.put("module", module);
		params.put("tablefield", tablefield.toLowerCase());
		params.put("tenant_key", tenantKey);
		params.put("target_id", targetId + "");

		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);
		List<MultilangsetBean> beanList = multilangsetMultilineService.querySet(params);

		Map<Integer, String> result = new HashMap<Integer, String>();
		for (MultilangsetBean m : beanList) {
			result.put(m.getLangid(), m.getFieldvalue());
		}


		return result;
	}


	/**
	 * 复制多行文本多语言数据
	 * @param module 模块名
	 * @param tenantKey 租户id
	 * @param tableField 表字段
	 * @param targetId 来源目标id
	 * @param newTargetId 目标新id
	 * @return Long 目标新id
	 */
	public static Long copyMultiLines(String module, String tenantKey, String tableField, long targetId, long newTargetId) {

		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		// tableField is lower-cased and newTargetId is echoed back.
		multilangsetMultilineService.copyMultiLinesSave(module, tenantKey, tableField.toLowerCase(), targetId, newTargetId);

		return newTargetId;
	}
	/**
	 * 复制多行文本多语言数据
	 * @param module 模块名
	 * @param tenantKey 来源租户id
	 * @param tableField 表字段
	 * @param targetId 来源目标id
	 * @param newTargetId 目标新id
	 * @param newTk 目标租户id
	 * @return Long 目标新id
	 */
	public static Long copyMultiLines(String module, String tenantKey, String tableField, long targetId, long newTargetId,String newTk) {

		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		// Copies into the tenant newTk; tableField is lower-cased.
		multilangsetMultilineService.copyMultiLinesSave(module, tenantKey, tableField.toLowerCase(), targetId, newTargetId,newTk);

		return newTargetId;
	}
	/**
	 * 复制多行文本多语言数据
	 * @param module 模块名
	 * @param tenantKey 来源租户id
	 * @param tableField 表字段
	 * @param targetId 来源目标id
	 * @param newTargetId 目标新id
	 * @param newTk 目标租户id
	 * @param empId 目标人员id
	 * @return Long 目标新id
	 */
	public static Long copyMultiLines(String module, String tenantKey, String tableField, long targetId, long newTargetId,String newTk,long empId) {

		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		// Calls the same service overload as the newTk variant above.
		multilangsetMultilineService.copyMultiLinesSave(module, tenantKey, tableField.toLowerCase(), targetId, newTargetId,newTk);

		return newTargetId;
	}
	/**
	 * 复制多行文本多语言数据
	 * @param module 模块名
	 * @param tenantKey 来源租户id
	 * @param tableField 表字段
	 * @param targetId 来源目标id
	 * @param newTargetId 目标新id
	 * @param empId 目标人员id
	 * @return Long 目标新id
	 */
	public static Long copyMultiLines(String module, String tenantKey, String tableField, long targetId, long newTargetId,long empId) {

		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		// The employee id goes to the service in place of a target tenant.
		multilangsetMultilineService.copyMultiLinesSave(module, tenantKey, tableField.toLowerCase(), targetId, newTargetId,empId);

		return newTargetId;
	}


	/**
	 * 菜单保存多语言数据
	 * @param paramss 存储参数
	 * @return Map
	 */
	public static Map<String, Object> syncMenuMultiLangSet(Map<String, Object> paramss ) {

		// Reads all inputs from paramss through null2String, so missing keys become "". tableData
		// is a JSON array of rows, each carrying langid or langtype and a value.
		if(multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

		String module = I18nUtil.null2String(paramss.get("module"));
		String tablefield = I18nUtil.null2String(paramss.get("tablefield"));
		String target_id = I18nUtil.null2String(paramss.get("targetId"));
		String tableData = I18nUtil.null2String(paramss.get("tableData"));
		String tenant_key = I18nUtil.null2String(paramss.get("tenant_key"));
		String empid = I18nUtil.null2String(paramss.get("empid"));


		String old_targetId = target_id;

		List<Map> list = JSON.parseObject(tableData, List.class);


		Map<String,Object> rst = new HashMap<String,Object>();

		int effectRows = 0;
		boolean isNewTargetId = false;
		// An empty or "-1" targetId means a new record: one id is generated and shared by all
		// language rows.
		if("".equals(target_id) || "-1".equals(target_id)) {//无主键id则认为需要新增
			isNewTargetId = true;
			target_id = IdGenerator.generate() + "";
		}
		for (Map m : list) {
			String langid = I18nUtil.null2String(m.get("langid"));
			String langtype = I18nUtil.null2String(m.get("langtype"));
			// A row without a langid gets one from its langtype through langType2Id.
			if("".equals(langid)) {
				langid = I18nLanguageUtil.langType2Id(langtype) + "";
			}
			String fieldvalue = I18nUtil.null2String(m.get("value"));

			// Each language row gets its own generated id and a current timestamp for creation and
			// update. The value is saved as given, without marker stripping.
			Map<String,String> params = new HashMap<String,String>();
			params.put("module", module);
			params.put("id", IdGenerator.generate() + "");
			params.put("create_time", I18nUtil.getDateTime());
			params.put("update_time", I18nUtil.getDateTime());
			params.put("creator", empid);
			params.put("modifier", empid);
			params.put("tenant_key", tenant_key);
			params.put("langid", langid);
			params.put("tablefield", tablefield.toLowerCase());
			params.put("fieldvalue", fieldvalue);
			params.put("target_id", target_id);

			multilangsetService.updateMultilangset(params);
			// Counts service calls, one per row, not rows the database reports as changed.
			effectRows++;
		}


		rst.put("effectRows", effectRows + "");
		rst.put("targetId", old_targetId);
		// For a new record, targetId is set to null and the generated id is returned as
		// new_targetId. Example: three rows and targetId "" give effectRows "3", targetId null and
		// a fresh new_targetId.
		if(isNewTargetId) {
			rst.put("targetId", null);//新增数据不赋予旧targetid
			rst.put("new_targetId", target_id);
		}

		return rst;
	}


	/**
	 * 多语言保存基础信息
	 *
	 * @param localeData 保存或修改的数据列表
	 * @param module 模块名
	 * @param tenant_key 租户id
	 * @param empid 用户id
	 */
	public static void saveMultilangsetDataBatch(List<Map<String, Object>> localeData, String module, String tenant_key, Long empid) {

		if(multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

		// Passes the whole list to the service in one call.
		multilangsetService.updateMultilangsetBatch(localeData, module, tenant_key, empid);


	}


	/**
	 * 获取多语言信息
	 *
	 * @param module 模块名
	 * @param tenant_key 租户id
	 * @param targetId2Fields 目标表主键，字段id键值对
	 * @return List
	 */
	public static List<Map<String, Object>> getMultilangsetBatch(String module, String tenant_key, List<Map<Long, String>> targetId2Fields) {

		// Returns one result map per input map, in input order.
		if (multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

		List<Map<String, Object>> resultList = new ArrayList<>();


		for (Map<Long, String> targetId2Field : targetId2Fields) {
			Map<String, Object> resultMap = new HashMap<>();
			Map<String, String> queryParam = new HashMap<>();
			Long targetId = null;
			String tablefield = "";
			Iterator iterator = targetId2Field.keySet().iterator();
			// Only the first entry of each map is read. An empty map adds an empty result, so
			// positions in the output still match the input.
			if (iterator.hasNext()) {
				targetId = (Long) iterator.next();
				tablefield = targetId2Field.get(targetId);
			} else {
				//无数据时放入空结果
				resultList.add(resultMap);
				continue;
			}
			queryParam.put("module", module);
			queryParam.put("tablefield", tablefield.toLowerCase());
			queryParam.put("tenant_key", tenant_key);
			queryParam.put("target_id", I18nUtil.null2String(targetId));

			// The query uses the lower-cased field, while the result echoes tablefield as given.
			List<MultilangsetBean> beanList = multilangsetService.querySet(queryParam);

			// LinkedHashMap keeps the service's order; a repeated language id keeps its last value
			// at its first position.
			Map<Integer, String> langId2Value = new LinkedHashMap<Integer, String>();
			for (MultilangsetBean multilangsetBean : beanList) {
				if (multilangsetBean == null)
					continue;
				int langid = multilangsetBean.getLangid();
				String fieldvalue = multilangsetBean.getFieldvalue();
				langId2Value.put(langid, fieldvalue);
			}

			resultMap.put("targetid", targetId);
			resultMap.put("tablefield", tablefield);
			resultMap.put("data", langId2Value);
			resultList.add(resultMap);
		}


		return resultList;
	}


	/**
	 * 获取多语言信息（多行文本）
	 *
	 * @param module 模块名
	 * @param tenant_key 租户id
	 * @param targetId2Fields 目标表主键，字段id键值对
	 * @return List
	 */
	public static List<Map<String, Object>> getMultilangsetMultiLineBatch(String module, String tenant_key, List<Map<Long, String>> targetId2Fields) {

		// Multiline counterpart of getMultilangsetBatch, with the same positional and first-entry
		// rules.
		if (multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		List<Map<String, Object>> resultList = new ArrayList<>();


		for (Map<Long, String> targetId2Field : targetId2Fields) {
			Map<String, Object> resultMap = new HashMap<>();
			Map<String, String> queryParam = new HashMap<>();
			Long targetId = null;
			String tablefield = "";
			Iterator iterator = targetId2Field.keySet().iterator();
			if (iterator.hasNext()) {
				targetId = (Long) iterator.next();
				tablefield = targetId2Field.get(targetId);
			} else {
				//无数据时放入空结果
				resultList.add(resultMap);
				continue;
			}
			queryParam.put("module", module);
			queryParam.put("tablefield", tablefield.toLowerCase());
			queryParam.put("tenant_key", tenant_key);
			queryParam.put("target_id", I18nUtil.null2String(targetId));

			List<MultilangsetBean> beanList = multilangsetMultilineService.querySet(queryParam);

			Map<Integer, String> langId2Value = new LinkedHashMap<Integer, String>();
			for (MultilangsetBean multilangsetBean : beanList) {
				if (multilangsetBean == null)
					continue;
				int langid = multilangsetBean.getLangid();
				String fieldvalue = multilangsetBean.getFieldvalue();
				langId2Value.put(langid, fieldvalue);
			}

			resultMap.put("targetid", targetId);
			resultMap.put("tablefield", tablefield);
			resultMap.put("data", langId2Value);
			resultList.add(resultMap);
		}


		return resultList;
	}


	/**
	 * 多语言保存基础信息（多行文本）
	 *
	 * @param localeData 保存或修改的数据列表
	 * @param module 模块名
	 * @param tenant_key 租户id
	 * @param empid 用户id
	 */
	public static void saveMultilinesetDataBatch(List<Map<String, Object>> localeData, String module, String tenant_key, Long empid) {

		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		// One service call for the whole list.
		multilangsetMultilineService.updateMultilinesetBatch(localeData, module, tenant_key, empid);


	}

	/**
	 * 标签模块数据多语言化
	 * @param labelid 标签id
	 * @param target_id 主表主键id，为-1时生成新id
	 * @param module 模块名
	 * @param tablefield 表字段名称
	 * @param tenant_key 租户id
	 * @param empid 用户id
	 * @return Long 目标id
	 */
	public static Long initLabel2Multilangset(long labelid, long target_id, String module, String tablefield,String tenant_key, Long empid) {

		// -1 asks for a new generated target id; any other value is used as given.
		if (target_id == -1)
			target_id = IdGenerator.generate();

		// The table name is module plus "_multilangset", with the {$publicdb}. prefix for hrm,
		// auth, basicserver, bcw or any module containing "bcw_". The check lower-cases and trims
		// module, but the name keeps module's original form. Example: "HRM" gives
		// "{$publicdb}.HRM_multilangset".
		String tableName = module+ "_multilangset";
		String tmpModule = I18nUtil.null2String(module.toLowerCase().trim());//统一变小写，模块名有大写也不影响
		//以下模块的多语言表位于公共库
		if(
				"hrm".equals(tmpModule)
						|| "auth".equals(tmpModule)	||	"basicserver".equals(tmpModule)
						|| tmpModule.contains("bcw_") || "bcw".equals(tmpModule)
		) {
			tableName = "{$publicdb}." + tableName;
		}


		if(labelService == null)
			labelService =  I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService", LabelService.class);

		//根据标签id查询各语言的标签数据
		List<Map<String,Object>> labelList = labelService.selectLabelsByIndexId(labelid);
		//将语言信息处理
		for (Map<String, Object> label : labelList) {
			// Each label row is reshaped in place into an insert row: labelname becomes fieldvalue
			// and languageid becomes langid by remove-and-put, and the row's other keys stay.
			label.put("id", IdGenerator.generate());
			label.put("create_time", I18nUtil.getDateTime());
			label.put("tableName",tableName);
			label.put("creator", empid);
			label.put("delete_type", "0");
			label.put("tenant_key", tenant_key);
			label.put("tablefield", tablefield.toLowerCase());
			label.put("fieldvalue", label.remove("labelname"));
			label.put("langid", label.remove("languageid"));
			label.put("target_id", target_id);
		}
		if(multilangdataDao == null) {
			multilangdataDao =  I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao", MultilangdataDao.class);
		}

		// One batch insert for all languages of the label; the target id is returned so the caller
		// can link its record.
		multilangdataDao.insertMultilangdataBatch(labelList);

		return target_id;
	}


	/**
	 * 标签模块数据批量多语言化
	 *
	 * @param labelMapping 标签id与目标数据id的映射，目标id为-1时生成新id
	 * @param module 模块名
	 * @param tablefield 表字段名称
	 * @param tenant_key 租户id
	 * @param empid 用户id
	 * @return Map 标签id与目标数据id的映射
	 */
	public static Map<Long,Long> initBatchLabel2Multilangset(Map<Long,Long> labelMapping, String module, String tablefield,String tenant_key, Long empid) {
		// Builds a comma-joined id string and a label-to-target map. labelMapping must not be
		// empty, since with no ids the trailing-comma cut substring(0, -1) throws.
		StringBuffer ids = new StringBuffer();
		Map<Long,Long> resultMap = new HashMap<>();
		String tableName = module+ "_multilangset";
		String tmpModule = I18nUtil.null2String(module.toLowerCase().trim());//统一变小写，模块名有大写也不影响
		//以下模块的多语言表位于公共库
		if(
				"hrm".equals(tmpModule)
						|| "auth".equals(tmpModule)	||	"basicserver".equals(tmpModule)
						|| tmpModule.contains("bcw_") || "bcw".equals(tmpModule)
		) {
			tableName = "{$publicdb}." + tableName;
		}
		for (Long labelid : labelMapping.keySet()) {
			ids.append(labelid).append(",");//拼接成逗号分隔的id串
			Long target_id = labelMapping.get(labelid);
			// Unboxing for the -1 test means a null target value throws. -1 gets a generated id,
			// and other values are kept.
			if(target_id == -1)
				target_id = IdGenerator.generate();
			resultMap.put(labelid, target_id);
		}
		if(labelService == null)
			labelService =  I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService", LabelService.class);

		//根据标签id查询各语言的标签数据
		List<Map<String,Object>> labelList = labelService.selectLabelsByIndexIds(ids.substring(0, ids.length() - 1));
		//将语言信息处理
		for (Map<String, Object> label : labelList) {
			label.put("id", IdGenerator.generate());
			label.put("create_time", I18nUtil.getDateTime());
			label.put("tableName",tableName);
			label.put("creator", empid);
			label.put("delete_type", "0");
			label.put("tenant_key", tenant_key);
			label.put("tablefield", tablefield.toLowerCase());
			label.put("fieldvalue", label.remove("labelname"));
			label.put("langid", label.remove("languageid"));
			// Each row's indexid is turned into a long and mapped back through resultMap to pick
			// its target id.
			label.put("target_id", resultMap.get(I18nUtil.getLongValue(I18nUtil.null2String(label.get("indexid")))));
		}
		if(multilangdataDao == null) {
			multilangdataDao =  I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.dao.MultilangdataDao", MultilangdataDao.class);
		}

		multilangdataDao.insertMultilangdataBatch(labelList);

		return resultMap;
	}

	/**
	 * 多语言物理删除（所有语言）
	 * @param module 模块名
	 * @param targetid 主表id
	 * @param tenantKey 租户id
	 * @param tablefield 主表字段值
	 * @return boolean
	 */
	public static boolean deleteMultilangset(String module, long targetid, String tenantKey,String tablefield) {

		if(multilangsetService == null)
			multilangsetService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetServiceImpl", MultilangsetService.class);

		// Returns the service result unchanged.
		boolean b = multilangsetService.deleteMultilangset(module,targetid,tenantKey,tablefield);
		return b;
	}
	/**
	 * Reads the tenant from TenantRpcContext and returns getLangsByTenant's list with no filtering
	 * here. The "all_teams" branches use it when isSystemSetting is false.
	 */
	public static List<Language> getLanguageByTk(){
		String tenantKey = TenantRpcContext.getTenantKey();
		List<Language> languages = I18nLanguageUtil.getLangsByTenant(tenantKey);
		return languages;
	}
	/**
	 * 批量保存多语言数据
	 * @param langId2Value key：语言id value：要保存的值
	 * @param targetId 主表id
	 * @param tableField 主表的字段值
	 * @param module 模块名
	 * @param tenantKey 租户id
	 * @param empId 用户id
	 */
	public static void saveMultilinesetData(Map<String, String> langId2Value, Long targetId, String tableField, String module, String tenantKey, Long empId) {
		if(multilangsetMultilineService == null)
			multilangsetMultilineService = I18nContextUtil.getBean("com.zalmevel.common.i18n.multilangset.service.impl.MultilangsetMultilineServiceImpl", MultilangsetMultilineService.class);

		// One updateMultilangset call per language entry. tableField is saved as given rather than
		// lower-cased as elsewhere, a null empId becomes "", and the values are not stripped.
		for (String langId : langId2Value.keySet()) {

			Map<String, String> params = new HashMap<>();
			params.put("module", module);
			params.put("id", IdGenerator.generate() + "");
			params.put("create_time", I18nUtil.getDateTime());
			params.put("update_time", I18nUtil.getDateTime());
			params.put("creator", I18nUtil.null2String(empId));
			params.put("modifier", I18nUtil.null2String(empId));
			params.put("tenant_key", tenantKey);
			params.put("langid", langId);
			params.put("tablefield", tableField);
			params.put("fieldvalue", langId2Value.get(langId));
			params.put("target_id", I18nUtil.null2String(targetId));
			multilangsetMultilineService.updateMultilangset(params);
		}
	}


}
