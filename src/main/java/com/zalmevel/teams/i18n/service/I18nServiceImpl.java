/*
 * Resolves each user's language type and uses it to translate labels. The per-user choice is
 * cached under the key userId + "lanT" in the "i18n"/"userlanguage" cache for activeTime seconds.
 * getLanType reads that entry, falls back to languageService on a miss, and writes the result
 * back. getLanTypeNoCache reads the same entry but never writes it, while setLanType and
 * removeLanTypeCache are the writers. Translation methods resolve a language this way and then
 * call I18nHandle or SystemEnv. chineseCheck separately scans source files for Chinese phrases
 * that carry no j_i18nN or j_i18nC marker.
 */
package com.zalmevel.teams.i18n.service;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.cache.LanguageCache;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.language.service.LanguageService;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.common.util.StrUtils;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.utils.WeaverConfigUtils;
import com.zalmevel.teams.i18n.controller.I18nHandle;
import com.zalmevel.teams.i18n.tool.ZHConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class I18nServiceImpl implements I18nService {
    private final static Logger logger = LoggerFactory.getLogger(I18nServiceImpl.class);
    /**
     * 缓存活跃时间（15天，单位秒）
     */
    public static int activeTime = 1296000;
    /**
     * Provides the Chinese-phrase pattern, the special-string filter sets, escape conversion and
     * the label lookups that this class delegates to.
     */
    @Lazy
    @Autowired
    private I18nHandle i18nHandle;
    @Lazy
    @Autowired(required = false)
    private I18nConfigurationService configurationService;
    /**
     * Holds the per-user language entries written by getLanType, setLanType and changeLang and
     * deleted by removeLanTypeCache.
     */
    @Lazy
    @Autowired
    BaseCache baseCache;
    /**
     * Database fallback used when a user's language entry is not in baseCache.
     */
    @Lazy
    @Autowired
    LanguageService languageService;
    /**
     * Gives the active language types of a tenant, consulted only in setLanType's
     * private-deployment branch.
     */
    @Autowired
    LanguageCache languageCache;
    /**
     * Decides whether setLanType validates against tenant languages or just calls changeLang.
     */
    @Autowired
    WeaverConfigUtils weaverConfigUtils;

    /**
     * 汉字检测
     *
     * @param files 文件集合（多个文件，一个文件可能对应多个不合法字符串）
     * @param uncheckStrs 不检测的字符串集合
     */
    @Override
    public Map<String, List<String>> chineseCheck(List<File> files, List<String> uncheckStrs) {
        // 文件对应不合法字符串map
        Map<String, List<String>> resultMap = new HashMap<>();
        //繁體 -> 簡體
        ZHConverter converter = ZHConverter.getInstance(1);

        //遍歷每個文件進行多語言漢字處理
        BufferedReader reader = null;
        // Recomputed for each file at the top of the try block, so one file's value never carries
        // over to the next.
        boolean isMobile = false;
        for (File file : files) {

            List<String> entries = new ArrayList<>();

            // Results are keyed by file.getName() alone, so two files with the same name in
            // different folders share one map key and the later one replaces the earlier.
            if (!file.exists()) {
                entries.add("<文件不存在>");
                resultMap.put(file.getName(), entries);
                continue;
            }
            try {
                // Any path containing "mobile", in a folder or the file name, turns on the extra
                // speStrMobN filter.
                isMobile = file.getPath().contains("mobile");
                // The reader uses the platform default charset; escaped sequences in each line are
                // turned into characters by asciiToCN before matching.
                reader = new BufferedReader(new FileReader(file));
                //先将文件内容读取出来
                String line = "";

                // All converted lines are joined with "\r\n" and split again, so trailing empty
                // lines are dropped before scanning.
                StringBuffer buffStr = new StringBuffer();
                while ((line = reader.readLine()) != null) {
                    //需要自己转换编码unicode
                    line = i18nHandle.asciiToCN(line, file.getPath());
                    buffStr.append(line + "\r\n");
                }
                String filestr = buffStr.toString();
                String[] fileStrArr = filestr.split("\r\n");
                for (int i = 0; i < fileStrArr.length; i++) {
                    String sideStr = "";//多减少一位
                    String strBfor = "";
                    int targetIndex = 1;
                    String filecopystr = fileStrArr[i];
                    String findStr = "";
                    // Each match of patternCN is one candidate phrase, and it is filtered by the
                    // checks below in order.
                    Matcher matcher = i18nHandle.patternCN.matcher(filecopystr);
                    while (matcher.find()) {
                        //每次获取的汉字
                        findStr = matcher.group();
                        if (i18nHandle.speStrN.contains(findStr)) {//过滤特殊字符
                            continue;
                        }
                        // The match's own start is used, so each occurrence of a repeated phrase is
                        // judged by the text before it.
                        targetIndex = matcher.start();
                        // A seven-character window is compared with the seven-character markers
                        // "j_i18nN" and "j_i18nC". For a phrase at index 20, the window covers
                        // characters 12 to 18; below index 12 this check is skipped.
                        if (targetIndex - 12 >= 0) {
                            strBfor = filecopystr.substring(targetIndex - 12, targetIndex - 5);
                            // The same window shifted one position left, at 7 to 13 for index 20,
                            // needs index 13 or more.
                            if (targetIndex - 13 >= 0) {
                                sideStr = filecopystr.substring(targetIndex - 13, targetIndex - 6);
                            }
                            if (("j_i18nN".equals(strBfor)) || ("j_i18nN".equals(sideStr))
                                    || ("j_i18nC".equals(strBfor)) || ("j_i18nC".equals(sideStr))) {
                                continue;//排除掉已经加了多语言标签的文本
                            }
                        }
                        // A marker ending two characters before the phrase: for index 20 the
                        // window covers characters 11 to 17, and the check needs index 9 or more.
                        if (targetIndex - 9 >= 0) {
                            strBfor = filecopystr.substring(targetIndex - 9, targetIndex - 2);
                            if (("j_i18nN".equals(strBfor)) || ("j_i18nC".equals(strBfor))) {
                                continue;//排除掉已经加了多语言标签的文本
                            }
                        }

                        if ((isMobile) && (i18nHandle.speStrMobN.contains(findStr))) {//过滤移动端特殊字符
                            continue;
                        }
                        // 不需要检测的字符串
                        if (!CollectionUtils.isEmpty(uncheckStrs) && uncheckStrs.contains(findStr.trim())) {
                            continue;
                        }
                        //判断是否是繁体字
                        String simplifiedStr = converter.convert(findStr);
                        //是繁体字的，跳过
                        if (!simplifiedStr.equals(findStr)) {
                            continue;
                        } else {//如果简体繁体相同，查看是否包含中文字符
                            // Requires at least one ideograph in the range 4E00 to 9FA5, so
                            // phrases made only of Chinese punctuation are dropped.
                            String regEx = "[\\u4e00-\\u9fa5]";
                            Pattern p = Pattern.compile(regEx);
                            Matcher mc = p.matcher(findStr);
                            //是否包含中文字符，规避中文符号
                            if (mc.find()) {
                                // A phrase is reported once per file even if it appears on many
                                // lines.
                                if (!entries.contains(findStr)) {
                                    entries.add(findStr);
                                }
                            }
                        }

                    }
                    // The same entries list is put after each line, so the map entry grows as
                    // later lines add phrases; a file without findings gets no key.
                    if (!CollectionUtils.isEmpty(entries)) {
                        resultMap.put(file.getName(), entries);
                    }
                }

            } catch (Exception e) {
                // A failure on one file is only logged, and scanning goes on with the next file.
                // Phrases already in an entries list that was put into the map stay in the result.
                logger.error(e.toString(), e);
            } finally {
                // Errors while closing are ignored, so they never stop the loop.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        // Every reported phrase of every file is logged at info level before the map is returned.
        logger.info("打印未翻译词条");
        if (MapUtils.isNotEmpty(resultMap)) {
            for (List<String> strings : resultMap.values()) {
                if (!CollectionUtils.isEmpty(strings)) {
                    for (String string : strings) {
                        logger.info(string);
                    }
                }
            }
        }
        return resultMap;
    }

    /**
     * 获取多语言
     *
     * @param idLang
     * @return
     */
    @Override
    public String getLan(String idLang) {
        // The current employee's language, as getLanType gives it; with no employee in the
        // context, idLang comes back unchanged, as for zh_CN.
        return getByUid(idLang, TenantRpcContext.getEmployeeIdLong());
    }

    /**
     * 获取多语言
     *
     * @param indexid
     * @param idLang
     * @return
     */
    @Override
    public String getLan(long indexid, String idLang) {
        // Unlike the three-argument overload, no language id is passed to SystemEnv here.
        return SystemEnv.getHtmlLabelName(indexid, idLang);
    }

    /**
     * 依据用户id获取多语言
     *
     * @param idLang
     * @param userId
     * @return
     */
    @Override
    public String getByUid(String idLang, Long userId) {
        // A null userId returns idLang untranslated; otherwise the user's language comes from
        // getLanType: cache first, then database, defaulting to zh_CN.
        if (userId == null) {
            return idLang;
        } else {
            String langType = getLanType(userId);
            return i18nHandle.getLanStr(idLang, langType);
        }
    }

    /**
     * 获取多语言
     *
     * @param idLang
     * @param langType 示例值(zh_CN、zh_TW)
     * @return
     */
    @Override
    public String getLan(String idLang, String langType) {
        // An empty or null langType falls back to getLan(idLang), the current employee's
        // language.
        if (StringUtils.isEmpty(langType)) {
            return getLan(idLang);
        } else {
            return i18nHandle.getLanStr(idLang, langType);
        }
    }

    /**
     * 获取多语言
     *
     * @param indexid
     * @param langType 示例值(zh_CN、zh_TW)
     * @return
     */
    @Override
    public String getLan(long indexid, String langType, String idLang) {
        // The language code is mapped to a numeric language id before the label lookup.
        return SystemEnv.getHtmlLabelName(indexid, I18nLanguageUtil.langType2Id(langType), idLang);
    }

    @Override
    public String getLanFind(String str) {
        // Passing null makes getLanType use the current employee, or zh_CN when none is in the
        // context.
        String lanType = getLanType(null);
        return i18nHandle.getLanFindStr(str, lanType);
    }

    /**
     * 获取用户语言设置
     *
     * @param userId 若为null则默认为当前人的语言设置
     * @return
     */
    @Override
    public String getLanType(Long userId) {
        // A null argument means the employee from the RPC context.
        if (userId == null) {
            userId = TenantRpcContext.getEmployeeIdLong();
        }
        // With no employee at all, zh_CN is returned without touching the cache.
        if (userId == null) {
            return "zh_CN";
        }
        //获取用户语言信息
        String langName = userId + "lanT";
        // For user 1001 the key is "1001lanT".
        Object langType = baseCache.get("i18n", "userlanguage", langName);
        if (langType == null) {
            //查询多语言指定表
            try {
                langType = languageService.selectLangTypeByUserid(userId);
            } catch (Exception e) {
                // A lookup failure is logged and gives zh_CN, which is not cached.
                logger.error("从web查询个人语言设置出错！" + e.getMessage(), e);
                return "zh_CN";
            }
            // An empty result becomes zh_CN and that default is cached too, so a user without a
            // setting stays on zh_CN until the entry expires, is removed or is overwritten.
            if (StringUtils.isEmpty(langType)) {
                langType = "zh_CN";
            }
            // Cached for activeTime seconds: 1296000 / 86400 = 15 days.
            baseCache.set("i18n", "userlanguage", langName, langType, activeTime);
        }
        // Whatever object is cached is returned through toString.
        return langType.toString();
    }

    @Override
    public String getLanType() {
        return getLanType(null);
    }

    /**
     * 获取用户 指定多语种（用在登录时，自动判断浏览器切换语言用）
     * <p/>
     * 先查缓存，缓存没有再查表（查表结果不写入缓存），返回空时，表示还没设置
     *
     * @param userId 若为null则默认为当前人的语言设置
     * @return
     */
    @Override
    public String getLanTypeNoCache(Long userId) {
        if (userId == null) {
            userId = TenantRpcContext.getEmployeeIdLong();
        }
        // Null, not zh_CN, because callers read null as "no language set yet".
        if (userId == null) {
            return null;
        }
        //获取用户语言信息
        String langName = userId + "lanT";
        // A cached value wins, including a zh_CN default written earlier by getLanType. Null
        // therefore comes only when the entry is missing and the database has nothing.
        Object langType = baseCache.get("i18n", "userlanguage", langName);
        if (langType == null) {
            //查询多语言指定表
            try {
                // On an exception langType stays null, so the method returns null; the result of
                // this query is never written to the cache.
                langType = languageService.selectLangTypeByUseridNoCache(userId);
            } catch (Exception e) {
                logger.error("从web查询个人语言设置出错！" + e.getMessage(), e);
            }
            if (StringUtils.isEmpty(langType)) {
                langType = null;
            }
        }

        return langType == null ? null : langType.toString();
    }

    @Override
    public String getLanTypeNoCache() {
        return getLanTypeNoCache(null);
    }

    @Override
    public Map<String, String> getIdsByLan(String idStr) {
        Map<String, String> strMap = new HashMap<>();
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
        // Each comma-separated piece goes through Long.parseLong. "1,2," works because split drops
        // the trailing empty piece, but "1,,2" throws NumberFormatException. A null idStr throws
        // before any lookup.
        String[] idArr = idStr.split(",");
        for (String id : idArr) {
            // getLanType runs once per id and caches a language for every id it has to look up.
            langType = getLanType(Long.parseLong(id));
            // Any code outside the twelve listed cases goes into the zh_CN bucket.
            switch (langType) {
                case "zh_CN":
                    // Every id is followed by a comma, so values keep a trailing comma: ids 5 and
                    // 7 in en_US give {"en_US": "5,7,"}.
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

        //存放数据
        if (bfCN.length() > 0) {
            strMap.put("zh_CN", bfCN.toString());
        }
        if (bfTW.length() > 0) {
            strMap.put("zh_TW", bfTW.toString());
        }
        if (bfUS.length() > 0) {
            strMap.put("en_US", bfUS.toString());
        }
        if (bfES.length() > 0) {
            strMap.put("es_ES", bfES.toString());
        }
        if (bfFR.length() > 0) {
            strMap.put("fr_FR", bfFR.toString());
        }
        if (bfPT.length() > 0) {
            strMap.put("pt_PT", bfPT.toString());
        }
        if (bfAE.length() > 0) {
            strMap.put("ar_AE", bfAE.toString());
        }
        if (bfRU.length() > 0) {
            strMap.put("ru_RU", bfRU.toString());
        }
        if (bfJP.length() > 0) {
            strMap.put("ja_JP", bfJP.toString());
        }
        if (bfDE.length() > 0) {
            strMap.put("de_DE", bfDE.toString());
        }
        if (bfKR.length() > 0) {
            strMap.put("ko_KR", bfKR.toString());
        }
        if (bfTH.length() > 0) {
            strMap.put("th_TH", bfTH.toString());
        }
        return strMap;

    }

    @Override
    public Map<String, List<Long>> getIdsListByLan(List<Long> userIds) {
        Map<String, List<Long>> strMap = new HashMap<>();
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
        // A null element makes getLanType use the current employee's language, and null itself is
        // added to that bucket.
        for (Long id : userIds) {
            langType = getLanType(id);

            // Unknown codes fall into the zh_CN list, as in getIdsByLan.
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

        // Only non-empty lists are put, so callers cannot rely on every language key being
        // present.
        if (cnIdList.size() > 0) {
            strMap.put("zh_CN", cnIdList);
        }
        if (twIdList.size() > 0) {
            strMap.put("zh_TW", twIdList);
        }
        if (usIdList.size() > 0) {
            strMap.put("en_US", usIdList);
        }
        if (esIdList.size() > 0) {
            strMap.put("es_ES", esIdList);
        }
        if (frIdList.size() > 0) {
            strMap.put("fr_FR", frIdList);
        }
        if (ptIdList.size() > 0) {
            strMap.put("pt_PT", ptIdList);
        }
        if (aeIdList.size() > 0) {
            strMap.put("ar_AE", aeIdList);
        }
        if (ruIdList.size() > 0) {
            strMap.put("ru_RU", ruIdList);
        }
        if (jpIdList.size() > 0) {
            strMap.put("ja_JP", jpIdList);
        }
        if (deIdList.size() > 0) {
            strMap.put("de_DE", deIdList);
        }
        if (krIdList.size() > 0) {
            strMap.put("ko_KR", krIdList);
        }
        if (thIdList.size() > 0) {
            strMap.put("th_TH", thIdList);
        }
        return strMap;
    }

    /**
     * 在字符串中查找多语言
     *
     * @param str
     * @return
     */
    @Override
    public String getLanFind(String str, Long userId) {
        // A null userId means the current employee, and zh_CN if there is none.
        String lanType = getLanType(userId);
        return i18nHandle.getLanFindStr(str, lanType);
    }

    /**
     * 删除缓存中的语言
     *
     * @param id
     */
    @Override
    public void removeLanTypeCache(Long id) {
        // A null id is ignored. Deleting the entry makes the next getLanType query the database
        // again and re-cache the result.
        if (id!=null){
            String langName = id + "lanT";
            baseCache.del("i18n", "userlanguage", langName);
        }

    }

    @Override
    public boolean setLanType(String tenant_key, Long empId, String langType) {
        //判断租户，判断默认语言，判断缓存语言
        String tk_context = TenantRpcContext.getTenantKey();

        // Built even for a null empId, but every write below first requires empId to be non-null.
        String langName = empId + "lanT";
        boolean hasChange = false;

        Object langType_cache = baseCache.get("i18n", "userlanguage", langName);
        // A missing entry is treated as "" so the comparisons below count any non-empty request as
        // a change.
        if (langType_cache == null) {
            langType_cache = "";
        }
        // Tenant validation only applies under private deployment and when either the argument or
        // the context supplies a tenant key; otherwise changeLang decides.
        if (weaverConfigUtils.isPrivateDeploy() && (StrUtil.isNotBlank(tenant_key) || StrUtils.isNotBlank(tk_context))) {
            //私有化部署：判断租户对应的语言范围，判断缓存语言
            String finalTk = StrUtil.isNotBlank(tenant_key) ? tenant_key : tk_context;
            List<String> activeLangTypes = languageCache.getActiveLangType(finalTk);
            if (activeLangTypes.contains(langType)) {
                // Returns false when the requested type already equals the cached one, or when it
                // is blank or empId is null.
                if (StrUtil.isNotBlank(langType) && empId != null && !StrUtil.equals(langType, langType_cache.toString())) {
                    baseCache.set("i18n", "userlanguage", langName, langType, activeTime);
                    logger.info("***Login.setLanType**:tenant_key" + tenant_key + " empId:" + empId + " langType:" + langType);
                    hasChange = true;
                }
            } else {
                //请求的语言，不在租户对应的可用语言范围，改用租户默认语言
                String teamDefaultLang = I18nLanguageUtil.langId2Type(I18nLanguageUtil.selectTeamDefaultLang(finalTk));
                if (empId != null && !StrUtil.equals(teamDefaultLang, langType_cache.toString())) {
                    baseCache.set("i18n", "userlanguage", langName, teamDefaultLang, activeTime);
                    hasChange = true;
                    logger.error("######LanguageChangeError----->>>>> param_tk:{},context_tk:{},param_lang:{},cache_lang:{},empId:{}",
                            tenant_key, tk_context, langType, langType_cache, empId);
                }
            }
        } else {
            logger.info("***Login.setLanType-0**:tenant_key:" + tenant_key + " empId:" + empId + " langType:" + langType + " langType_cache:" + langType_cache);
            // The cached value is passed as a string; "" stands for no entry.
            hasChange = changeLang(tenant_key, empId, langType, StrUtil.toString(langType_cache), langName);
        }
        return hasChange;
    }

    /**
     * 语言与缓存不同时写入缓存
     */
    private boolean changeLang(String tenant_key, Long empId, String langType, String langType_cache, String langName) {
        // Writes only when langType is non-empty and differs from the cache, and empId and
        // tenant_key are both non-null. An empty tenant_key passes this check, while a null one
        // blocks the write even if the context has a tenant key.
        Boolean hasChange = false;
        if (langType != null && !"".equals(langType)) {
            if (!langType.equals(langType_cache)) {
                if (empId != null) {
                    if (tenant_key != null) {
                        baseCache.set("i18n", "userlanguage", langName, langType, activeTime);
                        logger.info("***Login.setLanType**:tenant_key" + tenant_key + " empId:" + empId + " langType:" + langType);
                        hasChange = true;
                    }
                }
            }
        }
        return hasChange;
    }

}
