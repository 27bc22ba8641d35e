/*
 * Resolves language ids and language type codes (such as zh_CN) for users, tenants and HTTP
 * requests through static methods that delegate to a LanguageService and a LanguageCache bean.
 * Both beans are fetched lazily from I18nContextUtil on first need and kept in static fields that
 * every method shares. The id/type maps are rebuilt on each call from the cache's language list.
 * They fall back to I18nLanguageEnum when the cache bean cannot be obtained or returns no
 * languages. Tenant lookups lowercase the tenant key and fall back to a single language with id 7
 * and type zh_CN when nothing is active. Request parsing tries a langtype cookie (cookie variant
 * only), then a locale token in the User-Agent, then the first Accept-Language tag, which
 * handleLangType maps to an enum language type with ZH_CN as the default.
 */
package com.zalmevel.common.i18n.tool.util;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.i18n.cache.LanguageCache;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.enums.I18nLanguageEnum;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *标准语言相关
 */
public class I18nLanguageUtil {


    private static final Logger logger = LoggerFactory.getLogger(I18nLanguageUtil.class);
    /**
     * Resolved by bean name and type through I18nContextUtil the first time a method needs it,
     * then reused by every later call; methods that look it up outside a try let a lookup failure
     * propagate to the caller.
     */
    private static LanguageService languageService = null;

    /**
     * Resolved lazily like languageService. The map builders and the getAllLangs methods catch
     * lookup failures and fall back, while the tenant methods, selectTeamDefaultLang and
     * removeAllLangsCache let them propagate.
     */
    private static LanguageCache languageCache = null;
    private static List<String> cks = new ArrayList();

    /**
     * Builds a fresh map on every call, so changes in the cache show up without any invalidation
     * here. If two cached languages share a langtype, the one later in the list wins because
     * HashMap.put overwrites.
     */
    private static Map<String, Integer> langType2IdMap() {
        //语言类型（如zh_CN）->系统语言id
        Map<String, Integer> langType2IdMap = new HashMap<>();
        if(languageCache == null){
            try{
                languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
            }catch (Exception e) {
                logger.error("langType2IdMap:{}",e);
            }
        }
        // Reached when the bean lookup threw; the enum table stands in for the cache.
        if(languageCache == null){
            //缓存初始化失败后，默认枚举方式处理
            return initAllLangtype2IdMap();
        }
        List<Language> languages = languageCache.getAllLangs();
        for(Language language:languages){
            String languageType = language.getLangtype();
            int langId = language.getLangid();
            langType2IdMap.put(languageType,langId);
        }
        // An empty language list from the cache is handled the same way as a missing cache.
        if(langType2IdMap.isEmpty()){
            langType2IdMap =  initAllLangtype2IdMap();
        }
        return langType2IdMap;
    }

    /**
     * Mirror of langType2IdMap keyed by id; with duplicate ids the later language in the cache
     * list wins.
     */
    private static Map<Integer, String> langId2TypeMap() {
        //系统语言id->语言类型（如zh_CN）
        Map<Integer, String> langId2TypeMap = new HashMap<>();
        if(languageCache == null){
            try{
                languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
            }catch (Exception e) {
                logger.error("langId2TypeMap:{}",e);
            }
        }
        if(languageCache == null){
            //缓存初始化失败后，默认枚举方式处理
            return initAllLangId2TypeMap();
        }
        List<Language> languages = languageCache.getAllLangs();
        for(Language language:languages){
            String languageType = language.getLangtype();
            int langId = language.getLangid();
            langId2TypeMap.put(langId, languageType);
        }
        if(langId2TypeMap.isEmpty()){
            langId2TypeMap =  initAllLangId2TypeMap();
        }
        return langId2TypeMap;
    }

    /**
     * 语言类型（如zh_CN）->系统语言id
     *
     * @return
     */
    public static Map<String, Integer> getLangType2IdMap() {
        return langType2IdMap();
    }

    /**
     * 系统语言id -> 语言类型(如en_US）
     *
     * @return
     */
    public static Map<Integer, String> getLangId2TypeMap() {
        return langId2TypeMap();
    }

    /**
     * Delegates to the service for the given user; here a failed bean lookup is not caught.
     */
    public static int getLangId(long userId) {
        //获取指定用户的语言id
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        return languageService.getLangId(userId);
    }

