/*
 * Stores text for several languages in one string and reads it back: entries sit between the
 * opener ~`~` and the closer `~`~, are separated by `~`, and each starts with a language id (ids
 * below 10 are followed by a space), e.g. ~`~`7 Hello`~`8 Hola`~`~. stitchMultilangData builds
 * such strings; formatMultiLang, splitMultilangData and transLang extract one language's text,
 * with language 7 as the fallback. The SQL builders produce queries that match search text against
 * label translation tables for the current tenant and language. The rest are small helpers: number
 * parsing, date formats and week start from region settings, and Chinese-script checks backed by
 * two character lists on the classpath. Cache beans are fetched lazily from I18nContextUtil on
 * first use and kept in static fields.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.cache.LanguageCache;
import com.zalmevel.common.i18n.cache.RegionCache;
import com.zalmevel.common.i18n.cache.TransCache;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;

/*
 * 国际化翻译工具
 */
public class I18nUtil {

	private final static Logger logger = LoggerFactory.getLogger(I18nUtil.class);

	private static LanguageService languageService = null;

	static private java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Each cache is null until a method first needs it, then fetched by bean name and reused by
	 * every later call.
	 */
	private static LanguageCache languageCache = null;
	private static RegionCache regionCache = null;
	private static TransCache transCache = null;

	public static boolean isEnableMultiLang() {
		//判断是否已经启用多语言
		String tenant_key = null;
		// A failure reading the tenant context is logged and treated like a missing tenant, so the
		// result is false rather than an exception.
		try {
			tenant_key = TenantRpcContext.getTenantKey();
		} catch (Exception e) {
			logger.error("isEnableMultiLang error:{}", e);
		}
		//如果没有租户信息，默认为未启用多语言
		if (tenant_key == null || "".equals(tenant_key)) {
			return false;
		}
		return isEnableMultiLang(tenant_key);
	}

	public static boolean isEnableMultiLang(String tenant_key) {
		if (languageCache == null) {
			languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
		}
		List<String> langs = I18nLanguageUtil.getActiveLanguageIds(tenant_key);
		if (langs == null || langs.size() == 0) {
			return false;
		}
		// A tenant whose only active language is id 7 counts as not multilingual, the same as one
		// with no active languages.
		if (langs.size() == 1 && "7".equals(langs.get(0))) {
			return false;
		}
		return true;
	}

	//格式化多语言字符串，使用默认语言
	public static String formatMultiLang(String s) {
		if (s != null && !"".equals(s)) {
			if (s.indexOf("~`~`") < 0) {
				return s;
			}
		} else {
			return s;
		}
		// The empty language is passed on, and formatMultiLangInner replaces it with 7, so marked
		// text resolves to its id-7 entry or its fallback.
		String lang = "";
			if (lang == null) {
				lang = I18nLanguageUtil.getLangId(TenantRpcContext.getEmployeeIdLong()) + "";
			}

		return formatMultiLang(s, lang);
	}

	//格式化多语言字符串，自定义语言
	public static String formatMultiLang(String s, String lang) {
		// A null language becomes empty. Text without an opener, and null or empty text, is
		// returned as is.
		lang = null2String(lang);
		if (s != null && !"".equals(s)) {
			if (s.indexOf("~`~`") == -1) {
				return s;
			}
		} else {
			return s;
		}
		// Each pass resolves one block, innermost first, until no opener or closer remains. The
		// cap also stops the loop when a pass leaves the string unchanged, for example when the
		// markers do not form a block the regex accepts.
		int count = 0;
		//处理循环嵌套的字段内容：取深处的字段替换，而不是整个最外围的
		while (s.indexOf("~`~`") > -1 && s.indexOf("`~`~") > -1) {
			count = count + 1;
			if (count > 1000) {
				//限制最大循环次数
				break;
			}
			int pos = s.indexOf("~`~`");

			String s1 = s.substring(pos + "~`~`".length(), s.length());

			int pos1 = s1.indexOf("~`~`");
			int pos2 = s1.indexOf("`~`~");

			// Another opener before the first closer means a nested block. For language 8, ~`~`7 a
			// ~`~`7 b`~`8 c`~`~`~`8 d`~`~ first becomes ~`~`7 a c`~`8 d`~`~, and the next pass
			// gives d.
			if (pos1 > -1 && pos1 < pos2) {
				String s2 = s1.substring(pos1, pos2 + "`~`~".length());

				String s_replace = formatMultiLangInner(s2, lang);
				String s_pre = s.substring(0, pos + "~`~`".length() + pos1);
				String s_suffix = s.substring(pos + "~`~`".length() + pos2 + "`~`~".length(), s.length());
				s = s_pre + s_replace + s_suffix;
			} else {
				// No nesting at this point, so every block in the string is resolved in one call.
				s = formatMultiLangInner(s, lang);
			}

		}
		return s;
	}

