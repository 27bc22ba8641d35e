/*
 * Caches per-tenant language data for the i18n module. asynLoadCache hands work to a static pool:
 * it sets a tenant marker in baseCache, fetches the tenant's languages through LanguageService and
 * passes them to loadData. loadData writes each user's language type under "i18n"/"userlanguage"
 * in batches of 1000. The @WeaverCache methods compute a tenant's active languages, the team
 * default language id and the full language list. Each is paired with an empty @WeaverCacheEvict
 * method whose annotation targets the matching entry, and getActiveLangType derives type strings
 * from the active-language lookup.
 */
package com.zalmevel.common.i18n.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.i18n.language.dao.LanguageDao;
import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.util.I18nUtil;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@AopClass
@Component
public class LanguageCache {

    private static final Logger logger = LoggerFactory.getLogger(LanguageCache.class);

    @Lazy
    @Autowired
    BaseCache baseCache;

    @Lazy
    @Autowired
    LanguageService languageSevice;


    @Autowired
    private LanguageDao languageDao;

    private static ExecutorService fixedThreadPool = null;

    /**
     * 86400 × 15 = 1,296,000, passed as the expiry to every setByPipeline call; if the cache
     * counts seconds, that is fifteen days.
     */
    private static int activeTime = 86400 * 15;

    static {
        try {
            // Built once for the class with arguments 1 and 10; a failure here is only logged, and
            // the field stays null.
            fixedThreadPool = ThreadPoolUtil.getPool("i18n_languageCache", 1, 10);
        } catch (Exception e) {
            logger.error("LanguageCache:{}", e);
        }
    }

    private static Object lock = new Object();

