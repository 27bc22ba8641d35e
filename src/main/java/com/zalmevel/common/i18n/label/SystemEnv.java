/*
 * Turns numeric label ids into localized label text for a tenant and language. Single-id lookups
 * read a LabelCache entry keyed by id, language and tenant. They fall back to the caller's desc
 * for ids 0 and -1, for a "-1", empty or "null" entry, and on any exception. Overloads without a
 * language or tenant take them from TenantRpcContext, using the employee's language or 7 when
 * there is no employee id. Several lookups then pass the text to getTransModLabel, which can wrap
 * it in markers that carry the id. Batch methods query LabelService directly. The three service
 * and cache references are static fields filled on first use and shared by all calls.
 */
package com.zalmevel.common.i18n.label;

import cn.hutool.core.map.MapUtil;

import com.zalmevel.common.cas.context.BasicCommonContext;
import com.zalmevel.common.i18n.cache.LabelCache;
import com.zalmevel.common.i18n.cache.TransCache;
import com.zalmevel.common.i18n.label.entity.Label;
import com.zalmevel.common.i18n.label.service.LabelService;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEnv {
	
	private static final Logger logger = LoggerFactory.getLogger(SystemEnv.class);
	
	/**
	 * Null until the first lookup fetches it from I18nContextUtil; every later call in the process
	 * reuses the same instance.
	 */
	private static LabelCache labelCache = null;
	
	private static LabelService labelService = null;
	
	/**
	 * Only read by the two getTransModLabel overloads, and fetched the first time translation mode
	 * is on.
	 */
	private static TransCache transCache = null;

	/*
	 * 获取默认的词条数据
	 **/
	public static String getHtmlLabelName(long labelid, String desc){
		// Without an employee id in the RPC context, languageid stays at the fallback 7 instead of
		// the user's language.
		Long uid = TenantRpcContext.getEmployeeIdLong();
	    int languageid = 7;
	    if (uid != null) {
	      languageid = I18nLanguageUtil.getLangId(uid.longValue());
	    }
		return getHtmlLabelName(labelid, languageid, desc);
	}

	/**
	 * Same flow as getHtmlLabelName(long, String), except that translation wrapping depends on the
	 * caller's enableTrans string and not on BasicCommonContext.
	 */
	public static String getTransModHtmlLabelName(String enableTrans, long labelid, String desc){
		Long uid = TenantRpcContext.getEmployeeIdLong();
	    int languageid = 7;
	    if (uid != null) {
	      languageid = I18nLanguageUtil.getLangId(uid.longValue());
	    }
		return getTransModHtmlLabelName(enableTrans, labelid, languageid, desc);
	}

	
	/*
	 * 获取指定语言的词条数据
	 **/
	public static String getHtmlLabelName(long labelid, int languageid, String desc){
		String tenant_key = TenantRpcContext.getTenantKey();
		return getHtmlLabelName(labelid, languageid, tenant_key, desc);
	}
	
	
	public static String getTransModHtmlLabelName(String enableTrans, long labelid, int languageid, String desc){
		String tenant_key = TenantRpcContext.getTenantKey();
		return getTransModHtmlLabelName(enableTrans, labelid, languageid, tenant_key, desc);
	}
	
	/*
	 * 获取指定语言和租户的词条数据
	 **/
	public static String getHtmlLabelName(long labelid, int languageid,
			String tenant_key, String desc) {
		// rst ends up as either the cached text or desc. Every return path replaces the initial
		// empty string.
		String rst = "";
		
		// Removes the multi-language outer markers from desc, so any fallback value is returned
		// with those markers stripped.
		desc = replaceMultilangPlaceholder(desc);
		
		try{
			if(labelCache == null){
				labelCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LabelCache",LabelCache.class);
			}
			
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}
			
			
			// Ids 0 and -1 mean no label. They return desc before the cache is read, and this
			// early return also skips getTransModLabel.
			if( labelid==0 || labelid==-1 ){
				return desc;
			}
			
			// Cache key format is id, language and tenant joined by underscores. For example, id
			// 123, language 8 and tenant "t1" give "123_8_t1".
			Object o = labelCache.selectLabelCache(labelid+"_"+languageid+"_"+tenant_key);

			
			// A cached Label goes through getLabelName's precedence, and any other object is used
			// via toString. A null entry makes toString throw, and the catch below then returns
			// desc.
			if(o instanceof Label){
				Label label = (Label) o;
				
				rst = getLabelName(label);
			}else{
				rst = o.toString();
			}
			
			// The cache signals a known-missing label with the string "-1". The caller's desc is
			// returned without wrapping.
			if("-1".equals(rst)){
				return desc;
			}
			
			// Empty text and the literal strings "null" and "NULL" all count as missing. They are
			// logged at info level and answered with desc, unwrapped.
			if(rst==null || "".equals(rst) || "null".equals(rst) || "NULL".equals(rst)){	
				logger.info("###LABEL DATA NULL###"+labelid+","+languageid+","+tenant_key+","+I18nUtil.null2String(desc));
		    	return desc;
		    }
			
		}catch(Exception e){
			// Unlike the early returns, the exception path falls through to getTransModLabel, so
			// desc itself may come back wrapped.
			logger.error("getHtmlLabelName error" , e);
			rst = desc;
		}
		// Only text that actually came from the cache, or desc after an exception, reaches the
		// translation wrapper.
		rst = getTransModLabel(rst, tenant_key,labelid);
		return rst;
	}

	
	/**
	 * Decides translation mode from BasicCommonContext's enableTrans value. A missing context, an
	 * empty value or any exception while reading it leaves enableTrans at 0, and rst is returned
	 * unchanged.
	 */
	private static String getTransModLabel(String rst, String tenant_key, long labelid) {
		int enableTrans = 0;
		try {
			BasicCommonContext.BasicCommonInfo basicCommonInfo = BasicCommonContext.getBasicCommonInfo();
			if(basicCommonInfo != null){
				String enableTransContext = basicCommonInfo.getEnableTrans();
				if(enableTransContext != null && !"".equals(enableTransContext)){
					// Parses the context string with 0 as the default value.
					enableTrans = I18nUtil.getIntValue(enableTransContext,0);
				}
			}
		} catch (Exception e){

		}
		// Only the value 1 turns wrapping on.
		if(enableTrans == 1){
			if(transCache == null){
				transCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.TransCache",TransCache.class);
				transCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.TransCache",TransCache.class);
			}
			// The type cache is keyed by the lowercased tenant key, so a null tenant returns the
			// text unwrapped.
			if(tenant_key == null)
					return rst;
			int labelType = transCache.getLabelTypeCache(tenant_key.toLowerCase());
			// Positive ids are wrapped when the tenant's label type is 1 or 3. All other ids are
			// wrapped when it is 2 or 3, so type 3 wraps both kinds.
			if(labelid > 0){//标准词条
					if(labelType == 1 || labelType == 3){
					// For example, text "Save" with id 42 becomes "$$$Save_@^42@_$$$".
					return "$$$" + rst + "_@^"+labelid+"@_$$$";
				}
			}else{//自定义
					if(labelType == 2 || labelType == 3){
					return "$$$" + rst + "_@^"+labelid+"@_$$$";
				}
			}
		}
		
		return rst;
	}
	/**
	 * Same lookup and fallback rules as the four-argument getHtmlLabelName. Only the wrapping step
	 * differs, because it takes the caller's enableTrans instead of reading the context.
	 */
	public static String getTransModHtmlLabelName(String enableTrans, long labelid, int languageid,
												String tenant_key, String desc) {
		String rst = "";

		desc = replaceMultilangPlaceholder(desc);

		try{
			if(labelCache == null){
				labelCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LabelCache",LabelCache.class);
			}

			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}


			if( labelid==0 || labelid==-1 ){
				return desc;
			}

			Object o = labelCache.selectLabelCache(labelid+"_"+languageid+"_"+tenant_key);



			if(o instanceof Label){
				Label label = (Label) o;

				rst = getLabelName(label);
			}else{
				rst = o.toString();
			}

			if("-1".equals(rst)){
				return desc;
			}

			if(rst==null || "".equals(rst) || "null".equals(rst) || "NULL".equals(rst)){
				logger.info("###LABEL DATA NULL###"+labelid+","+languageid+","+tenant_key+","+I18nUtil.null2String(desc));
				return desc;
			}

		}catch(Exception e){
			logger.error("getTransModHtmlLabelName error" , e);
			rst = desc;
		}
		// Uses the overload that takes the explicit flag.
		rst = getTransModLabel(enableTrans, rst, tenant_key,labelid);
		return rst;
	}



	
	/**
	 * Replaces positional tokens after the lookup and any wrapping. With "Hi {0}, {1}" and
	 * ["A","B"] the result is "Hi A, B". The list and its elements must be non-null.
	 */
	public static String getHtmlLabelName(long labelid, int languageid, String tenant_key, String desc, List<String> placeholders){
		String rst = getHtmlLabelName(labelid,languageid,tenant_key,desc);
		int cnt=0;
		
		for(String placeholder : placeholders){
			rst = rst.replace("{"+cnt+"}", placeholder);
			cnt++;
		}
		return rst;
	}


	/**
	 * Here only the exact string "1" enables wrapping. The standard and custom type rules are the
	 * same as in the context-driven overload.
	 */
	private static String getTransModLabel(String enableTrans, String rst, String tenant_key, long labelid) {
		if("1".equals(enableTrans)){
			if(transCache == null){
				transCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.TransCache",TransCache.class);
			}
			if(tenant_key == null)
				return rst;
			int labelType = transCache.getLabelTypeCache(tenant_key.toLowerCase());
			if(labelid > 0){//标准词条
				if(labelType == 1 || labelType == 3){
					return "$$$" + rst + "_@^"+labelid+"@_$$$";
				}
			}else{//自定义
				if(labelType == 2 || labelType == 3){
					return "$$$" + rst + "_@^"+labelid+"@_$$$";
				}
			}
		}

		return rst;
	}
	/**
	 * A null or empty array leaves the text unchanged, and a null element erases its "{n}" token
	 * instead of inserting anything.
	 */
	public static String getHtmlLabelName(long labelid, int languageid, String tenant_key, String desc, String[] placeholders){
		String rst = getHtmlLabelName(labelid,languageid,tenant_key,desc);
		int cnt=0;
		if(placeholders!=null && placeholders.length>0){
			for(String placeholder : placeholders){
				if(placeholder==null){
					rst = rst.replace("{"+cnt+"}", "");
				}else{
					rst = rst.replace("{"+cnt+"}", placeholder);
				}
				cnt++;
			}
		}
		return rst;
	}

	/**
	 * Builds one string holding every active language's text. It opens with "~`~`", puts "`~`"
	 * between entries and closes with "`~`~". For languages [7, 12] with texts "A" and "B" it
	 * yields "~`~`7 A`~`12B`~`~".
	 */
	private static String getMultiLangLabel(long labelid,String tenant_key){
		if(I18nUtil.isEnableMultiLang()) {
			String tmp = "~`~`";
			// Loops over every active language except the last, which is appended after the loop
			// without a trailing separator.
			for(int i=0;i<I18nUtil.getActiveLanguageIds().size()-1;i++){
				int languageid = I18nUtil.getIntValue(I18nUtil.getActiveLanguageIds().get(i));
				// Ids below 10 get a space after the id and trimmed text. Ids of 10 or more are
				// written right against their text.
				if(languageid<10){
					tmp += languageid + " " + getHtmlLabelName(labelid, languageid, tenant_key, null).trim() + "`~`" ;
				}else{
					tmp += languageid + "" + getHtmlLabelName(labelid, languageid, tenant_key, null) + "`~`" ;
				}
			}
			int languageid = I18nUtil.getIntValue(I18nUtil.getActiveLanguageIds().get(I18nUtil.getActiveLanguageIds().size()-1));
			if(languageid<10){
				tmp += languageid+" "+getHtmlLabelName(labelid, languageid,tenant_key, null).trim();
			}else{
				tmp += languageid+""+getHtmlLabelName(labelid, languageid,tenant_key, null);
			}
			tmp += "`~`~";
			return tmp;
		}else{
			// With multi-language off, only the language 7 text is returned, with no markers.
			return getHtmlLabelName(labelid, 7, tenant_key, null);
		}
	}

	private static String getMultiLangLabel(long labelid){
		// Same as the overload above, except that the tenant comes from the RPC context.
		String tenant_key = TenantRpcContext.getTenantKey();
		if(I18nUtil.isEnableMultiLang()) {
			String tmp = "~`~`";
			for(int i=0;i<I18nUtil.getActiveLanguageIds().size()-1;i++){
				int languageid = I18nUtil.getIntValue(I18nUtil.getActiveLanguageIds().get(i));
				if(languageid<10){
					tmp += languageid + " " + getHtmlLabelName(labelid, languageid, tenant_key, null).trim() + "`~`" ;
				}else{
					tmp += languageid + "" + getHtmlLabelName(labelid, languageid, tenant_key, null) + "`~`" ;
				}
			}
			int languageid = I18nUtil.getIntValue(I18nUtil.getActiveLanguageIds().get(I18nUtil.getActiveLanguageIds().size()-1));
			if(languageid<10){
				tmp += languageid+" "+getHtmlLabelName(labelid, languageid,tenant_key, null).trim();
			}else{
				tmp += languageid+""+getHtmlLabelName(labelid, languageid,tenant_key, null);
			}
			tmp += "`~`~";
			return tmp;
		}else{
			return getHtmlLabelName(labelid, 7, tenant_key, null);
		}
	}

	@Deprecated
 	public static String getHtmlLabelName(long labelid, String langType, String tenant_key, String desc) {
		// Converts the language type string to a numeric id first, then follows the same cache
		// lookup rules.
		int languageid = I18nLanguageUtil.langType2Id(langType);

		desc = replaceMultilangPlaceholder(desc);
		
		String rst = "";
		try{
			if(labelCache == null){
				labelCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LabelCache",LabelCache.class);
			}
			
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}
			
			
			if( labelid==0 || labelid==-1 ){
				return desc;
			}
				
			Object o = labelCache.selectLabelCache(labelid+"_"+languageid+"_"+tenant_key);
			
			if(o instanceof Label){
				Label label = (Label) o;
				
				rst = getLabelName(label);
			}else{
				rst = o.toString();
			}
			
			if("-1".equals(rst)){
				return desc;
			}
			
			if(rst==null || "".equals(rst) || "null".equals(rst) || "NULL".equals(rst)){	
				logger.info("###LABEL DATA NULL###"+labelid+","+languageid+","+tenant_key+","+I18nUtil.null2String(desc));
		    	return desc;
		    }
			
		}catch(Exception e){
			logger.error("getHtmlLabelName error" , e);
			rst = desc;
		}
		// This variant never calls getTransModLabel, so its result is never wrapped.
		return rst;
	}

	
	@Deprecated
	public static String getHtmlLabelName(long labelid, String langType, String tenant_key, String desc, List<String> placeholders){
		// This one delegates to the int-language overload, which does apply wrapping, unlike the
		// four-argument deprecated variant.
		int languageid = I18nLanguageUtil.langType2Id(langType);
		String rst = getHtmlLabelName(labelid,languageid,tenant_key,desc);
		int cnt=0;
		
		for(String placeholder : placeholders){
			rst = rst.replace("{"+cnt+"}", placeholder);
			cnt++;
		}
		return rst;
	}
	
	/**
	 * Picks a non-empty labelnameCus first, then a non-empty labelnameExp, and otherwise
	 * labelname, which may itself be empty or null and is then caught by the caller's checks. A
	 * null label gives "".
	 */
	private static String getLabelName(Label label) {
		String rst = "";
		if(label!=null){
			String labelname = label.getLabelname();
			String labelname_exp = label.getLabelnameExp();
			String labelname_cus = label.getLabelnameCus();
			if(labelname_cus!=null && !"".equals(labelname_cus))
				rst =  labelname_cus;
			else if(labelname_exp!=null && !"".equals(labelname_exp))
				rst = labelname_exp;
			else
				rst =  labelname;
		}
		return rst;
	}

	public static String getHtmlLabelName(long labelid, String langtype , String desc) {
		// Converts the type string to an id; the tenant then comes from the RPC context.
		int languageid = I18nLanguageUtil.langType2Id(langtype);
		return getHtmlLabelName(labelid, languageid, desc);
	}
	
	/**
	 * Reverse lookup from text to id: LabelService maps desc to an index id, and that id is then
	 * resolved in the user's language with desc as the fallback.
	 */
	public static String getHtmlLabelNameByDesc(String desc) {
		
		long indexid =-1;
		
		try{
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}
			
			indexid = labelService.getIndexId(desc);
			
		}catch(Exception e){
			logger.error("getHtmlLabelNameByDesc error" , e);
			indexid = -1;
		}
		
		// A -1 from the service, or any failure while asking it, returns desc unchanged.
		if(indexid!=-1){
			return getHtmlLabelName(indexid, desc);
		}else{
			return desc;
		}
	}

	
	public static String getHtmlLabelNameByDesc(String desc,int languageid, String tenant_key) {
		
		long indexid =-1;
		
		try{
			// Fetches the service bean on every call into a local variable instead of using the
			// shared field.
			LabelService labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			
			indexid = labelService.getIndexId(desc);
			
		}catch(Exception e){
			logger.error("getHtmlLabelNameByDesc error" , e);
			indexid = -1;
		}
		
		if(indexid!=-1){
			return getHtmlLabelName(indexid, languageid, tenant_key, desc);
		}else{
			return desc;
		}
	}




	public static Map<String,String> getHtmlLabelNames(List<Long> labelids, int languageid, String tenant_key) {
		return getHtmlLabelNames(labelids,languageid,tenant_key,null);
	}

	public static Map<String,String> getHtmlLabelNames(Map<Long,String> labelIds2Default,int languageId,String tenantKey){
		return getHtmlLabelNames(labelIds2Default,languageId,tenantKey,null);
	}


	/**
	 * Returns a map keyed by the id as a string. Positive ids count as standard and are collected
	 * separately from the other non-zero, non-(-1) custom ids. Ids 0 and -1 go into neither list.
	 */
	public static Map<String,String> getHtmlLabelNames(List<Long> labelids, int languageid, String tenant_key, Map<Long,String[]> placeholders) {
		Map<String,String> labels = new HashMap<String,String>();

		if(labelids!=null&&labelids.size()>0){
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}


			StringBuffer sidxs = new StringBuffer();
			StringBuffer cidxs = new StringBuffer();

			for(Long idx : labelids ){
				if(idx>0){
					sidxs.append(idx+",");
				}else if(idx!=0 && idx!=-1){
					cidxs.append(idx+",");
				}
			}



			// Lists of fewer than five ids are resolved one by one through the cache instead of
			// the two batch queries. Here every id, including 0 and -1, gets an entry, and those
			// two map to null because desc is null.
			if(labelids.size()<5){
				for(Long labelid : labelids){
					if(placeholders!=null && placeholders.size()>0){
						// An id with no entry in the map passes a null array, which the array
						// overload treats as having no placeholders.
						String[] datas = placeholders.get(labelid);
						String tmplabel = getHtmlLabelName(labelid,languageid,tenant_key,null,datas);
						labels.put(labelid+"", tmplabel);
					}else{
						String tmplabel = getHtmlLabelName(labelid,languageid,tenant_key,null);
						labels.put(labelid+"", tmplabel);
					}
				}
				return labels;
			}

			String stdidxs = sidxs.toString();
			String cusidxs = cidxs.toString();

			if(cusidxs.length() > 0){
				// Drops the trailing comma, so "-5,-9," becomes "-5,-9" for the query.
				cusidxs = cusidxs.substring(0, cusidxs.length()-1);
				Map<String,String> params = new HashMap<String,String>();
				params.put("indexId", cusidxs);
				params.put("languageId", languageid+"");
				params.put("tenant_key", tenant_key);
				// Custom labels use plain labelname, with no override or labelnameExp precedence.
				List<Label> labelList = labelService.selectByIndexIds_cus(params);


				for (Label l : labelList) {
					Long indexid = l.getIndexid();
					String labelname = l.getLabelname();

					if(placeholders!=null && placeholders.get(indexid)!=null ){
						int cnt = 0;
						for(String place : placeholders.get(indexid)){
							// A null placeholder value erases its token, and a null label name is
							// left as is.
							if(labelname!=null) labelname = labelname.replace("{"+cnt+"}", place==null ? "" : place);
							cnt++;
						}
					}

					// Ids that the query does not return get no entry in this map, and neither do
					// 0 and -1 on this path.
					labels.put(indexid+"", getTransModLabel(labelname, tenant_key, indexid));
				}
			}

			if(stdidxs.length() > 0){
				stdidxs = stdidxs.substring(0, stdidxs.length()-1);
				Map<String,String> params = new HashMap<String,String>();
				params.put("indexId", stdidxs);
				params.put("languageId", languageid+"");
				params.put("tenant_key", tenant_key);

				List<Label> labelList = labelService.selectByIndexIds(params);
				// The second query supplies tenant overrides, read from labelnameCus and keyed by
				// index id.
				List<Label> labelList2 = labelService.selectByIndexIds_mod(params);


				Map<Long,String> modLabel = new HashMap<Long,String>();
				for (Label l2 : labelList2) {
					modLabel.put(l2.getIndexid(), l2.getLabelnameCus());
				}



				for (Label l : labelList) {
					Long indexid = l.getIndexid();
					String labelname_exp = l.getLabelnameExp();
					String labelname = l.getLabelname();

					// An override wins whenever it is non-null, even if empty, and labelnameExp
					// wins whenever it is non-null. This differs from getLabelName, which also
					// skips empty strings.
					String mod = modLabel.get(l.getIndexid());
					if(mod!=null){
						labelname = mod;
					}else if(labelname_exp!=null){
						labelname = labelname_exp;
					}

					if(placeholders!=null && placeholders.get(indexid)!=null ){
						int cnt = 0;
						for(String place : placeholders.get(indexid)){
							if(labelname!=null) labelname = labelname.replace("{"+cnt+"}", place==null ? "" : place);
							cnt++;
						}
					}
					labels.put(indexid+"", getTransModLabel(labelname, tenant_key, indexid));
				}
			}
			return labels;
		}else{
			return labels;
		}
	}

	/**
	 * Takes ids mapped to default texts and guarantees an entry for every key. Ids 0 and -1 get
	 * their default at once, and ids the queries do not return get it at the end.
	 */
	public static Map<String,String> getHtmlLabelNames(Map<Long,String> labelIds2Default,int languageId,String tenantKey,Map<Long,String[]> placeholders){
		Map<String,String> labels = new HashMap<>();
		if (MapUtil.isEmpty(labelIds2Default)) {
			return labels;
		}

		if(labelService == null){
			labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
		}


		StringBuffer sidxs = new StringBuffer();
		StringBuffer cidxs = new StringBuffer();

		// These lists hold the ids still unresolved. Each returned row removes its id, and what
		// remains afterward falls back to the caller's default.
		List<String> sidList = new ArrayList<>();
		List<String> cidList = new ArrayList<>();

		for(Long idx : labelIds2Default.keySet()){
			if(idx>0){
				sidxs.append(idx+",");
				sidList.add(String.valueOf(idx));
			}else if(idx!=0 && idx!=-1){
				cidxs.append(idx+",");
				cidList.add(String.valueOf(idx));
			}else{
				labels.put(String.valueOf(idx),labelIds2Default.get(idx));
			}
		}

		String stdidxs = sidxs.toString();
		String cusidxs = cidxs.toString();

		if(cusidxs.length() > 0){
			cusidxs = cusidxs.substring(0, cusidxs.length()-1);
			Map<String,String> params = new HashMap<String,String>();
			params.put("indexId", cusidxs);
			params.put("languageId", String.valueOf(languageId));
			params.put("tenant_key", tenantKey);
			List<Label> labelList = labelService.selectByIndexIds_cus(params);


			for (Label label : labelList) {
				Long indexId = label.getIndexid();
				String labelName = label.getLabelname();

				if(placeholders!=null && placeholders.get(indexId)!=null ){
					int cnt = 0;
					for(String place : placeholders.get(indexId)){
						if(labelName!=null) labelName = labelName.replace("{"+cnt+"}", place==null ? "" : place);
						cnt++;
					}
				}

				labels.put(String.valueOf(indexId), getTransModLabel(labelName, tenantKey, indexId));

				// Removes by string value, so List.remove(Object) is called rather than removal by
				// index.
				cidList.remove(String.valueOf(indexId));
			}
		}

		for (String cusIndexId : cidList) {
			// Default texts are stored as given: no placeholder substitution or translation
			// wrapping is applied to them.
			labels.put(cusIndexId, labelIds2Default.get(Long.valueOf(cusIndexId)));
		}

		if(stdidxs.length() > 0){
			stdidxs = stdidxs.substring(0, stdidxs.length()-1);
			Map<String,String> params = new HashMap<String,String>();
			params.put("indexId", stdidxs);
			params.put("languageId", String.valueOf(languageId));
			params.put("tenant_key", tenantKey);

			List<Label> labelList = labelService.selectByIndexIds(params);
			List<Label> labelList2 = labelService.selectByIndexIds_mod(params);


			Map<Long,String> modLabel = new HashMap<Long,String>();
			for (Label l2 : labelList2) {
				modLabel.put(l2.getIndexid(), l2.getLabelnameCus());
			}



			for (Label l : labelList) {
				Long indexId = l.getIndexid();
				String labelnameExp = l.getLabelnameExp();
				String labelName = l.getLabelname();

				String mod = modLabel.get(l.getIndexid());
				if(mod!=null){
					labelName = mod;
				}else if(labelnameExp!=null){
					labelName = labelnameExp;
				}

				if(placeholders!=null && placeholders.get(indexId)!=null ){
					int cnt = 0;
					for(String place : placeholders.get(indexId)){
						if(labelName!=null) labelName = labelName.replace("{"+cnt+"}", place==null ? "" : place);
						cnt++;
					}
				}
				labels.put(String.valueOf(indexId), getTransModLabel(labelName, tenantKey, indexId));
				sidList.remove(String.valueOf(indexId));
			}
		}
		for (String stdIndexId : sidList) {
			// Standard ids missing from the query result fall back to their defaults in the same
			// way.
			labels.put(stdIndexId, labelIds2Default.get(Long.valueOf(stdIndexId)));
		}
		return labels;
	}

	/*
	 * 给上下文中为空时候使用
	 **/
	public static String getHtmlLabelName_NoUser(long labelid, String langType, String desc) {
		
		// Meant for calls with no user context. No tenant or employee is read.
		desc = replaceMultilangPlaceholder(desc);
		
		int languageid = I18nLanguageUtil.langType2Id(langType);
		
		String rst = "";
		try{
			if(labelCache == null){
				labelCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LabelCache",LabelCache.class);
			}
			
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}
			
			
			if( labelid==0 || labelid==-1 ){
				return desc;
			}
				
			// The cache key has no tenant part: id 123 in language 8 reads "123_8".
			Object o = labelCache.selectLabelCache(labelid+"_"+languageid);
			
			if(o instanceof Label){
				Label label = (Label) o;
				
				rst = getLabelName(label);
			}else{
				rst = o.toString();
			}
			
			if("-1".equals(rst)){
				return desc;
			}
			
			if(rst==null || "".equals(rst) || "null".equals(rst) || "NULL".equals(rst)){	
				logger.info("###LABEL DATA NULL###"+labelid+","+languageid+","+I18nUtil.null2String(desc));
		    	return desc;
		    }
			
		}catch(Exception e){
			logger.error("getHtmlLabelName_NoUser error" , e);
			rst = desc;
		}
		// Like the deprecated variants, this result is never passed through translation wrapping.
		return rst;
	}
	
	/*
	 * 给上下文中为空时候使用
	 **/
	public static String getHtmlLabelName_NoUser(long labelid, String langType, String desc, List<String> placeholders){
		
		// Stripping here as well as inside the callee makes no difference, because once the
		// markers are removed the second pass finds none.
		desc = replaceMultilangPlaceholder(desc);
		
		String rst = getHtmlLabelName_NoUser(labelid,langType,desc);
		int cnt=0;
		
		// The list and its elements must be non-null, because String.replace does not accept a
		// null replacement.
		for(String placeholder : placeholders){
			rst = rst.replace("{"+cnt+"}", placeholder);
			cnt++;
		}
		return rst;
	}
	
	public static String getHtmlLabelName(long labelid, String desc, List<String> placeholders){
		// Resolves the tenant and the employee's language from the RPC context, falling back to
		// language 7, then delegates to the list overload.
		String tenantKey = TenantRpcContext.getTenantKey();
		Long employeeId = TenantRpcContext.getEmployeeIdLong();
		int langId = 7;
		if(employeeId != null){
			langId = I18nLanguageUtil.getLangId(employeeId);
		}
		return SystemEnv.getHtmlLabelName(labelid,langId, tenantKey, desc,placeholders);
	}
	
	public static String getHtmlLabelName(long labelid, String desc, String[] placeholders){
		// Same context resolution as the overload above, then delegates to the array overload,
		// which accepts null elements.
		String tenantKey = TenantRpcContext.getTenantKey();
		Long employeeId = TenantRpcContext.getEmployeeIdLong();
		int langId = 7;
		if(employeeId != null){
			langId = I18nLanguageUtil.getLangId(employeeId);
		}
		return SystemEnv.getHtmlLabelName(labelid,langId, tenantKey, desc,placeholders);
	}
	

	
	private static String replaceMultilangPlaceholder(String content) {
			if(content!=null&&!"".equals(content)&&content.indexOf("~`~`")>=0&&content.indexOf("`~`~")>=0){
				return content.replace("~`~`","").replace("`~`~","");
			}else{
				return content;
			}
	}
	
	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, String desc){
		// Unlike getHtmlLabelName, a failure while reading the employee id is logged and treated
		// as no employee, so language 7 is used.
		Long uid = null;
		try {
			uid = TenantRpcContext.getEmployeeIdLong();
		} catch (Exception e) {
			logger.error("getHtmlLabelName4Ebridge error" , e);
		}
	    int languageid = 7;
	    if (uid != null) {
	      languageid = I18nLanguageUtil.getLangId(uid.longValue());
	    }
		return getHtmlLabelName4Ebridge(labelid, languageid, desc);
	}
	

	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, int languageid, String desc){
		// Takes the tenant from the RPC context and then follows the same lookup as the
		// four-argument Ebridge overload.
		String tenant_key = TenantRpcContext.getTenantKey();
		return getHtmlLabelName4Ebridge(labelid, languageid, tenant_key, desc);
	}
	

	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, int languageid,
			String tenant_key, String desc) {
		// Follows the same steps and fallbacks as the four-argument getHtmlLabelName, including
		// translation wrapping after a successful lookup.
		String rst = "";
		
		desc = replaceMultilangPlaceholder(desc);
		
		try{
			if(labelCache == null){
				labelCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LabelCache",LabelCache.class);
			}
			
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}
			
			
			if( labelid==0 || labelid==-1 ){
				return desc;
			}
			
			Object o = labelCache.selectLabelCache(labelid+"_"+languageid+"_"+tenant_key);

			
			if(o instanceof Label){
				Label label = (Label) o;
				
				rst = getLabelName(label);
			}else{
				rst = o.toString();
			}
			
			if("-1".equals(rst)){
				return desc;
			}
			
			if(rst==null || "".equals(rst) || "null".equals(rst) || "NULL".equals(rst)){	
				logger.info("###LABEL DATA NULL###"+labelid+","+languageid+","+tenant_key+","+I18nUtil.null2String(desc));
		    	return desc;
		    }
			
		}catch(Exception e){
			// Only the exception text is passed as a log argument, so no stack trace is recorded
			// here.
			logger.error("getHtmlLabelName4Ebridge error" , e.toString());
			rst = desc;
		}
		rst = getTransModLabel(rst, tenant_key,labelid);
		return rst;
	}
	
	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, int languageid, String tenant_key, String desc, List<String> placeholders){
		String rst = getHtmlLabelName4Ebridge(labelid,languageid,tenant_key,desc);
		int cnt=0;
		
		// The list and its elements must be non-null.
		for(String placeholder : placeholders){
			rst = rst.replace("{"+cnt+"}", placeholder);
			cnt++;
		}
		return rst;
	}
	
	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, int languageid, String tenant_key, String desc, String[] placeholders){
		String rst = getHtmlLabelName4Ebridge(labelid,languageid,tenant_key,desc);
		int cnt=0;
		
		// Unlike the non-Ebridge array overload, this one has no null check on the array itself,
		// so the array must be non-null.
		for(String placeholder : placeholders){
			if(placeholder==null){
				rst = rst.replace("{"+cnt+"}", "");
			}else{
				rst = rst.replace("{"+cnt+"}", placeholder);
			}
			cnt++;
		}
		return rst;
	}

	/*
	 * 给Ebridge API使用。
	 **/
	@Deprecated
	public static String getHtmlLabelName4Ebridge(long labelid, String langType, String tenant_key, String desc) {
		// Deprecated Ebridge variant: it follows the same lookup but skips translation wrapping.
		int languageid = I18nLanguageUtil.langType2Id(langType);
		
		desc = replaceMultilangPlaceholder(desc);
		
		String rst = "";
		try{
			if(labelCache == null){
				labelCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LabelCache",LabelCache.class);
			}
			
			if(labelService == null){
				labelService = I18nContextUtil.getBean("com.zalmevel.common.i18n.label.service.LabelService",LabelService.class);
			}
			
			
			if( labelid==0 || labelid==-1 ){
				return desc;
			}
				
			Object o = labelCache.selectLabelCache(labelid+"_"+languageid+"_"+tenant_key);
			
			if(o instanceof Label){
				Label label = (Label) o;
				
				rst = getLabelName(label);
			}else{
				rst = o.toString();
			}
			
			if("-1".equals(rst)){
				return desc;
			}
			
			if(rst==null || "".equals(rst) || "null".equals(rst) || "NULL".equals(rst)){	
				logger.info("###LABEL DATA NULL###"+labelid+","+languageid+","+tenant_key+","+I18nUtil.null2String(desc));
		    	return desc;
		    }
			
		}catch(Exception e){
			logger.error("getHtmlLabelName4Ebridge error" , e);
			rst = desc;
		}
		return rst;
	}

	/*
	 * 给Ebridge API使用。
	 **/
	@Deprecated
	public static String getHtmlLabelName4Ebridge(long labelid, String langType, String tenant_key, String desc, List<String> placeholders){
		int languageid = I18nLanguageUtil.langType2Id(langType);
		// Converts the type string and delegates to the int-language Ebridge overload, which wraps
		// the text when translation mode matches.
		String rst = getHtmlLabelName4Ebridge(labelid,languageid,tenant_key,desc);
		int cnt=0;
		
		for(String placeholder : placeholders){
			rst = rst.replace("{"+cnt+"}", placeholder);
			cnt++;
		}
		return rst;
	}

	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, String langtype , String desc) {
		// The employee id is then read defensively, and the tenant comes from the RPC context.
		int languageid = I18nLanguageUtil.langType2Id(langtype);
		return getHtmlLabelName4Ebridge(labelid, languageid, desc);
	}
	
	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, String desc, List<String> placeholders){
		String tenantKey = TenantRpcContext.getTenantKey();
		
		// The tenant is read without a guard, but only the employee id lookup is wrapped in try so
		// that its failure falls back to language 7.
		Long employeeId = null;
		try {
			employeeId = TenantRpcContext.getEmployeeIdLong();
		} catch (Exception e) {
			logger.error("getHtmlLabelName4Ebridge error" , e);
		}
		int langId = 7;
		if(employeeId != null){
			langId = I18nLanguageUtil.getLangId(employeeId);
		}

		return SystemEnv.getHtmlLabelName4Ebridge(labelid,langId, tenantKey, desc,placeholders);
	}
	
	/*
	 * 给Ebridge API使用。
	 **/
	public static String getHtmlLabelName4Ebridge(long labelid, String desc, String[] placeholders){
		String tenantKey = TenantRpcContext.getTenantKey();
		
		Long employeeId = null;
		try {
			employeeId = TenantRpcContext.getEmployeeIdLong();
		} catch (Exception e) {
			logger.error("getHtmlLabelName4Ebridge error" , e);
		}
		int langId = 7;
		if(employeeId != null){
			langId = I18nLanguageUtil.getLangId(employeeId);
		}
		
		return SystemEnv.getHtmlLabelName4Ebridge(labelid,langId, tenantKey, desc,placeholders);
	}
	
	/**
	 * 获取某个词条的所有语种翻译
	 * @param labelId
	 * @param tenantKey
	 * @return key为语言ID，value为该语言文本
	 */
	public static Map<Integer, String> getLabelIdAllTrans(long labelId, String tenantKey) {

		// Builds one entry per language returned by getAllLangs, keyed by its numeric id. A later
		// language with the same id overwrites an earlier one.
		Map<Integer, String> result = new HashMap<>();
		List<Language> allLanguages = I18nLanguageUtil.getAllLangs();
		for (Language language : allLanguages) {
			int langId = language.getLangid();
			// An empty desc means a missing label maps to "". Values may carry translation
			// markers, depending on the context's mode.
			result.put(langId, getHtmlLabelName(labelId, langId, tenantKey, ""));
		}
		return result;
	}
	
}