	//未启用多语言时格式化多语言字符串
	public static String formatStringIfMultilang(String s) {
		// Marked text is collapsed to plain text only when the tenant is not multilingual; with
		// multiple languages on, it is returned unchanged.
		if (!isEnableMultiLang()) {
			s = formatMultiLang(s);
		}
		return s;
	}

	//初始化多语言字段内容，
	//参数Map<String,String> data中key是语言类型langid，value对应该语言下的值
	public static String stitchMultilangData(Map<String, String> data) {

		// A map with one entry returns that value resolved in its own language, without markers.
		if (data.size() < 2) {
			for (String key : data.keySet()) {
				return formatMultiLang(data.get(key), key);
			}
		}
		// For {7=Hello, 8=Hola} the result is ~`~`7 Hello`~`8 Hola`~`~. Entry order follows the
		// map's iteration order. A key that is not a number becomes id -1.
		String tmp = "~`~`";
		int count = 0;
		String strOri = "";
		for (String key : data.keySet()) {
			int id = getIntValue(key);
			String trans = formatMultiLang(data.get(key), key);
			if (trans == null || "".equals(trans)) {
				continue;
			}
			strOri = trans;
			// Ids below 10 get a space so the id is two characters wide, which transLang and
			// getI18nNameLike expect. Id 12 is written directly, as 12Bonjour.
			if (id < 10) {
				tmp += id + " " + trans + "`~`";
			} else {
				tmp += id + trans + "`~`";
			}
			count++;
		}
		// With fewer than two non-empty entries, plain text is returned: the last one kept, or ""
		// for an empty map.
		if (count < 2) {
			return strOri;
		}
		tmp += "~";
		return tmp;
	}

	//将原始多语言字段内容解析成对应的语言字段内容
	public static Map<String, String> splitMultilangData(String data) {
		// The input must not be null. Plain text is filed under id 7. Marked text is split over
		// the tenant's active languages, leaving out any language with no entry.
		List<String> activeLanguageIds = getActiveLanguageIds();
		Map<String, String> multiLanguageMap = new HashMap<String, String>();
		if (data.indexOf("~`~`") < 0) {
			multiLanguageMap.put("7", data);
		} else {
			for (String id : activeLanguageIds) {
				String tmpdata = formatMultiLangForExpCustomLabel(data, id);
				if (tmpdata == null || "".equals(tmpdata)) {
					continue;
				}
				multiLanguageMap.put(id, tmpdata);
			}
		}

		return multiLanguageMap;

	}

	public static List<String> getActiveLanguageIds() {
		return I18nLanguageUtil.getActiveLanguageIds();
	}

	public static List<String> getActiveLanguageIds(String tenant_key) {
		return I18nLanguageUtil.getActiveLanguageIds(tenant_key);
	}

	public static List<Map<String, String>> getActiveLanguageInfo() {
		return I18nLanguageUtil.getActiveLanguageInfo();
	}

	public static List<Map<String, String>> getActiveLanguageInfo(String tenant_key) {
		return I18nLanguageUtil.getActiveLanguageInfo(tenant_key);
	}

	public static String toBase64ForMultilang(String s) {
		if (s != null && !"".equals(s)) {
			if (s.indexOf("~`~`") < 0) {
				return s;
			}
		} else {
			return s;
		}

		// Encoding is applied only to marked text while multiple languages are enabled. The result
		// is base64_ followed by the Base64 of the UTF-8 bytes.
		if (isEnableMultiLang()) {
			//进行base64处理
			try {
				String base64 = new String(Base64.getEncoder().encode(s.getBytes("UTF-8")));
				return "base64_" + base64.replaceAll("\n", "").replaceAll("\r", "");
			} catch (UnsupportedEncodingException e) {
				logger.error("toBase64ForMultilang error:{}", e);
			}
		} else {
			//直接原始数据返回
			return s;
		}
		return s;
	}

	public static String getI18nNameLike(int languageId, String nameValue) {
		String languageIdStr = "";
		// The one-digit id gets the same trailing space used by stitchMultilangData, so id 8 with
		// Hola gives %`~`8 Hola`~`%.
		if (languageId > 9) {
			languageIdStr = languageId + "";
		} else {
			languageIdStr = languageId + " ";
		}
		String nameLike = "";
		if (I18nUtil.isEnableMultiLang()) {
			// The opener ends with `~` and the closer starts with `~`, so the pattern also matches
			// the first and last entries. Returns "" when multiple languages are off.
			nameLike = "%`~`" + languageIdStr + nameValue + "`~`%";
		}
		return nameLike;
	}