    /**
     * 异步加载缓存
     *
     * @param tenant_key
     */
    public void asynLoadCache(String tenant_key) {
        // Null or empty keys are ignored, and the key is lower-cased, so "ACME" and "acme" share
        // one marker and one load.
        if (tenant_key == null || "".equals(tenant_key)) return;
        String tenant = tenant_key.toLowerCase();

        // The lookup and load run on a pool thread, so the caller returns at once and never sees
        // an error from the load.
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Object lastTime = baseCache.get("i18n", "asynloadlang", tenant);
                if (lastTime == null) {
                    long now = System.currentTimeMillis();
                    // The marker is written before the load starts, so other nodes and later calls
                    // here find it and skip; while it stays in baseCache, the tenant is not
                    // reloaded.
                    baseCache.set("i18n", "asynloadlang", tenant, now);//防止集群重复执行
                    List<Language> langs = languageSevice.selectByTenant(tenant);
                    loadData(langs);
                }
            }
        });

    }

    public void loadData(List<Language> langs) {
        try {
            if (langs == null || langs.size() == 0) {
                return;
            }
            // Keys and values go into two parallel lists that must stay aligned by index, because
            // setByPipeline receives them as matching lists.
            List<String> langNames = new ArrayList<String>();
            List langTypes = new ArrayList<String>();
            String tenant = null;
            for (Language lang : langs) {
                String langType = I18nUtil.null2String(lang.getLangtype());
                String userId = I18nUtil.null2String(lang.getUserid() + "");
                if (tenant == null) tenant = lang.getTenantKey();
                // For userid 42 with langtype "en_US", the pair written is "42lanT" → "en_US"; an
                // empty langtype falls back to "zh_CN".
                String langName = userId + "lanT";
                if (StringUtils.isEmpty(langType)) langType = "zh_CN";
                langNames.add(langName);
                langTypes.add(langType);
            }
            logger.info("###com.zalmevel.common.i18n.cache.LanguageCache.asynLoadCache(" + tenant + "," + langNames.size() + ")");
            List<String> langNames_tmp = new ArrayList<String>();
            List langTypes_tmp = new ArrayList<String>();
            // pos counts entries from 1, so a batch is flushed after every 1000th entry; for 2500
            // entries the pipeline writes 1000, then 1000, then the remaining 500 after the loop.
            int pos = 1;
            for (int i = 0; i < langNames.size(); i++) {
                langNames_tmp.add(langNames.get(i));
                langTypes_tmp.add(langTypes.get(i));
                if (pos > 1 && (pos % 1000) == 0) {
                    baseCache.setByPipeline("i18n", "userlanguage", langNames_tmp, langTypes_tmp, activeTime);
                    langNames_tmp.clear();
                    langTypes_tmp.clear();
                }
                pos += 1;
            }

            // Sends the tail batch that did not reach 1000, which is the whole list when it holds
            // fewer than 1000 entries.
            if (langNames_tmp.size() > 0) {
                baseCache.setByPipeline("i18n", "userlanguage", langNames_tmp, langTypes_tmp, activeTime);
                langNames_tmp.clear();
                langTypes_tmp.clear();
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers never see it; batches already sent
            // stay written.
            logger.error("loadData error:{}", e);
        }
    }

    /**
     * 获得租户启用的语言
     *
     * @param tenant_key
     * @return
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "activeSyslanguage", index = "#tenant_key",
            depict = "租户开启的语言设置缓存", firstCacheMaxSize = 1000000, forceFirstCache = true)
    public Object selectActiveLangsByTenant(String tenant_key) {
        // The result is cached per tenant_key. For "all_teams" the tenant query still runs first,
        // and its result is then replaced by the all-teams active list.
        List<Language> langs = languageSevice.selectActiveLangsByTenant(tenant_key);
        if ("all_teams".equals(tenant_key)) {
            langs = languageSevice.selectAllTeamsActive();
        }
        return langs;
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "activeSyslanguage", index = "#tenant_key", allEntries = true)
    public void delActiveLangs_tenant(String tenant_key) {
    }

    /**
     * 取得默认语言 ID
     *
     * @param tenant_key
     * @return
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "teamDefaultLang", index = "#tenant_key",
            depict = "获得团队默认语言id", forceFirstCache = true, firstCacheMaxSize = 1000000)
    public Integer selectTeamDefautLangByTenant(String tenant_key) {
        // Calls the service directly rather than the cached selectActiveLangsByTenant, and treats
        // the first active language as the team default.
        List<Language> languages = languageSevice.selectActiveLangsByTenant(tenant_key);
        // když nema zadny Langs
        if (languages == null || languages.size() == 0) {
            // With no active languages the default is 7, the id that getAllLangs maps to zh_CN.
            return 7;
        }
        // default Lang
        int languageId = I18nUtil.getIntValue(String.valueOf(languages.get(0).getLangid()), 7);
        return languageId;
    }

    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "teamDefaultLang", index = "#tenant_key", allEntries = true)
    public void delTeamDefautLangByTenant(String tenant_key) {
    }

    /**
     * Gets all langs.
     *
     * @return the all langs
     */
    @WeaverCache(cacheModule = "i18n", cacheKey = "alllangs", depict = "获得全部语言",
            firstCacheMaxSize = 1000000, forceFirstCache = true)
    public List<Language> getAllLangs() {
        // A null result from the DAO becomes an empty list, while null elements are skipped rather
        // than removed.
        List<Language> languages = languageDao.selectLanguageBase();
        if (languages == null) {
            return new ArrayList<>();
        }
        for (Language language : languages) {
            if (language == null) {
                continue;
            }
            int languageId = language.getLangid();
            // Overwrites langtype for the twelve listed ids with a fixed locale code; any other id
            // keeps whatever langtype the DAO returned. The objects are changed in place and then
            // returned.
            switch (languageId) {
                case 7:
                    language.setLangtype("zh_CN");
                    break;
                case 9:
                    language.setLangtype("zh_TW");
                    break;
                case 8:
                    language.setLangtype("en_US");
                    break;
                case 15:
                    language.setLangtype("ja_JP");
                    break;
                case 12:
                    language.setLangtype("ko_KR");
                    break;
                case 17:
                    language.setLangtype("th_TH");
                    break;
                case 18:
                    language.setLangtype("es_ES");
                    break;
                case 19:
                    language.setLangtype("de_DE");
                    break;
                case 20:
                    language.setLangtype("fr_FR");
                    break;
                case 21:
                    language.setLangtype("pt_PT");
                    break;
                case 13:
                    language.setLangtype("ru_RU");
                    break;
                case 23:
                    language.setLangtype("ar_AE");
                    break;
                default:
            }
        }
        return languages;
    }
    @WeaverCacheEvict(cacheModule = "i18n", cacheKey = "alllangs", allEntries = true)
    public void delAllLangs() {
    }

    public List<String> getActiveLangType(String tenantKey) {
        // Goes through selectActiveLangsByTenant, so "all_teams" yields the all-teams list; the
        // cast relies on that method returning a List of Language.
        List<Language> activeLangList = (List<Language>) selectActiveLangsByTenant(tenantKey);
        // Order and duplicates from the active list are kept, and a language with no langtype
        // contributes null.
        return activeLangList.stream().map(Language::getLangtype).collect(Collectors.toList());
    }
}