    /**
     * For ten ids or fewer, each id goes through getLangId, one service call per id; above ten, a
     * single selectLangIdByUseridBatch call builds the whole map. An empty list yields an empty
     * map, and a null list throws on size().
     */
    public static Map<Long, Integer> getLangIdBatch(List<Long> empIds) {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }

        Map<Long, Integer> resultMap = new HashMap<>();
        if (empIds.size() <= 10) {
            for (Long empId : empIds) {
                int langId = getLangId(empId);
                resultMap.put(empId, langId);
            }
        } else {
            resultMap = languageService.selectLangIdByUseridBatch(empIds);
        }
        return resultMap;
    }

    /**
     * Returns a map with the single key activeLangs. The tenant key is lowercased before the cache
     * lookup, so a null key throws. When the cache yields null or an empty list, the value is a
     * one-element list holding a Language built here with id 7, type zh_CN and description 简体中文.
     */
    public static Map<String, List<Language>> getActiveLangsInfo(String tenant_key) {
        if(languageCache == null){
            languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
        }

        Map<String, List<Language>> activeLangsInfo = new HashMap();
        Object o = null;
        List<Language> langs = null;
        o = languageCache.selectActiveLangsByTenant(tenant_key.toLowerCase());
        if (o != null) {
            langs = (List<Language>) o;
            if (!langs.isEmpty()) {
                activeLangsInfo.put("activeLangs", langs);
            } else {
                Language lang =new Language();
                lang.setLangid(7);
                lang.setLangtype("zh_CN");
                lang.setLangdesc("简体中文");
                langs = new ArrayList<>();
                langs.add(lang);
                activeLangsInfo.put("activeLangs", langs);
            }
        } else {
            Language lang = new Language();
            lang.setLangid(7);
            lang.setLangtype("zh_CN");
            lang.setLangdesc("简体中文");
            langs = new ArrayList<>();
            langs.add(lang);
            activeLangsInfo.put("activeLangs", langs);
        }

        return activeLangsInfo;
    }

    public static int getLangId() {
        //返回当前用户的语言id
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        return languageService.getLangId();
    }

    /**
     * Passes userId to the service as given, including null; getLangType() relies on this by
     * passing null.
     */
    public static String getLangType(Long userId) {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        return languageService.getLangType(userId);
    }

    /**
     * 获取当前用户的语言类型
     *
     * @return
     */
    public static String getLangType() {
        return getLangType(null);
    }

    public static void removeLanTypeCache(Long id) {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        languageService.removeLanTypeCache(id);
    }

    /**
     * Both beans are looked up before anything is cleared, so a failed lookup leaves both caches
     * untouched. The cache's full language list is cleared first, then the service-side language
     * cache.
     */
    public static void removeAllLangsCache() {
        if (languageCache == null) {
            languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
        }
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        languageCache.delAllLangs();
        languageService.removeAllLangsCache();
    }

    /**
     * Reads the language list from the cache bean; when that bean cannot be obtained, the list
     * comes from the service's selectAllLangs2 query instead.
     */
    public static List<Language> getAllLangs() {
        if(languageCache == null){
            try{
                languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
            }catch (Exception e) {
                logger.error("langType2IdMap:{}",e);
            }
        }
        if(languageCache == null){
            if (languageService == null) {
                languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
            }
            return languageService.selectAllLangs2();
        }
        List<Language> languages = languageCache.getAllLangs();
        return languages;
    }

    /**
     * Same lookup chain as getAllLangs: the cache list first, selectAllLangs2 when the cache bean
     * is unavailable.
     */
    public static List<Language> getAllLangs2() {
        if(languageCache == null){
            try{
                languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
            }catch (Exception e) {
                logger.error("langType2IdMap:{}",e);
            }
        }
        if(languageCache == null){
            if (languageService == null) {
                languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
            }
            return languageService.selectAllLangs2();
        }
        List<Language> languages = languageCache.getAllLangs();
        return languages;
    }

    public static void removeAllLangs2Cache() {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        languageService.removeAllLangs2Cache();
    }

    /**
     * Passes the tenant key as given, not lowercased as the active-language methods do.
     */
    public static List<Language> getLangsByTenant(String tenant_key) {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        return languageService.selectLangsByTenant_key(tenant_key);
    }

    /**
     * The tenant key comes from TenantRpcContext for the current call.
     */
    public static List<String> getActiveLanguageIds() {
        String tenant_key = TenantRpcContext.getTenantKey();
        return getActiveLanguageIds(tenant_key);
    }

    /**
     * Returns language ids as decimal strings in the cache's order; a null or empty result becomes
     * the single id "7". Example: cached languages with ids 7 and 8 give ["7", "8"].
     */
    public static List<String> getActiveLanguageIds(String tenant_key) {
        List<String> activeLanguageIds = new ArrayList();
        if(languageCache == null){
            languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
        }

        Object langss = languageCache.selectActiveLangsByTenant(tenant_key.toLowerCase());
        List<Language> langs = null;
        if (langss != null) {
            langs = (List<Language>) langss;
        }
        if (langs == null || langs.size() == 0) {
            activeLanguageIds.add("7");
        } else {
            for (Language lang : langs) {
                activeLanguageIds.add(lang.getLangid() + "");
            }
        }
        return activeLanguageIds;
    }

    /**
     * The tenant key comes from TenantRpcContext for the current call.
     */
    public static List<Map<String, String>> getActiveLanguageInfo() {
        String tenant_key = TenantRpcContext.getTenantKey();
        return getActiveLanguageInfo(tenant_key);
    }

    /**
     * Each active language becomes its own one-entry map from id string to description, so callers
     * get a list of maps rather than one combined map. With no active languages, the list holds
     * one map {"7": "简体中文"}.
     */
    public static List<Map<String, String>> getActiveLanguageInfo(String tenant_key) {
        List<Map<String, String>> activeLanguageInfo = new ArrayList();
        if(languageCache == null){
            languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
        }
        Object langss = languageCache.selectActiveLangsByTenant(tenant_key.toLowerCase());
        List<Language> langs = null;
        if (langss != null) {
            langs = (List<Language>) langss;
        }
        if (langs == null || langs.size() == 0) {
            Map m = new HashMap();
            m.put("7", "简体中文");
            activeLanguageInfo.add(m);
        } else {
            for (Language lang : langs) {
                Map m = new HashMap();
                m.put(lang.getLangid() + "", lang.getLangdesc());
                activeLanguageInfo.add(m);
            }
        }
        return activeLanguageInfo;
    }

    /**
     * 根据语言取UID，返回一个map,key为语言，value为id字符串
     *
     * @param userIds
     * @return
     * @deprecated
     */
    @Deprecated
    public static Map<String, String> getIdsByLan(String userIds) {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        return languageService.getIdsByLan(userIds);
    }

    /**
     * 根据语言取UID，返回一个map,key为语言，value为id列表
     *
     * @param userIds
     * @return
     * @deprecated
     */
    @Deprecated
    public static Map<String, List<Long>> getIdsListByLan(List<Long> userIds) {
        if (languageService == null) {
            languageService = I18nContextUtil.getBean("com.zalmevel.common.i18n.language.service.LanguageService", LanguageService.class);
        }
        return languageService.getIdsListByLan(userIds);
    }

    /**
     * Turns hyphens into underscores before the lookup, so "en-US" is looked up as "en_US". A null
     * type returns 7 directly. A type absent from the map makes get return null and the toString
     * call throw, and the catch turns that into 7 as well.
     */
    public static int langType2Id(String langType) {
        Map<String, Integer> langType2IdMap = getLangType2IdMap();
        int languageId = 7;
        if(langType == null){
            return languageId;
        }
        langType = langType.replace("-","_");
        try {
            // I18nUtil.getIntValue receives 7 as its fallback for the mapped value's string form.
            languageId = I18nUtil.getIntValue(langType2IdMap.get(langType).toString(), 7);
        } catch (Exception e) {
            return languageId;
        }
        return languageId;
    }

    /**
     * Same normalisation as langType2Id, but a null or unknown type gives null instead of 7, so
     * callers can tell an unmatched type from a real id.
     */
    public static Integer langType2IdNoDefault(String langType) {
        Map<String, Integer> langType2IdMap = getLangType2IdMap();
        if(langType == null){
            return null;
        }
        langType = langType.replace("-","_");
        Integer languageId = null;
        try {
            languageId = langType2IdMap.get(langType);
        } catch (Exception e) {
            return null;
        }
        return languageId;
    }

    /**
     * Ids below 7 return zh_CN without consulting the map. Other ids go through the cache-backed
     * table, and an id missing from it also gives zh_CN. Example: 3 gives zh_CN at once, while 7
     * or more is looked up.
     */
    public static String langId2Type(int langId) {
        Map<Integer, String> langId2TypeMap = getLangId2TypeMap();
        String langType = "zh_CN";
        if (langId < 7) {
            return langType;
        }
        langType = I18nUtil.null2String(langId2TypeMap.get(langId), "zh_CN");
        return langType;
    }

    /**
     * The bean lookup sits outside the try, so a failure there propagates instead of yielding 7.
     */
    public static int selectTeamDefaultLang(String tenant_key) {
        if(languageCache == null){
            languageCache = I18nContextUtil.getBean("com.zalmevel.common.i18n.cache.LanguageCache", LanguageCache.class);
        }
        // -1 is overwritten by the cache value unless the call throws. Any exception in the try,
        // including the NullPointerException from a null tenant_key, returns 7 instead.
        int teamdefaultlang = -1;
        try {
            String tenantKey = tenant_key.toLowerCase();
            teamdefaultlang = languageCache.selectTeamDefautLangByTenant(tenantKey);
        } catch (Exception e) {
            return 7;
        }
        return teamdefaultlang;
    }

    public static String checkUserLang(HttpServletRequest request, Long empId) {
        //暂未实现，直接返回null
        return null;
    }

    /**
     * Reads a language hint from the lowercased User-Agent: the text after language/ (9
     * characters) or larklocale/ (11 characters), cut at the next non-breaking space. Without such
     * a space, the rest of the string is kept.
     */
    private static String getLocaleLanguage(HttpServletRequest request) {

        String language = null;
        String useragentinfo = getUserAgent(request).toLowerCase();
        if (useragentinfo.indexOf("language/") > -1) {
            language = useragentinfo.substring(useragentinfo.indexOf("language/") + 9);
            if (language.indexOf("\u00A0") > -1) {
                language = language.substring(0, language.indexOf("\u00A0"));
            }
        } else if (useragentinfo.indexOf("larklocale/") > -1) {
            language = useragentinfo.substring(useragentinfo.indexOf("larklocale/") + 11);
            if (language.indexOf("\u00A0") > -1) {
                language = language.substring(0, language.indexOf("\u00A0"));
            }
        }
        // Checks run as substring tests in a fixed order, so TW and HK win over ZH, and JA-JP over
        // EN. Example: a token "zh-hk" contains HK and becomes zh_TW, and "en-gb" becomes en_US. A
        // token such as "ko-kr" matches none and the method returns null.
        if (StringUtils.isNotBlank(language)) {
            if (language.toUpperCase().indexOf("TW") > -1) {
                language = "zh_TW";
                return language;
            }
            if (language.toUpperCase().indexOf("HK") > -1) {
                language = "zh_TW";
                return language;
            }
            if (language.toUpperCase().indexOf("JA-JP") > -1) {
                language = "ja_JP";
                return language;
            }
            if (language.toUpperCase().indexOf("EN") > -1) {
                language = "en_US";
                return language;
            }
            if (language.toUpperCase().indexOf("ZH") > -1) {
                language = "zh_CN";
                return language;
            }
        } else {
            if (useragentinfo.indexOf("en_us") > -1) {
                language = "en_US";
                return language;
            }
            if (useragentinfo.indexOf("zh") > -1) {
                language = "zh_CN";
                return language;
            }

        }
        return null;
    }

    /**
     * A missing or blank header and any exception from the request both give "", so callers can
     * lowercase the result without a null check.
     */
    private static String getUserAgent(HttpServletRequest request) {
        try {
            return StringUtils.defaultIfBlank(request.getHeader("user-agent"), "");
        } catch (Exception e) {
            logger.warn("获取useragent信息失败：" + e);
            return "";
        }
    }

    /**
     * Case-insensitive substring test for micromessenger; a missing header counts as not matching.
     */
    private static boolean isWx(HttpServletRequest request) {
        String userAgent = StringUtils.defaultIfBlank(request.getHeader("user-Agent"), "").toLowerCase();
        if (userAgent.indexOf("micromessenger") > -1) {
            return true;
        }

        return false;
    }

    /**
     * True only when that same token is present and none of mobile, android or ipad is.
     */
    private static boolean isWxPc(HttpServletRequest request) {
        String userAgent = StringUtils.defaultIfBlank(request.getHeader("user-Agent"), "").toLowerCase();
        if (userAgent.indexOf("micromessenger") > -1 && userAgent.indexOf("mobile") < 0 && userAgent.indexOf("android") < 0 && userAgent.indexOf("ipad") < 0) {
            return true;
        }

        return false;
    }

    /**
     * Requires isWx first, so wxwork without micromessenger gives false; the header is read again
     * rather than shared.
     */
    private static boolean isWeWork(HttpServletRequest request) {
        if (isWx(request)) {
            String userAgent = StringUtils.defaultIfBlank(request.getHeader("user-Agent"), "").toLowerCase();
            if (userAgent.indexOf("wxwork") > -1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Passes the string to handleLangType unchanged, and its tests compare lowercase literals, so
     * callers should pass lower-case tags. Example: "EN-US" contains no lowercase en and falls
     * through to ZH_CN.
     */
    public static String convertCustomLangType2Locale(String customLangType) {
        return handleLangType(customLangType, 1);
    }

    /**
     * 根据请求的User-Agent和Accept-Language解析语言类型
     *
     * @param request
     * @return
     */
    public static String convertCustomLangType2Locale(HttpServletRequest request) {
        // A locale found in the User-Agent takes precedence over Accept-Language.
        String localeLanguage = getLocaleLanguage(request);
        if (StrUtil.isNotBlank(localeLanguage)) {
            return localeLanguage;
        }
        // Tries the lowercase header name when the first lookup is blank; with neither present,
        // the result is ZH_CN.
        String header = request.getHeader("Accept-Language");
        if (StrUtil.isBlank(header)) {
            header = request.getHeader("accept-language");
        }
        if (StrUtil.isBlank(header)) {
            return I18nLanguageEnum.ZH_CN.getLangType();
        }
        // Only the first tag is used and quality weights are dropped. Example:
        // "en-US,en;q=0.9,zh;q=0.8" splits on ; to "en-US,en", then on , to "en-US", is lowercased
        // to "en-us", and handleLangType maps it to EN_US.
        String[] languageValues = header.split(";");
        String languages = languageValues[0];
        String finalLanguageType = languages.split(",")[0].toLowerCase();
        return handleLangType(finalLanguageType, 1);
    }

    /**
     * 根据请求的User-Agent和Accept-Language解析语言类型(cookie优先)
     *
     * @param request
     * @return
     */
    public static String convertCustomLangType2LocaleWithCookie(HttpServletRequest request) {
        //1、如果cookie有值,则读取cookie
        Cookie[] cookies = request.getCookies();
        // The cookie name is compared case-insensitively, and the first match is returned verbatim
        // without normalisation through handleLangType.
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                String cookieName = cookie.getName().toLowerCase();
                if ("langtype".equals(cookieName)) {
                    return cookie.getValue();
                }
            }
        }
        // From here on the steps match convertCustomLangType2Locale(request).
        String localeLanguage = getLocaleLanguage(request);
        if (StrUtil.isNotBlank(localeLanguage)) {
            return localeLanguage;
        }
        String header = request.getHeader("Accept-Language");
        if (StrUtil.isBlank(header)) {
            header = request.getHeader("accept-language");
        }
        if (StrUtil.isBlank(header)) {
            return I18nLanguageEnum.ZH_CN.getLangType();
        }
        String[] languageValues = header.split(";");
        String languages = languageValues[0];
        String finalLanguageType = languages.split(",")[0].toLowerCase();
        return handleLangType(finalLanguageType, 1);
    }

    /**
     * 将localeStr转换为langType
     *
     * @param langType
     * @param sourceType 来源类型（当前未使用）
     * @return
     */
    private static String handleLangType(String langType, int sourceType) {
        if (StrUtil.isBlank(langType)) {
            return I18nLanguageEnum.ZH_CN.getLangType();
        }
        // Branches are tested top to bottom and the first hit decides. zh-cn, zh-tw, ko, ru, ja,
        // th, ar, id and vi must match exactly. en, es, de, fr and pt are substring tests that
        // also need the hyphenated form or the bare code, else they give ZH_CN. Example: "zh-hk"
        // matches nothing and gives ZH_CN, "pt-br" gives PT_PT, and "ben" contains en but not en-
        // and gives ZH_CN.
        String result = null;
        if ("zh-cn".equals(langType)) {
            result = I18nLanguageEnum.ZH_CN.getLangType();
        } else if (langType.contains("en")) {
            if (langType.contains("en-") || "en".equals(langType)) {
                result = I18nLanguageEnum.EN_US.getLangType();
            } else {
                result = I18nLanguageEnum.ZH_CN.getLangType();
            }
        } else if ("zh-tw".equals(langType)) {
            result = I18nLanguageEnum.ZH_TW.getLangType();
        } else if ("ko".equals(langType)) {
            result = I18nLanguageEnum.KO_KR.getLangType();
        } else if ("ru".equals(langType)) {
            result = I18nLanguageEnum.RU_RU.getLangType();
        } else if ("ja".equals(langType)) {
            result = I18nLanguageEnum.JA_JP.getLangType();
        } else if ("th".equals(langType)) {
            result = I18nLanguageEnum.TH_TH.getLangType();
        } else if (langType.contains("es")) {
            if (langType.contains("es-") || "es".equals(langType)) {
                result = I18nLanguageEnum.ES_ES.getLangType();
            } else {
                result = I18nLanguageEnum.ZH_CN.getLangType();
            }
        } else if (langType.contains("de")) {
            if (langType.contains("de-") || "de".equals(langType)) {
                result = I18nLanguageEnum.DE_DE.getLangType();
            } else {
                result = I18nLanguageEnum.ZH_CN.getLangType();
            }
        } else if (langType.contains("fr")) {
            if (langType.contains("fr-") || "fr".equals(langType)) {
                result = I18nLanguageEnum.FR_FR.getLangType();
            } else {
                result = I18nLanguageEnum.ZH_CN.getLangType();
            }
        } else if (langType.contains("pt")) {
            if (langType.contains("pt-") || "pt".equals(langType)) {
                result = I18nLanguageEnum.PT_PT.getLangType();
            } else {
                result = I18nLanguageEnum.ZH_CN.getLangType();
            }
        } else if ("ar".equals(langType)) {
            result = I18nLanguageEnum.AR_AE.getLangType();
        } else if ("id".equals(langType)) {
            result = I18nLanguageEnum.IN_ID.getLangType();
        } else if (langType.contains("it")) {
            result = I18nLanguageEnum.IT_IT.getLangType();
        } else if ("vi".equals(langType)) {
            result = I18nLanguageEnum.VI_VN.getLangType();
        } else {
            result = I18nLanguageEnum.ZH_CN.getLangType();
        }
        return result;
    }

    /**
     * Fallback table built from I18nLanguageEnum for when the cache is unavailable or empty; two
     * constants sharing a type resolve to the later one in declaration order.
     */
    private static Map<String, Integer> initAllLangtype2IdMap() {
        Map<String, Integer> langType2IdMap = new HashMap<>();
        I18nLanguageEnum[] i18nLanguageEnums = I18nLanguageEnum.values();
        for(I18nLanguageEnum i18nLanguageEnum:i18nLanguageEnums){
            langType2IdMap.put(i18nLanguageEnum.getLangType(),i18nLanguageEnum.getLangId());
        }
        return langType2IdMap;
    }

    /**
     * Inverse fallback keyed by enum id; with two constants sharing an id, the later one in
     * declaration order wins.
     */
    private static Map<Integer, String> initAllLangId2TypeMap() {
        Map<Integer, String> langId2TypeMap = new HashMap<>();
        I18nLanguageEnum[] i18nLanguageEnums = I18nLanguageEnum.values();
        for(I18nLanguageEnum i18nLanguageEnum:i18nLanguageEnums){
            langId2TypeMap.put(i18nLanguageEnum.getLangId(),i18nLanguageEnum.getLangType());
        }
        return langId2TypeMap;
    }

}