	//转化的入口函数,参数lang当前语言
	//将变量内所有可以转化的为当前语言
	//将转换后内容返回
	public static String transLang(String var, String lang) {
		boolean isExsit = false;
		String defaultValue = "";
		String oriLang = lang;

		// One-digit ids are padded with a space to the stored form, so "8" is matched as "8 ".
		if (lang.length() < 2) {
			lang += " ";
		}
		var = var.replace("&nbsp;", " ");
		int from = var.indexOf("~`~`");
		int to = var.lastIndexOf("`~`~");
		// The list is taken from the first opener to the last closer. Given ~`~`7 Hello`~`8
		// Hola`~`~ and "9", no entry matches and the id-7 text Hello is returned. Without an id-7
		// entry, the result is "".
		if (from != -1 && to != -1 && (from + 4) < to) {
			String val = var.substring(from + 4, to);
			String[] ls = val.split("`~`");
			for (String lg : ls) {
				// The id-7 text is cut by the padded length of the requested language, which is 2
				// for ids up to two digits.
				if (lg.startsWith("7 ")) {
					defaultValue = lg.substring(lang.length());
				}
				if (lg.startsWith(lang)) {
					isExsit = true;
					return lg.substring(lang.length());
				} else if (lg.startsWith(oriLang) && (lg.length() == oriLang.length() || !Character.isDigit(lg.charAt(oriLang.length())))) {//兼容"7"和""的情况
					isExsit = true;
					return lg.substring(oriLang.length());
				}
			}
		}
		if (isExsit) {
			return var;
		} else {
			return defaultValue;
		}
	}


	public static String getMultiLangLabel(long labelid, String tenant_key) {
		return null;
	}


	public static String getSubStr(String str, int v) {
		if (null == str || "".equals(str)) {
			return "";
		} else {
			// Marked text is resolved to the default language before measuring, so the limit
			// counts displayed characters: abcdef with 4 gives abcd...
			if (str.indexOf("~`~`") != -1) {
				str = formatMultiLang(str);
			}
			int len = str.length();
			if (len <= v) {
				return str;
			} else {
				return str.substring(0, v) + "...";
			}
		}

	}

	public static String getSubStrOnly(String str, int v) {
		if (null == str || "".equals(str)) {
			return "";
		} else {
			if (str.indexOf("~`~`") != -1) {
				str = formatMultiLang(str);
			}
			int len = str.length();
			if (len <= v) {
				return str;
			} else {
				return str.substring(0, v);
			}
		}

	}

	//以下两个函数为在sql中根据模块的名字查询字段数据
	public static String getSearchSql(String tableName, String labelFiled, String searchContent, String returnKeyField) {
		// The language comes from the current employee and is 7 when there is none. Without a
		// tenant, null is returned.
		Long uid = TenantRpcContext.getEmployeeIdLong();
		int languageid = 7;
		if (uid != null) {
			languageid = I18nLanguageUtil.getLangId(uid);
		}
		String tenant_key = TenantRpcContext.getTenantKey();
		if (tenant_key == null || "".equals(tenant_key)) {
			return null;
		}
		// Only the search text and tenant key are escaped. Table and column names are inserted
		// verbatim, so they must be fixed identifiers.
		searchContent = escapeSqlLiteral(searchContent);
		tenant_key = escapeSqlLiteral(tenant_key);
		// Returns rows whose label field is an index id whose label text in the requested language
		// contains the search text. It checks tenant custom labels and tenant module overrides
		// (labelname_cus), then base labels only for ids not overridden in i18n_modlabel for the
		// tenant.
		String sql = "select " + returnKeyField + "  from " + tableName + " where " + labelFiled +
				" in (  select indexid from eteams.i18n_cuslabel where languageid =" + languageid + " and indexid in (select distinct " + labelFiled + " from " + tableName + ") " +
				" and labelname like '%" + searchContent + "%' and tenant_key='" + tenant_key + "' " +
				" UNION  select indexid from eteams.i18n_modlabel where languageid =" + languageid + " and indexid in (select distinct " + labelFiled + " from " + tableName + ") " +
				" and labelname_cus like '%" + searchContent + "%' and tenant_key='" + tenant_key + "' " +
				" UNION" + "  select indexid from eteams.i18n_label where languageid  =" + languageid + " and indexid in (select distinct " + labelFiled + " from " + tableName + "  where " + labelFiled +
				" not in (select distinct indexid from eteams.i18n_modlabel where tenant_key='" + tenant_key + "') " +
				") and labelname like '%" + searchContent + "%' " +
				")";
		return sql;

	}

