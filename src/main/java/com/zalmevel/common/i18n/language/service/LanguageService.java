/*
 * Resolves, saves and groups employees' interface languages, and caches the language catalog.
 * getLangType reads BaseCache under the key userId+"lanT", falls back to the database through
 * LanguageDao, defaults to zh_CN and writes the result back to the cache. getLangId, the
 * controller and the two grouping methods all go through it. updateUserLang writes the database
 * row first and then refreshes the same cache key, so a later getLangType sees the new value
 * without a query. The catalog is held in two static lists that are filled on first use from
 * selectLanguageBase and emptied by their remove methods.
 */
package com.zalmevel.common.i18n.language.service;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.cache.LanguageCache;
import com.zalmevel.common.i18n.language.dao.LanguageDao;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class LanguageService {
	private static final Logger logger = LoggerFactory.getLogger(LanguageService.class);

	@Autowired
	LanguageDao languageDao;

	@Autowired
	private LanguageCache languageCache;
    
   //缓存失效时间：半个月（秒）
    public static int activeTime=1296000;
	@Lazy
    @Autowired
    BaseCache baseCache;

    /**
     * These lists are static, so every instance shares them. Each is filled on the first read that
     * finds rows. The remove methods replace it, so a list already returned to a caller is kept.
     */
    private static List<Language> allLangs = new ArrayList<Language>();
    private static List<Language> allLangs2 = new ArrayList<Language>();

    /** 
    * 根据人员id查询其语言id，未设置时返回7
    */ 
    public int selectLangIdByUserid(long userid){
        // Reads the database directly, not the cache; 7 is returned when the employee has no row.
        Language language = languageDao.selectByUserid(userid);
        if (null != language) {
            return language.getLangid();

        }
        return 7;
    }

    /**
     * 批量查询
     */
    public Map<Long, Integer> selectLangIdByUseridBatch(List<Long> empIds){
        // Each group from I18nUtil.splitList (size 1000) is joined into one comma-separated string
        // for a single query, and all results are merged into one map keyed by userid.
        List<List<Long>> empIdLists = I18nUtil.splitList(empIds, 1000);
        Map<Long, Integer> resultMap = new HashMap<>();
        Map<Long, Language> languageMap = new HashMap<>();
        for (List<Long> empIdList : empIdLists) {
            String ids = StringUtils.join(empIdList, ",");
            languageMap.putAll(languageDao.selectLangIdByUseridBatch(ids));
        }
        // Results are keyed by the input ids, so a repeated id yields one entry. Example: for
        // empIds [5, 9] where only 5 has a row, with langid 8, the result is {5=8, 9=7}.
        for (Long empId : empIds){
            Language language = languageMap.get(empId);
            if (language == null) {
                resultMap.put(empId, 7);
                continue;
            }
            resultMap.put(empId, language.getLangid());
        }
        return resultMap;
    }

    /**
     * These are direct pass-throughs to LanguageDao, with no caching and no defaults.
     */
    public List<Language> selectByTenant(String tenant_key){
        return languageDao.selectByTenant(tenant_key); }

	public List<Language> selectActiveLangsByTenant(String tenant_key) {
		return languageDao.selectActiveLangsByTenant(tenant_key);
	}

	/** 
    * 取得所有启用的语言
    */ 
	public List<Language> selectAllTeamsActive() {
		return languageDao.selectLanguageByActive();
	}

    /**
     * This and the NoCache variant both query the database directly. They differ only for an
     * employee with no row: this one returns zh_CN, the other an empty string.
     */
    public String selectLangTypeByUserid(long userid){
        Language language = languageDao.selectByUserid(userid);
        if (null != language) {
            return language.getLangtype();
        }
        return "zh_CN";
    }
    public String selectLangTypeByUseridNoCache(long userid){
        Language language = languageDao.selectByUserid(userid);
        if (null != language) {
            return language.getLangtype();
        }
        return "";
    } 
    /** 
    * 根据租户key查询该租户所有的语言。
    */ 
    public List<Language> selectLangsByTenant_key(String tenant_key){
        return languageDao.selectLangsByTenant_key(tenant_key);
    }
	
	/**
	 * Puts in a new empty list, so the next selectAllLangs queries the database again.
	 */
	public void removeAllLangsCache() {
		allLangs = new ArrayList<Language>();

	}

	public void removeAllLangs2Cache() {
		allLangs2 = new ArrayList<Language>();
	}


    /** 
    * 取得所有语言，首次查询后缓存在静态列表中。
    */ 
    public List<Language> selectAllLangs(){
    	// A null or empty list counts as not loaded, so an empty catalog result is fetched again
    	// on every call rather than kept.
    	if (allLangs != null && allLangs.size() > 0) {
            return allLangs;
	    }
    	
    	allLangs = languageDao.selectLanguageBase();
	    return allLangs;
	}

    /** 
    * 取得所有语言信息，使用独立的静态缓存列表。
    */ 
	public List<Language> selectAllLangs2() {	
		if (allLangs2 != null && allLangs2.size() > 0) {
            return allLangs2;
	    }
		
    	// Follows the same loading rule as selectAllLangs but on its own list, so clearing one
    	// cache leaves the other loaded.
    	allLangs2 = languageDao.selectLanguageBase();
    	
	    return allLangs2;
	}


    /**
     * Saves the signed-in employee's language. It builds one parameter map, uses it for either an
     * update or an insert, then refreshes the cache. Every value in the map, including the
     * generated id and langid, is a string.
     */
    public void updateUserLang(String langtype) {
    	try {
    		String id = IdGenerator.generate()+"";  		
    		String dateTime = I18nUtil.getDateTime();
    		String create_time = dateTime; 
    		String update_time = dateTime; 
    		String creator = TenantRpcContext.getEmployeeIdLong()+"";
    		String delete_type = "0";
    		String tenant_key = TenantRpcContext.getTenantKey();
    		String userid = TenantRpcContext.getEmployeeIdLong()+"";
    		String langid = I18nLanguageUtil.langType2Id(langtype)+"";
    		Map<String,String> params = new HashMap<String,String>(); 
    		params.put("id",id); 
    		params.put("create_time",create_time); 
    		params.put("update_time",update_time); 
    		params.put("creator",creator); 
    		params.put("delete_type",delete_type); 
    		params.put("tenant_key",tenant_key); 
    		params.put("userid",userid); 
    		params.put("langid",langid+""); 
    		params.put("langtype",langtype); 
    		//如果是修改语系时，如果目前语系数据id小于7，则新增.
            Language newlanguage = languageDao.selectByUserid(TenantRpcContext.getEmployeeIdLong());
            // An existing row with langid 7 or above is updated. No row, or a row with langid
            // below 7, leads to an insert with the newly generated id. Example: a stored langid of
            // 8 is updated, while a stored 3 gets a new row.
            if(newlanguage!=null&&newlanguage.getLangid()>=7) {
            	languageDao.updateUserLang(params);
            }else {
            	languageDao.insertUserLang(params);
            }
            // Uses the same key format that getLangType reads, so the next read is served from the
            // cache.
            String langName = userid+"lanT";
            // A cache write failure is only logged; the database change stands and the method
            // returns normally.
            try{
                baseCache.set("i18n", "userlanguage", langName, langtype,activeTime);
            }catch(Exception e){
            	logger.error("缓存个人语言设置出错！:{}",e);
            }
        }catch (Exception e) {
        	// A failed save (no employee id, or the database write failing) is logged and thrown
        	// on, so the caller does not take the language as saved.
        	logger.error("updateUserLang:{}",e);
        	throw new RuntimeException(e);
		}

    }

    /**
     * Both overloads get the type through getLangType, which checks the cache first, and convert
     * it with langType2Id.
     */
    public int getLangId(long userId){
        Long uid = userId;
        return I18nLanguageUtil.langType2Id(getLangType(uid));
    }
    /**
     * A null employee id from the context flows into getLangType, which then resolves to zh_CN.
     */
    public int getLangId(){
        Long userId= TenantRpcContext.getEmployeeIdLong();
        return I18nLanguageUtil.langType2Id(getLangType(userId));

    }
    /**
     * Lookup order is cache, then database, then zh_CN, and a null userId is first replaced from
     * the context. Example: on a cache miss for an employee with no row, selectLangTypeByUserid
     * returns zh_CN, and that value is cached for activeTime.
     */
    public String getLangType(Long userId){
    	if(userId==null) {
    		userId= TenantRpcContext.getEmployeeIdLong();
    	}
    	if(userId==null) {
    		return "zh_CN";
    	}
    	String langName = userId+"lanT";
        Object langType=null;
        try{
          // A failed cache read is logged and treated as a miss, so the database is tried next.
          langType = baseCache.get("i18n", "userlanguage", langName);  
          // These branches and the similar ones below only add info logging for two fixed employee
          // ids; they do not change the result.
          if (userId == 2226174906997829372L) {
      		logger.info("***getLangId***EMPID:"+userId+" langType-1:"+langType);
      		}
          if (userId == 6426564027009126575L) {
        		logger.info("***getLangId75***EMPID:"+userId+" langType-1:"+langType);
        		}
        }catch(Exception e){
        	logger.error("从缓存获取个人语言设置出错！"+e.getMessage(),e);
        }
        if(langType==null){
        	boolean queryFailed = false;
        	try{
        		langType =this.selectLangTypeByUserid(userId);
        		if (userId == 2226174906997829372L) {
              		logger.info("***getLangId***EMPID:"+userId+" langType-2:"+langType);
              		}
        		if (userId == 6426564027009126575L) {
            		logger.info("***getLangId75langType == null***EMPID:"+userId+" langType-2:"+langType);
            		}
        	}catch (Exception e) {
        		queryFailed = true;
        		logger.error("从web查询个人语言设置出错！"+e.getMessage(),e);
			}
        	// Covers both a failed query and an empty stored value, so zh_CN is returned; it is
        	// cached only when the query succeeded.
        	if(org.springframework.util.StringUtils.isEmpty(langType)) {
        		langType="zh_CN";
        	}
        	try{
                if (!queryFailed) {
                    baseCache.set("i18n", "userlanguage", langName, langType,activeTime);
                }
            }catch(Exception e){
            	logger.error("缓存个人语言设置出错！"+e.getMessage(),e);
            }
        }
        if (userId == 6426564027009126575L) {
    		logger.info("6426564027009126575打印getLangType的值："+langType.toString());
    		}
        // langType is non-null here, because every path sets it to a cache hit, a non-empty
        // database value or zh_CN. toString turns any cached object into the returned code.
        return langType.toString();
    }
    public String getLangType(){
    	return this.getLangType(null);
    }
    /**
     * Writes the given type to the cache only, with no database change. A null userId is taken
     * from the context, and with no employee at all it returns zh_CN without writing.
     */
    public String setLangType(Long userId,String langType){
    	if(userId==null) {
    		userId= TenantRpcContext.getEmployeeIdLong();
    	}
    	if(userId==null) {
    		return "zh_CN";
    	}
    	String langName = userId+"lanT";
        try{
            baseCache.set("i18n", "userlanguage", langName, langType);
        }catch(Exception e){
        	logger.error("缓存个人语言设置出错！"+e.getMessage(),e);
        }
        return langType.toString();
    }
    
	/**
	 * Deleting the key makes the next getLangType read the database again; a null id does nothing.
	 */
	public void removeLanTypeCache(Long id) {
		if (id != null){
        	String langName = id+"lanT";
            baseCache.del("i18n", "userlanguage", langName);
		}
	}
    /** 
    * 根据人员id以语系进行分类过滤。
    */ 
    @Deprecated
    public Map<String, String> getIdsByLan(String userIds) {
    	Map<String, String> strMap = new HashMap<String, String>();
    	StringBuffer bfCN = new StringBuffer();
    	StringBuffer bfTW = new StringBuffer();
    	StringBuffer bfUS = new StringBuffer();
    	StringBuffer bfES = new StringBuffer();
    	StringBuffer bfFR = new StringBuffer();
    	StringBuffer bfPT = new StringBuffer();
    	StringBuffer bfAE = new StringBuffer();
    	StringBuffer bfRU = new StringBuffer();
    	StringBuffer bfJP = new StringBuffer();
    	StringBuffer bfDE = new StringBuffer();
    	StringBuffer bfKR = new StringBuffer();
    	StringBuffer bfTH = new StringBuffer();
    	String langType = "";
    	// Each comma-separated piece must parse as a long, or Long.parseLong throws and no map is
    	// returned. Each id costs one getLangType call.
    	String[] idArr = userIds.split(",");
    	for (String id : idArr) {
    		langType = getLangType(Long.parseLong(id));
    		// Twelve type codes get their own bucket, and any other code falls into zh_CN.
    		switch (langType) {
				case "zh_CN":
					bfCN.append(id).append(",");
					break;
				case "zh_TW":
					bfTW.append(id).append(",");
					break;
				case "en_US":
					bfUS.append(id).append(",");
					break;
				case "es_ES":
					bfES.append(id).append(",");
					break;
				case "fr_FR":
					bfFR.append(id).append(",");
					break;
				case "pt_PT":
					bfPT.append(id).append(",");
					break;
				case "ar_AE":
					bfAE.append(id).append(",");
					break;
				case "ru_RU":
					bfRU.append(id).append(",");
					break;
				case "ja_JP":
					bfJP.append(id).append(",");
					break;
				case "de_DE":
					bfDE.append(id).append(",");
					break;
				case "ko_KR":
					bfKR.append(id).append(",");
					break;
				case "th_TH":
					bfTH.append(id).append(",");
					break;	
				default:
					bfCN.append(id).append(",");
			}

		}
    	// Only non-empty groups become entries, and each value keeps a trailing comma. Example:
    	// for "11,12" with 11 set to en_US and 12 to an unlisted code, en_US maps to "11," and
    	// zh_CN to "12,".
    	if (bfCN.length() > 0) strMap.put("zh_CN", bfCN.toString());
    	if (bfTW.length() > 0) strMap.put("zh_TW", bfTW.toString());
    	if (bfUS.length() > 0) strMap.put("en_US", bfUS.toString());
    	if (bfES.length() > 0) strMap.put("es_ES", bfES.toString());
    	if (bfFR.length() > 0) strMap.put("fr_FR", bfFR.toString());
    	if (bfPT.length() > 0) strMap.put("pt_PT", bfPT.toString());
    	if (bfAE.length() > 0) strMap.put("ar_AE", bfAE.toString());
    	if (bfRU.length() > 0) strMap.put("ru_RU", bfRU.toString());
    	if (bfJP.length() > 0) strMap.put("ja_JP", bfJP.toString());
    	if (bfDE.length() > 0) strMap.put("de_DE", bfDE.toString());
    	if (bfKR.length() > 0) strMap.put("ko_KR", bfKR.toString());
    	if (bfTH.length() > 0) strMap.put("th_TH", bfTH.toString());
    	
    	return strMap;
    }
    
    
    /** 
    * 根据人员id以语系进行分类过滤，结果为id列表。
    */ 
    @Deprecated
    public Map<String, List<Long>> getIdsListByLan(List<Long> userIds) {
    	Map<String, List<Long>> strMap = new HashMap<String, List<Long>>();
    	List<Long> cnIdList = new ArrayList<>();
    	List<Long> twIdList = new ArrayList<>();
    	List<Long> usIdList = new ArrayList<>();
    	List<Long> esIdList = new ArrayList<>();
    	List<Long> frIdList = new ArrayList<>();
    	List<Long> ptIdList = new ArrayList<>();
    	List<Long> aeIdList = new ArrayList<>();
    	List<Long> ruIdList = new ArrayList<>();
    	List<Long> jpIdList = new ArrayList<>();
    	List<Long> deIdList = new ArrayList<>();
    	List<Long> krIdList = new ArrayList<>();
    	List<Long> thIdList = new ArrayList<>();
    	String langType = "";
    	// Uses the same grouping as getIdsByLan but on Long ids, so nothing is parsed. Repeated
    	// ids are added once per occurrence, in input order.
    	for (Long id : userIds) {
    		langType = getLangType(id);

    		switch (langType) {
				case "zh_CN":
					cnIdList.add(id);
					break;
				case "zh_TW":
					twIdList.add(id);
					break;
				case "en_US":
					usIdList.add(id);
					break;
				case "es_ES":
					esIdList.add(id);
					break;
				case "fr_FR":
					frIdList.add(id);
					break;
				case "pt_PT":
					ptIdList.add(id);
					break;
				case "ar_AE":
					aeIdList.add(id);
					break;
				case "ru_RU":
					ruIdList.add(id);
					break;
				case "ja_JP":
					jpIdList.add(id);
					break;
				case "de_DE":
					deIdList.add(id);
					break;
				case "ko_KR":
					krIdList.add(id);
					break;
				case "th_TH":
					thIdList.add(id);
					break;
				default:
					cnIdList.add(id);
			}

		}
    	// Only non-empty lists are added, so a language with no matching employees has no key in
    	// the result.
    	if (cnIdList.size() > 0) strMap.put("zh_CN", cnIdList);
    	if (twIdList.size() > 0) strMap.put("zh_TW", twIdList);
    	if (usIdList.size() > 0) strMap.put("en_US", usIdList);
    	if (esIdList.size() > 0) strMap.put("es_ES", esIdList);
    	if (frIdList.size() > 0) strMap.put("fr_FR", frIdList);
    	if (ptIdList.size() > 0) strMap.put("pt_PT", ptIdList);
    	if (aeIdList.size() > 0) strMap.put("ar_AE", aeIdList);
    	if (ruIdList.size() > 0) strMap.put("ru_RU", ruIdList);
    	if (jpIdList.size() > 0) strMap.put("ja_JP", jpIdList);
    	if (deIdList.size() > 0) strMap.put("de_DE", deIdList);
    	if (krIdList.size() > 0) strMap.put("ko_KR", krIdList);
    	if (thIdList.size() > 0) strMap.put("th_TH", thIdList);
    	
    	return strMap;
    }
}