	/**
	 * Same query as above, with the tenant and language given by the caller instead of read from
	 * the context.
	 */
	public static String getSearchSql(String tableName, String labelFiled, String searchContent, String returnKeyField, String tenant_key, int languageid) {
		searchContent = escapeSqlLiteral(searchContent);
		tenant_key = escapeSqlLiteral(tenant_key);
		String sql = "select " + returnKeyField + "  from " + tableName + " where " + labelFiled +
				" in (  select indexid from eteams.i18n_cuslabel where languageid =" + languageid + " and indexid in (select distinct " + labelFiled + " from " + tableName + ") " +
				" and labelname like '%" + searchContent + "%' and tenant_key='" + tenant_key + "' " +
				" UNION  select indexid from eteams.i18n_modlabel where languageid =" + languageid + " and indexid in (select distinct " + labelFiled + " from " + tableName + ") " +
				" and labelname_cus like '%" + searchContent + "%' and tenant_key='" + tenant_key + "' " +
				" UNION" + "  select indexid from eteams.i18n_label where languageid  =" + languageid + " and indexid in (select distinct " + labelFiled + " from " + tableName + "  where " + labelFiled +
				" not in (select distinct indexid from eteams.i18n_modlabel where tenant_key='" + tenant_key + "') " +
				") and labelname like '%" + searchContent + "%' " +
				")";
		return sql;

	}


	//在表tableName中按labelFiled查询数据，searchContent为搜索内容
	//除字段本身外，同时匹配多语言标签表中对应语言的翻译内容
	//返回符合条件的labelFiled值
	public static String getLogSearchSql(String tableName, String labelFiled, String searchContent) {
		Long uid = TenantRpcContext.getEmployeeIdLong();
		int languageid = 7;
		if (uid != null) {
			languageid = I18nLanguageUtil.getLangId(uid);
		}
		String tenant_key = TenantRpcContext.getTenantKey();
		if (tenant_key == null || "".equals(tenant_key)) {
			return null;
		}
		searchContent = escapeSqlLiteral(searchContent);
		tenant_key = escapeSqlLiteral(tenant_key);
		// indexid is converted to text for SQL Server, Oracle and PostgreSQL so it can be compared
		// with the label field. Other databases compare it as is.
		String query_indexid = "indexid";
		if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
			query_indexid = "convert(nvarchar,indexid)";
		} else if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
			query_indexid = "to_char(indexid)";
		} else if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
			query_indexid = " cast(indexid as text)";
		}
		// Matches the label field's own text or any of its translations in the three label tables.
		// Only the base label table is not filtered by tenant.
		String sql = " select distinct " + labelFiled + " from " + tableName + " where tenant_key='" + tenant_key + "' and " + labelFiled + " like '%" + searchContent + "%'  " +
				" UNION " +
				" select distinct " + labelFiled + " from " + tableName + " btp where tenant_key='" + tenant_key + "'" +
				" " +
				" and exists " +
				" (select 1 from eteams.i18n_cuslabel atp  where btp." + labelFiled + "=" + query_indexid + " and atp.languageid =" + languageid + " and atp.tenant_key='" + tenant_key + "' and atp.labelname like '%" + searchContent + "%' " +
				" ) " +
				" UNION " +
				" select distinct " + labelFiled + " from " + tableName + " btp where tenant_key='" + tenant_key + "'" +
				" " +
				" and exists " +
				" (select 1 from eteams.i18n_modlabel atp where btp." + labelFiled + "=" + query_indexid + " and atp.languageid =" + languageid + " and atp.tenant_key='" + tenant_key + "' and atp.labelname_cus like '%" + searchContent + "%' " +
				" ) " +
				" UNION " +
				" select distinct " + labelFiled + " from " + tableName + " btp where tenant_key='" + tenant_key + "'" +
				" " +
				" and exists " +
				" (select 1 from eteams.i18n_label atp where btp." + labelFiled + "=" + query_indexid + " and atp.languageid =" + languageid + " and atp.labelname like '%" + searchContent + "%' " +
				") ";
		return sql;
	}

	/**
	 * Same query as above, with the tenant and language given by the caller.
	 */
	public static String getLogSearchSql(String tableName, String labelFiled, String searchContent, String tenant_key, int languageid) {
		searchContent = escapeSqlLiteral(searchContent);
		tenant_key = escapeSqlLiteral(tenant_key);

		String query_indexid = "indexid";
		if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
			query_indexid = "convert(nvarchar,indexid)";
		} else if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
			query_indexid = "to_char(indexid)";
		} else if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
			query_indexid = " cast(indexid as text)";
		}
		String sql = " select distinct " + labelFiled + " from " + tableName + " where tenant_key='" + tenant_key + "' and " + labelFiled + " like '%" + searchContent + "%'  " +
				" UNION " +
				" select distinct " + labelFiled + " from " + tableName + " btp where tenant_key='" + tenant_key + "'" +
				" " +
				" and exists " +
				" (select 1 from eteams.i18n_cuslabel  atp where btp." + labelFiled + "=" + query_indexid + " and  atp.languageid =" + languageid + " and  atp.tenant_key='" + tenant_key + "' and  atp.labelname like '%" + searchContent + "%' " +
				" ) " +
				" UNION " +
				" select distinct " + labelFiled + " from " + tableName + " btp where tenant_key='" + tenant_key + "'" +
				" " +
				" and exists " +
				" (select 1 from eteams.i18n_modlabel  atp where btp." + labelFiled + "=" + query_indexid + " and  atp.languageid =" + languageid + " and  atp.tenant_key='" + tenant_key + "' and  atp.labelname_cus like '%" + searchContent + "%' " +
				" ) " +
				" UNION " +
				" select distinct " + labelFiled + " from " + tableName + " btp where tenant_key='" + tenant_key + "'" +
				" " +
				" and exists " +
				" (select 1 from eteams.i18n_label  atp where btp." + labelFiled + "=" + query_indexid + " and  atp.languageid =" + languageid + " and  atp.labelname like '%" + searchContent + "%' " +
				") ";
		return sql;
	}

	/**
	 * oriTableField is escaped as a literal because it is compared with atp.tablefield. The table
	 * and column name arguments are inserted verbatim.
	 */
	public static String getMultilangLogSearchSql(String logTableName, String logTableField, String multilangtable, String oriTableField, String searchContent, String tenant_key, int languageid) {
		searchContent = escapeSqlLiteral(searchContent);
		tenant_key = escapeSqlLiteral(tenant_key);
		oriTableField = escapeSqlLiteral(oriTableField);
		String query_targetid = "target_id";
		if ("sqlserver".equals(DatabaseUtil.getDatabaseId())) {
			query_targetid = "convert(nvarchar,target_id)";
		} else if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
			query_targetid = "to_char(target_id)";
		} else if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
			query_targetid = " cast(target_id as text)";
		}
		// Returns ids of rows not marked deleted (delete_type=0) whose field contains the search
		// text, or whose target_id has a translation row for the same field and language that
		// contains it.
		String sql = " select distinct id from " + logTableName + " where tenant_key='" + tenant_key + "' and delete_type=0  and " + logTableField + " like '%" + searchContent + "%'  " +
				" UNION " +
				" select distinct id from " + logTableName + " btp where tenant_key='" + tenant_key + "' and delete_type=0" +
				" " +
				" and exists " +
				" (select 1 from " + multilangtable + " atp where atp.tenant_key='" + tenant_key + "' and atp.langid =" + languageid + " and atp.delete_type=0 and atp.tablefield='" + oriTableField + "' and btp." + logTableField + " =" + query_targetid + " and atp.fieldvalue like '%" + searchContent + "%'" +
				") ";
		return sql;
	}

	//转义拼接到sql字符串常量中的内容
	private static String escapeSqlLiteral(String value) {
		if (value == null) {
			return null;
		}
		String escaped = value;
		// MySQL treats a backslash in a string literal as an escape, so backslashes are doubled
		// there first. Every database then gets doubled quotes, so O'Neil becomes O''Neil.
		if ("mysql".equals(DatabaseUtil.getDatabaseId())) {
			escaped = escaped.replace("\\", "\\\\");
		}
		return escaped.replace("'", "''");
	}

	public static int getIntValue(String v) {
		return getIntValue(v, -1);
	}

	public static long getLongValue(String v) {
		return getLongValue(v, -1);
	}

	/**
	 * Any parse failure, null included, yields the default. The one-argument forms use -1 as the
	 * default.
	 */
	public static int getIntValue(String v, int def) {
		try {
			return Integer.parseInt(v);
		} catch (Exception ex) {
			return def;
		}

	}

	public static long getLongValue(String v, long def) {
		try {
			return Long.parseLong(v);
		} catch (Exception ex) {
			return def;
		}
	}

	public static String null2String(String s) {
		return s == null ? "" : s;
	}

	public static String null2String(Object s) {
		return s == null ? "" : s.toString();
	}

	/**
	 * A null default also becomes "", so the result is never null.
	 */
	public static String null2String(String s, String def) {
		return s == null ? def == null ? "" : def : s;
	}

	public static String getDateTime() {
		// SimpleDateFormat is not thread-safe, so the shared instance is used under its own lock.
		synchronized (sdf) {
			return sdf.format(new java.util.Date());
		}
	}

	//获取系统栈信息
	public static String getStack() {
		StringBuilder out = new StringBuilder();
		// The Throwable is never thrown. It only records the current call stack, which is printed
		// after a line separator.
		Throwable stack = new Throwable();
		StringWriter sw = new StringWriter();
		stack.printStackTrace(new PrintWriter(sw));
		out.append(System.getProperty("line.separator"));
		out.append(sw);
		return out.toString();
	}


	/**
	 * Replaces each marked block in s with its text in lang, falling back through transLang. The
	 * block must start and end in s, with each entry at most 2000 backtick-free characters.
	 */
	private static String formatMultiLangInner(String s, String lang) {
		lang = null2String(lang);
		if (s != null && !"".equals(s)) {
			if (s.indexOf("~`~`") == -1) {
				return s;
			}
		} else {
			return s;
		}
//这里替换生成各语言字段内容
    /*
    这里匹配的正则表达
    (?<!value *= *('|"))
    这一段是确保当前位置不是 value='～''或value="~～"
    (~`~`(([\d ]{1,2}[^`]{0,2000}?`~`)+[\d ]{1,2}[^`]{0,2000}?)`~`~)
    这里是确保开始和结束都匹配到~`~`，[\d ]{1,2}代表语言id的数字和空格，[^`]{0,2000}限制每种语言内容的最大长度
    因为java的replace会出现$,\这样的字符会直接报错,在替换掉
     */
		Pattern p = Pattern.compile("(?<!value {0,3}= {0,3}('|\"))(~`~`(([\\d ]{1,2}[^`]{0,2000}?`~`)+[\\d ]{1,2}[^`]{0,2000}?)`~`~).{0,2000}?", Pattern.CASE_INSENSITIVE);


		Matcher m = p.matcher(s);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();
		// Empty is changed to 7 only after the first search, so an empty lang resolves through the
		// id-7 entry.
		if (lang.equals("")) {
			lang = "7";
		}
		while (result) {
			// Group 2 is the block including its markers, which transLang needs to find the bounds
			// of the list.
			String var = m.group(2);
			String value = transLang(var, lang);
			String sb2 = value;
			value = value.replace("\\", "\\\\").replace("$", "\\$");
			try {
				m.appendReplacement(sb, value);
			} catch (Exception e) {
			}
			result = m.find();
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 提取指定语言的多语言内容，找不到该语言时替换为空
	 */
	private static String formatMultiLangForExpCustomLabel(String s, String lang) {
		// Same matching as formatMultiLangInner, but uses transLangForExpCustomLabel, so a block
		// with no entry for lang is replaced by "" instead of the id-7 text. splitMultilangData
		// relies on this to leave out missing languages.
		lang = null2String(lang);
		if (s != null && !"".equals(s)) {
			if (s.indexOf("~`~`") == -1) {
				return s;
			}
		} else {
			return s;
		}
//这里替换生成各语言字段内容
    /*
    这里匹配的正则表达
    (?<!value *= *('|"))
    这一段是确保当前位置不是 value='～''或value="~～"
    (~`~`(([\d ]{1,2}[^`]{0,2000}?`~`)+[\d ]{1,2}[^`]{0,2000}?)`~`~)
    这里是确保开始和结束都匹配到~`~`，[\d ]{1,2}代表语言id的数字和空格，[^`]{0,2000}限制每种语言内容的最大长度
    因为java的replace会出现$这样的字符会直接报错,在替换掉
     */
		Pattern p = Pattern.compile("(?<!value {0,3}= {0,3}('|\"))(~`~`(([\\d ]{1,2}[^`]{0,2000}?`~`)+[\\d ]{1,2}[^`]{0,2000}?)`~`~).{0,2000}?", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(s);
		StringBuffer sb = new StringBuffer();
		boolean result = m.find();
		if (lang.equals("")) {
			lang = "7";
		}
		while (result) {
			String var = m.group(2);
			String value = transLangForExpCustomLabel(var, lang);
			String sb2 = value;
			value = value.replace("\\", "\\\\").replace("$", "\\$");
			try {
				m.appendReplacement(sb, value);
			} catch (Exception e) {
				logger.error("formatMultiLangForExpCustomLabel error:{}", getStack());
			}
			result = m.find();
		}
		m.appendTail(sb);
		return sb.toString();
	}

	//取出多语言变量中指定语言的内容，没有该语言时返回空字符串
	private static String transLangForExpCustomLabel(String var, String lang) {
		// Unlike transLang, there is no id-7 fallback, and the first entry matching either the
		// padded or the bare id wins.
		String oriLang = lang;
		if (lang.length() < 2) {
			lang += " ";
		}
		var = var.replace("&nbsp;", " ");
		int from = var.indexOf("~`~`");
		int to = var.lastIndexOf("`~`~");
		if (from != -1 && to != -1 && (from + 4) < to) {
			String val = var.substring(from + 4, to);
			String[] ls = val.split("`~`");
			for (String lg : ls) {
				if (lg.startsWith(lang)) {
					return lg.substring(lang.length());
				} else if (lg.startsWith(oriLang)) {//兼容"7"和""的情况
					return lg.substring(oriLang.length());
				}
			}
		}
		return "";
	}

	public static String parseMultilangDescAnntation(String anno, String langtype) {
		String defaultValue = anno;

		try {

			// The annotation is read as a JSON object keyed by locale. For
			// {"zh_CN":"A","en_US":"B"}, en_US gives B and an absent locale gives A.
			Map<String, String> map = JSON.parseObject(anno, Map.class);
			defaultValue = map.get("zh_CN");
			if (defaultValue == null || "".equals(defaultValue)) {
				for (String key : map.keySet()) {
					defaultValue = map.get(key);
					break;
				}
			}
			// When zh_CN is missing or empty, the map's first value is the fallback. If parsing
			// fails, the annotation text is returned unchanged.
			String rst = map.get(langtype);
			if (rst != null && !"".equals(rst)) {
				return rst;
			}
			return defaultValue;
		} catch (Exception ex) {
			logger.error("parseMultilangDescAnntation error:{}", ex);
			return defaultValue;
		}
	}

	/**
	 * 获取日期格式
	 */
	public static String getDateformat(String employeeId) {
		if (regionCache == null) {
			regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
		}
		// The string "empty" returned by the cache means the employee has no date format, and it
		// is reported as null.
		String dateformat = String.valueOf(regionCache.selectDate(employeeId));
		if (dateformat.equals("empty")) {
			return null;
		} else {
			return dateformat;
		}
	}

	public static String getTdateformat(String tenantKey) {
		if (regionCache == null) {
			regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
		}
		// Tenant keys are lowercased before lookup, so the cache is always queried in lowercase.
		if (tenantKey != null) tenantKey = tenantKey.toLowerCase();
		String tDateformat = String.valueOf(regionCache.selectTdate(tenantKey));
		if (tDateformat.equals("empty")) {
			return null;
		} else {
			return tDateformat;
		}
	}
	/**
	 * 获取日期格式 带时间
	 */
	public static String getDateformatTime(String employeeId) {
		if (regionCache == null) {
			regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
		}
		String dateformat = String.valueOf(regionCache.selectDate(employeeId));
		if (dateformat.equals("empty")) {
			return null;
		} else {
			// The time part is always the 24-hour HH:mm:ss appended after the date pattern.
			return dateformat + " HH:mm:ss";
		}
	}

	public static String getTdateformatTime(String tenantKey) {
		if (regionCache == null) {
			regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
		}
		if (tenantKey != null) tenantKey = tenantKey.toLowerCase();
		String tDateformat = String.valueOf(regionCache.selectTdate(tenantKey));
		if (tDateformat.equals("empty")) {
			return null;
		} else {
			return tDateformat + " HH:mm:ss";
		}
	}

	/**
	 * 获取该租户的翻译模式
	 */
	public static int getTransMode(String tenantKey) {
		// The mode is whatever integer TransCache returns for the tenant; this method does not
		// interpret it.
		if (transCache == null) {
			transCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.TransCache", TransCache.class);
		}
		int enableTransMod = transCache.getEnableTransMod(tenantKey);
		return enableTransMod;
	}

	public static int getEnableGetLabelRoute() {
		if (transCache == null) {
			transCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.TransCache", TransCache.class);
		}
		Integer enableTransMod = transCache.getEnableGetLabelRoute();
		return enableTransMod;
	}

	/**
	 * 判断字符串中是否包含汉字
	 */
	public static boolean hasChinese(String content) {
		if (content == null) {
			return false;
		}
		for (int i = 0; i < content.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(content.charAt(i));
			// Each char is tested on its own, so characters outside the Basic Multilingual Plane,
			// stored as surrogate pairs, are not recognized.
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将对象转换为指定键值类型的Map列表，obj不是List时返回null
	 */
	public static <K, V> List<Map<K, V>> castListMap(Object obj, Class<K> kCalzz, Class<V> vCalzz) {

		List<Map<K, V>> result = new ArrayList<>();
		// A non-List input yields null; a List with no Map elements yields an empty list.
		if (obj instanceof List<?>) {

			for (Object mapObj : (List<?>) obj) {
				if (mapObj instanceof Map<?, ?>) {
					Map<K, V> map = new HashMap<>(16);
					for (Map.Entry<?, ?> entry : ((Map<?, ?>) mapObj).entrySet()) {
						// Class.cast throws ClassCastException for a key or value of another type.
						// Null keys and values pass through.
						map.put(kCalzz.cast(entry.getKey()), vCalzz.cast(entry.getValue()));
					}
					result.add(map);
				}
			}
			return result;
		}
		return null;
	}


	/**
	 * @param list 进行切片的list原list
	 * @param len  划分的大小，即每个小的list最大容量
	 * @param <T>
	 * @return 划分后的集合的集合
	 */
	public static <T> List<List<T>> splitList(List<T> list, int len) {
		if (list == null || list.isEmpty() || len < 1) {
			return Collections.emptyList();
		}
		List<List<T>> result = new ArrayList<>();
		int size = list.size();
		// Ceiling division: a size of 10 with len 3 gives 4 chunks, [0,3), [3,6), [6,9) and
		// [9,10). The chunks are subList views of the source list.
		int count = (size + len - 1) / len;
		for (int i = 0; i < count; i++) {
			//防止下标越界
			List<T> subList = list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1)));
			result.add(subList);
		}
		return result;
	}


	/**
	 * 获取每周的起始日
	 */
	public static int getWeekStartDay() {
		if (regionCache == null) {
			regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
		}
		String tenantKey = TenantRpcContext.getTenantKey();
		Long empId = TenantRpcContext.getEmployeeIdLong();
		// The employee's setting wins over the tenant's, and 1 is used when neither exists. A
		// tenant key must be in the context, because it is lowercased without a null check.
		Object weekStartDay = empId == null ? null : regionCache.selectWeekStartDay(empId);
		Object tweekStartDay = regionCache.selectTWeekStartDay(tenantKey.toLowerCase());
		// The stored value must read as an integer, or Integer.valueOf throws
		// NumberFormatException.
		if (weekStartDay != null)
			return Integer.valueOf(weekStartDay.toString());
		else if (tweekStartDay != null)
			return Integer.valueOf(tweekStartDay.toString());

		return 1;
	}

	/**
	 * 获取每周的起始日
	 */
	public static int getWeekStartDay(String tenantKey, long empId) {
		if (regionCache == null) {
			regionCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.RegionCache", RegionCache.class);
		}
		Object weekStartDay = regionCache.selectWeekStartDay(empId);
		// Both lookups always run, even when the employee setting decides the result.
		Object tweekStartDay = regionCache.selectTWeekStartDay(tenantKey.toLowerCase());
		if (weekStartDay != null)
			return Integer.valueOf(weekStartDay.toString());
		else if (tweekStartDay != null)
			return Integer.valueOf(tweekStartDay.toString());

		return 1;
	}


	/**
	 * Each set holds one-character strings read from sc.txt or tc.txt on the classpath. They are
	 * filled once and then only read.
	 */
	private static final Set<String> SimpleSet = new HashSet<>();
	private static final Set<String> TraditionalSet = new HashSet<>();

	public static boolean isSimpleChinese(String str) {
		if (StrUtil.isBlank(str)) {
			return false;
		}
		// A single CJK symbol or punctuation character, such as 。, makes the whole string count as
		// simplified. Otherwise every character must pass the per-character test, so ab returns
		// false.
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION) {
				return true;
			}
		}
		char[] chars = str.toCharArray();
		for (char c : chars) {
			if (!isSimpleChinese(c)) {
				return false;
			}
		}
		return true;
	}

	private static boolean isSimpleChinese(char c) {
		// Only CJK Unified Ideographs from 0x4E00 to 0x9FA5 qualify. A character found in neither
		// list counts as simplified, and one found only in the traditional list does not.
		if (c >= 0x4E00 && c <= 0x9FA5) {
			if (getSimpleSet().contains(StrUtil.toString(c))) {
				return true;
			} else if (getTraditionalSet().contains(StrUtil.toString(c))) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private static synchronized Set<String> getSimpleSet() {
		// An empty set means not loaded yet. A resource that fails to open leaves it empty, so the
		// next call tries again.
		if (CollUtil.isNotEmpty(SimpleSet)) {
			return SimpleSet;
		}
		synchronized (I18nUtil.class) {
			InputStream inputStream = null;
			try {
				inputStream = new ClassPathResource("sc.txt").getInputStream();
			} catch (IOException e) {
				logger.error("GetTraditionalSetException:", e);
				return SimpleSet;
			}
			try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
				int read;
				// Every character read, line breaks included, is added. A read error keeps what
				// was loaded so far, and a non-empty set is not loaded again.
				while ((read = br.read()) != -1) {
					char ch = (char) read;
					SimpleSet.add(StrUtil.toString(ch));
				}
			} catch (Exception e) {
				logger.error("Failed to load simple character set.", e);
			}
		}
		return SimpleSet;
	}

	/**
	 * Same loading rules as getSimpleSet, using tc.txt.
	 */
	private static synchronized Set<String> getTraditionalSet() {
		if (CollUtil.isNotEmpty(TraditionalSet)) {
			return TraditionalSet;
		}
		synchronized (I18nUtil.class) {
			InputStream inputStream;
			try {
				inputStream = new ClassPathResource("tc.txt").getInputStream();
			} catch (IOException e) {
				logger.error("GetTraditionalSetException:", e);
				return TraditionalSet;
			}
			try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
				int read;
				while ((read = br.read()) != -1) {
					char ch = (char) read;
					TraditionalSet.add(StrUtil.toString(ch));
				}
			} catch (Exception e) {
				logger.error("GetTraditionalSetException:", e);
			}
		}
		return TraditionalSet;
	}

	public static Long getCusLabelId(){
		// Flips the sign of the generated id; IdGenerator supplies the value.
		return -IdGenerator.generate();
	}
}
