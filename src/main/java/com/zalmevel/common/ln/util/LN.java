/*
 * Holds the process-wide license state and answers licensing questions: whether the license is
 * valid, whether a path, module or embedded app is purchased and enabled, and whether PC, mobile,
 * external-user or per-module user counts exceed their limits. License data is loaded into an
 * LNBean by readFromFileForReturn, which tries LNCache, then the remote LNRpc service, then the
 * last known license code, and copies the result into static fields that every instance shares.
 * Most queries call getLNBean first so state is refreshed before it is read. Check results travel
 * through two thread-local values, a code read with getMessage and a text read with getMsg, which
 * callers must read on the thread that ran the check.
 */
package com.zalmevel.common.ln.util;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.ln.dao.LNRpc;
import com.zalmevel.common.ln.entity.SpecialModule;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.framework.remote.client.rest.RestClient;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * LN工具类
 */
@Component
public class LN {
    private static final Logger logger = LoggerFactory.getLogger(LN.class);
    /**
     * Confirmation state for checkLicense: 0 means the administrator has not confirmed yet, so a
     * changed CRM code or license type stops the submit with a confirm prompt; 2 ends the submit
     * as cancelled. Unlike most state here it belongs to the instance, not the class.
     */
    private int isConfirmed = 0;
    /**
     * Set once ckLicense has matched the signature; reset() does not clear it, so from then on
     * ckLicense skips the signature comparison for the rest of the process.
     */
    private static boolean licenseValid = false;
    public static String devOpsUrl;

    private static String expireTime;
    /**
     * Defaults to 7 and is only read and written through its static accessors here.
     */
    private static int maxExpireTime = 7;

    /**
     * These license fields are static, so every instance sees the values copied in by the last
     * successful readFromFileForReturn; reset() returns them to empty strings.
     */
    private static String companyname = "";
    private static String license = "";
    private static String licensecode = "";
    private static String software = "";
    private static String hrmnum = "";
    private static String appHrmNum = "";
    private static String supplierNum = "";
    private static String deployType = "";
    private static String expiredate = "";
    private static String concurrentFlag = "";
    private static String cid = "";// 授权crm编码

    private static String scType = "1";// 年周期 默认
    private static String scCount = "0";// 年周期 年数
    /**
     * 合同开始日期
     */
    private static String startDate;

    /**
     * 渠道商 租户类型
     */
    private static String tenantType;

    /**
     * 渠道商 租户个数
     */
    private static String tenantCount;

    /**
     * Guards the one-time start of the refresh timer in readFromFileForReturn; it is set before
     * the timer is created and never cleared.
     */
    private static boolean isInit = false;

    private static String zxbs;
    private static int isIC;
    private static String fICUrl;

    /**
     * Time of the last failed load that had no earlier bean to fall back on; while it is under 60
     * s old, non-forced loads answer LICENSE_ERROR at once without asking the cache or RPC. 0
     * turns the block off.
     */
    private static long noCacheInterceptTime = 0L;// 1分钟不进行缓存处理
    /**
     * Same 60 s back-off, used by getMoudleInfoMap when no bean exists at all.
     */
    private static long moduleInfoNoCacheInterceptTime = 0L;// 1分钟不进行缓存处理

    /**
     * Paired with dbLicenseCode: checkLicenseCode reuses the last looked-up code for 2 minutes
     * after each lookup.
     */
    private static long dbLicenseCodeCacheTime = 0L; // 数据库中存储的license cache时间
    /**
     * Path-prefix to module-flag table built by getModuleFlag and reused for 10 s after
     * pathOrmModuleCacheTime.
     */
    private static Map<String, String> pathOrmModuleMap = null;
    private static long pathOrmModuleCacheTime = 0L;
    private static String dbLicenseCode = "";

    /**
     * Last bean that had module data; readFromFileForReturn falls back to it when a reload fails,
     * and checkLicense replaces it after a successful submit.
     */
    private static LNBean lnb;

    public static final int DETA = 10000;
    /**
     * Filled by ckSupplierNum from lnCache.registerExternalUserCount and used as an argument of
     * the SUPPLIER_OUT message.
     */
    private int supplierUsedNum = 0;// 已注册外部用户数

    /**
     * Last list returned by getAllInstalledModuleFlag.
     */
    private static List<String> allModuleFlag = null;

    /**
     * 渠道商 租户PC端用户数无限制
     */
    private static String tenantPCHrmNum = "";

    /**
     * 渠道商 租户Mobile端用户数无限制
     */
    private static String tenantMobileHrmNum = "";

    /**
     * 渠道商 租户SUPPLIER用户数无限制
     */
    private static String tenantSupplierNum = "";

    /**
     * 渠道商 租户级别证信息 json
     */
    private static String zxInfo = "";

    /**
     * Per-key time of the last line written by writeLog, used to rate-limit repeated error logs.
     */
    private static Map<String, Long> logTimeMap = new ConcurrentHashMap<String, Long>();

    /**
     * Per-thread result text; with the message code below it carries the outcome of the last check
     * made on the current thread.
     */
    private static final ThreadLocal<String> msg = new ThreadLocal<>();
    private static final ThreadLocal<String> ebAppId = new ThreadLocal<>();

    public void setMsg(String msg) {
        LN.msg.set(msg);
    }

    /**
     * Lower-cased user agent of the current request, read by isApp to tell mobile from PC clients.
     */
    private final ThreadLocal<String> userAgent = new ThreadLocal<>();
    private static final ThreadLocal<String> message = new ThreadLocal<>();

    /**
     * Shared exception handed to logger.error only so the log line carries a stack trace; it is
     * never thrown.
     */
    private static Exception logTempExc = new RuntimeException("");

    @Autowired
    private LNCache lnCache;

    @Autowired(required = false)
    private RestClient restClient;

    @Autowired
    private LNRpc lnDao;

    /**
     * Configuration values are kept as strings; noCheckLicense compares them to fixed words, and
     * whiteList is a comma-separated list of exact paths that isExceptUrl lets through.
     */
    @Value("${weaver.license.isValiddXc:false}")
    private String isValidXc;

    @Value("${weaver.license.whiteList:}")
    private String whiteList;

    @Value("${weaver.cas.env-change.type:}")
    private String envChangeType;

    @Value("${weaver.basic.evn.type:}")
    private String envType;

    @Value("${weaver.license.forceCheckLicense:true}")
    private String forceCheckLicense;

    @Autowired
    private GetPhysicalAddress physicalAddress;

    @Autowired
    private LNServer lnServer;

    public void setMessage(String message) {
        LN.message.set(message);
    }

    public String getEbAppId() {
        return ebAppId.get();
    }

    public void setEbAppId(String ebAppId) {
        LN.ebAppId.set(ebAppId);
    }

    public static void setExpireTime(String expireTime) {
        LN.expireTime = expireTime;
    }

    public static void setMaxExpireTime(int maxExpireTime) {
        LN.maxExpireTime = maxExpireTime;
    }

    public static String getExpireTime() {
        return expireTime;
    }

    public static int getMaxExpireTime() {
        return maxExpireTime;
    }

    public String getSupplierNum() {
        return supplierNum;
    }

    public int getIsConfirmed() {
        return isConfirmed;
    }

    public void setIsConfirmed(int isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    public void setCompanyname(String newValue) {
        // Trims the value, so a null argument throws NullPointerException, as in the other
        // trimming setters here.
        companyname = newValue.trim();
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setLicense(String newValue) {
        license = newValue.trim();
    }

    public String getLicense() {
        return license;
    }

    public void setLicensecode(String newValue) {
        licensecode = newValue.trim();
    }

    public String getLicensecode() {
        return licensecode;
    }

    public void setSoftware(String newValue) {
        software = newValue.trim();
    }

    public String getSoftware() {
        return software;
    }

    public void setHrmnum(String newValue) {
        hrmnum = newValue.trim();
    }

    public String getHrmnum() {
        return hrmnum;
    }

    public void setExpiredate(String newValue) {
        expiredate = newValue.trim();
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setConcurrentFlag(String newValue) {
        // The trimmed value is stored here while lnServer receives the value as passed.
        concurrentFlag = newValue.trim();
        lnServer.setConcurrentFlag(newValue);
    }

    public String getConcurrentFlag() {
        return concurrentFlag;
    }

    public String getAppHrmNum() {
        return appHrmNum;
    }

    public String getDeployType() {
        return deployType;
    }

    public String getZxbs() {
        return zxbs;
    }

    public int getIsIC() {
        return isIC;
    }

    public String getfICUrl() {
        return fICUrl;
    }

    public String getDevOpsUrl() {
        // When the static address is empty it asks lnDao first, then returns the field as it
        // stands; any exception is logged and gives an empty string.
        try {
            if (StringUtils.isEmpty(devOpsUrl)) {
                lnDao.getDevOpsUrl();
            }
            return devOpsUrl;
        } catch (Exception e) {
            logger.error("获取运维平台地址失败。", e);
            return "";
        }
    }

    public void setDevOpsUrl(String devOpsUrl) {
        this.devOpsUrl = devOpsUrl;
    }

    /**
     * 验证lisence合法性
     * 
     * @return
     */
    public String InLicense() {
        // A code of "0" is left on this thread by CKLiCode after a matching signature; then the
        // full ckLicense is skipped and "0" is returned.
        if ("0".equals(getMessage()))
            return getMessage();
        return ckLicense();
    }

    /**
     * 获取EB最大应用数
     * 
     * @return 999999 表示不限制
     */
    public int getEbMaxApps() {
        // Blank means no limit. Example: "20" gives 20 and "-1" gives 999999; a value that is not
        // a number throws NumberFormatException from Integer.valueOf.
        LNBean lnBean = getLNBean();
        String ebMaxApps = lnBean.getEbMaxApps();
        int nums = 999999;
        if (StringUtils.isNotBlank(ebMaxApps)) {
            nums = Integer.valueOf(ebMaxApps);
            if (nums < 0) {
                nums = 999999;
            }
        }
        return nums;
    }

    private void reset() {
        // Clears the static license fields, the per-instance confirm flag and this thread's
        // message code; lnb, licenseValid and the stored used/unused counters are kept.
        this.isConfirmed = 0;
        companyname = "";
        license = "";
        licensecode = "";
        software = "";
        hrmnum = "";
        expiredate = "";
        setMessage(null);
        concurrentFlag = "";
        cid = "";
        scType = "1";
        scCount = "0";
        appHrmNum = "";
        deployType = "";
        supplierNum = "";
        zxbs = null;
        isIC = 0;
        fICUrl = null;
        moduleInfoNoCacheInterceptTime = 0L;
        noCacheInterceptTime = 0L;
        tenantPCHrmNum = "";
        tenantMobileHrmNum = "";
        tenantSupplierNum = "";
        zxInfo = "";
    }

    public String getUserAgent() {
        return this.userAgent.get();
    }

    public void setUserAgent(final String userAgent) {
        this.userAgent.set(StringUtils.isBlank(userAgent) ? "" : userAgent.toLowerCase(Locale.US));
    }

    /**
     * 清除 license 缓存
     */
    public void removeLicenseComInfo() {
        // The cache entries are keyed by the current license code, so they are removed before
        // reset() empties licensecode.
        lnCache.removeLicenseBean(outLicensecode());
        lnCache.removeLicenseModuleInfo(outLicensecode());
        lnCache.removeLicenseCode();
        reset();
    }

    public void removeLicenseCodeCache() {
        // Clears only the code; the next makeLicensecode call resolves it again from the cache or
        // the physical address.
        licensecode = "";
        lnCache.removeLicenseCode();
    }

    private void removeLocalCache() {
        // Empties the code and resolves it again at once through makeLicensecode, so a changed
        // code in the cache or machine address is picked up; the refresh timer runs this every 5
        // minutes.
        licensecode = "";
        outLicensecode();
    }

    public void readFromFile(final String licensefilepath) {
        readFromFile(licensefilepath, false);
    }

    // 返回读取到的lnb
    public LNBean readFromFileForReturn(final String licensefilepath) {
        return readFromFileForReturn(licensefilepath, false);
    }

    public void readFromFile(final String licensefilepath, boolean forceReload) {
        readFromFileForReturn(licensefilepath, forceReload);
    }

    public String checkLicenseCode() {
        // Example: a lookup at t=0 makes every call before t=120 s return dbLicenseCode without
        // asking physicalAddress. A blank lookup still restarts the 2-minute window and leaves
        // licensecode unchanged.
        if ((new Date()).getTime() - dbLicenseCodeCacheTime <= 2 * 60 * 1000L) {
            return dbLicenseCode;
        }
        String dbLc = physicalAddress.getPhysicalAddress(false);
        dbLicenseCodeCacheTime = (new Date()).getTime();
        if (StringUtils.isNotBlank(dbLc)) {
            licensecode = dbLc;
            dbLicenseCode = dbLc;
        }
        return licensecode;
    }

    /**
     * 按照指定的时间间隔打印日志
     * 
     * @param key
     * @param content
     * @param time
     */
    public static void writeLog(String key, String content, long time) {
        // Example with time = 120000: the first call for a key logs; a call 60 s later is dropped;
        // a call 121 s after the last logged one logs again and restarts the window.
        try {
            Long lastTime = logTimeMap.get(key);
            long currentTime = (new Date()).getTime();
            if (lastTime == null) {
                logger.error(content, logTempExc);
                logTimeMap.put(key, currentTime);
            } else if (currentTime - lastTime > time) {
                logger.error(content, logTempExc);
                logTimeMap.put(key, currentTime);
            }
        } catch (Exception e) {
            // Any failure drops all stored times, so each key logs again on its next call.
            logTimeMap = new ConcurrentHashMap<String, Long>();
        }
    }

    // 读取license的信息
    public LNBean readFromFileForReturn(final String licensefilepath, boolean forceReload) {
        // Returns the newly loaded bean, the previous bean when loading fails, or null when there
        // is neither; the static fields are updated in the finally block either way.
        LNBean lnb1 = null;
        try {
            // First call only: starts a java.util.Timer that after 5 s, then every 5 minutes,
            // clears the module concurrent-user lists and re-resolves the license code.
            if (!isInit) {
                isInit = true;
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        try {
                            lnDao.removeModuleConcurrentUserList();
                            removeLocalCache();
                        } catch (Exception e) {
                            logger.error("##### removeModuleConcurrentUserList error...", e);
                        }
                    }
                }, 5 * 1000, 5 * 60 * 1000);
                logger.info("license refersh task is start success...");
            }

            try {
                long currentTime = (new Date()).getTime();
                // Back-off: within 60 s of a failed load with no earlier bean, a non-forced call
                // sets LICENSE_ERROR and does no lookup. Example: failure at t=0, a call at t=30 s
                // is refused, a call at t=61 s tries again.
                if (currentTime - noCacheInterceptTime <= 60 * 1000 && !forceReload) {
                    // 访问频繁 返回再试一次
                    setMessage(String.valueOf(LicenseMessage.LICENSE_ERROR.getCode()));
                    setMsg(LicenseMessage.LICENSE_ERROR.getMsg());
                    writeLog("readFromFileForReturn_sysError", "系统异常，稍后重试。", 2 * 60 * 1000);
                } else {
                    // Lookup order: cache by the resolved license code, then cache by the code
                    // from checkLicenseCode, then the remote service, and last the cache entry for
                    // the last known license code.
                    lnb1 = lnCache.updateLicenseBean(outLicensecode());
                    if (lnb1 == null) {
                        lnb1 = lnCache.updateLicenseBean(checkLicenseCode());
                    }
                    if (lnb1 == null) {
                        // The back-off clock starts only when there is no earlier bean, so a
                        // process that once loaded a license retries on every call.
                        if (lnb == null) {
                            noCacheInterceptTime = (new Date()).getTime();
                            logger.error("license信息缓存失效", new RuntimeException(""));
                        }
                        JSONObject jsonLicense = lnDao.getLicense(licensecode);
                        if (jsonLicense != null) {
                            writeLog("readFromFileForReturn_rpcSuccess", "调用统一授权验证服务成功！", 2 * 60 * 1000);
                            lnb1 = getLNBean(jsonLicense);
                        }
                        if (lnb1 == null) {
                            logger.error("统一授权验证失败！,获取上一次的授权信息", new RuntimeException(""));
                            lnb1 = lnCache.updateLicenseBean(lnCache.getLastLicenseCode());
                        }
                        if (lnb1 != null) {
                            writeLog("readFromFileForReturn_reloadSuccess", "重新获取license信息成功！", 2 * 60 * 1000);
                            noCacheInterceptTime = 0L;
                        } else {
                            // Codes already set on this thread are kept; NO_PAY_MODULES is only a
                            // default.
                            if (StringUtils.isBlank(getMessage())) {
                                setMessage(String.valueOf(LicenseMessage.NO_PAY_MODULES.getCode()));
                            }
                            if (StringUtils.isBlank(getMsg())) {
                                setMsg(LicenseMessage.NO_PAY_MODULES.getMsg());
                            }
                            logger.error("未采购任何模块，license无效。", new RuntimeException(""));
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("### readFromFileForReturn error...", e);
                setMessage(String.valueOf(LicenseMessage.LNBEAN_ERROR.getCode()));
                setMsg(LicenseMessage.LNBEAN_ERROR.getMsg());
            } finally {
                // A bean is usable only when its availableModule is non-null. A usable new bean
                // replaces lnb; otherwise the earlier lnb is reused, and the module info for the
                // chosen bean is refreshed. With neither, the state is reset. This runs even after
                // an exception in the try block.
                if ((lnb1 != null && lnb1.getAvailableModule() != null) || lnb != null) {
                    if (lnb1 != null && lnb1.getAvailableModule() != null) {
                        lnb = lnb1;
                    } else {
                        lnb1 = lnb;
                    }
                    this.companyname = lnb1.getCompanyname();

                    this.license = lnb1.getLicense();

                    // software is always stored as "ALL", the same constant checkLicense puts into
                    // its signature text.
                    this.software = "ALL";

                    this.hrmnum = lnb1.getHrmnum();

                    this.expiredate = lnb1.getExpiredate();

                    // Also pushes the flag to lnServer; the next line stores it again without
                    // trimming.
                    setConcurrentFlag(lnb1.getConcurrentFlag());

                    this.concurrentFlag = lnb1.getConcurrentFlag();

                    this.cid = lnb1.getCid();

                    this.scType = lnb1.getScType();

                    this.scCount = lnb1.getScCount();

                    this.tenantType = lnb1.getTenantType();

                    this.tenantCount = lnb1.getTenantCount();

                    this.startDate = lnb1.getStartDate();

                    this.supplierNum = lnb1.getSupplierNum();

                    this.appHrmNum = lnb1.getAppHrmNum();
                    this.zxbs = lnb1.getZxbs();

                    this.isIC = lnb1.getIsIC();
                    this.fICUrl = lnb1.getfICUrl();

                    this.tenantPCHrmNum = lnb1.getTenantPCHrmNum();
                    this.tenantMobileHrmNum = lnb1.getTenantMobileHrmNum();
                    this.tenantSupplierNum = lnb1.getTenantSupplierNum();
                    this.zxInfo = lnb1.getZxInfo();
                    // 设置模块信息
                    getMoudleInfoMap(lnb1);
                    if (this.isIC == 0 && "true".equals(isValidXc)) {
                    }
                } else {
                    // No bean at all: every static license field returns to its empty default.
                    reset();
                }
            }
        } catch (Exception e1) {
            logger.error("license读取错误", e1);
        }
        return lnb1;
    }

    /**
     * Reads the file as GBK text, decrypts it with the SM4 symmetric algorithm and maps the JSON
     * into a bean. Only read errors are caught and give null; a failure while decrypting or
     * parsing reaches the caller.
     */
    public LNBean getLNBean(final String licensefilepath) {
        try {
            // 使用SM4解密
            String encryptLicenseInfo = FileUtils.readFileToString(new File(licensefilepath), "GBK");
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", "SM4");
            String licenseInfo = encryptionAlgorithm.decrypt(encryptLicenseInfo);
            JSONObject jsonObject = new JSONObject(licenseInfo);
            return getLNBean(jsonObject);
        } catch (IOException e) {
            logger.error("授权文件读取失败！", e);
        }
        return null;
    }

    /**
     * Static mapper shared by file and RPC loading. The first six fields are read outside any try,
     * so a failure there aborts the mapping; each later field has its own try, so a bad or missing
     * optional field leaves only that field unset.
     */
    public static LNBean getLNBean(JSONObject jsonLicense) {
        LNBean lnb = new LNBean();

        lnb.setCompanyname(jsonLicense.getString("companyname"));

        lnb.setLicensecode(jsonLicense.getString("licensecode"));

        lnb.setHrmnum(jsonLicense.getString("hrmnum"));

        lnb.setExpiredate(jsonLicense.getString("expiredate"));

        lnb.setConcurrentFlag(jsonLicense.getString("concurrentFlag"));

        lnb.setLicense(jsonLicense.getString("license"));

        try {
            lnb.setTenantType(jsonLicense.getString("tenantType"));
            lnb.setTenantCount(jsonLicense.getString("tenantCount"));
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }

        try {
            lnb.setMainLicenseFlag(jsonLicense.getString("mainLicenseFlag"));
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }

        try {
            lnb.setStartDate(jsonLicense.getString("startDate"));
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }
        try {
            lnb.setCid(jsonLicense.getString("cid"));
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }
        try {
            lnb.setScType(jsonLicense.getString("scType"));
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }
        try {
            lnb.setScCount(jsonLicense.getString("scCount"));
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }
        try {
            lnb.setMainLicenseCode(jsonLicense.getString("mainLicenseCode"));
        } catch (Exception e) {

        }
        try {
            lnb.setSupplierNum(jsonLicense.getString("supplierNum"));
        } catch (Exception e) {

        }
        try {
            lnb.setAppHrmNum(jsonLicense.getString("appHrmNum"));
        } catch (Exception e) {

        }
        try {
            lnb.setDeployType(jsonLicense.getString("deployType"));
        } catch (Exception e) {

        }
        try {
            lnb.setVersion(jsonLicense.getLongValue("version"));
        } catch (Exception e) {

        }
        try {
            // The raw text is stored as well as its parsed form; a blank value stores no JSON
            // object, and a parse failure is only logged at debug level.
            String availableModule = jsonLicense.getString("availableModule");
            lnb.setAvailableModule(availableModule);
            if (StringUtils.isNotBlank(availableModule)) {
                lnb.setAvailableModuleJson(JSON.parseJsonStringToJsonObject(availableModule));
            }
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }
        try {
            String ebMaxApps = jsonLicense.getString("ebMaxApps");
            lnb.setEbMaxApps(ebMaxApps);
        } catch (Exception e2) {
            logger.debug(e2.getMessage());
        }
        return lnb;
    }

    public String readFromFile2(final String licensefilepath) {
        // Parses the file with LNParse and returns only the CRM code, as an empty string when
        // absent; any failure sets message "4" and also returns an empty string.
        LNParse lnp = new LNParse();
        try {
            LNBean lnb = lnp.getLNBean(licensefilepath, "ecology10");
            return Util.null2String(lnb.getCid());
        } catch (Exception e1) {
            setMessage("4");
            logger.error(e1.getMessage(), e1);
            return "";
        }
    }

    /**
     * Validates a submitted license file and returns a JSON object with result, message and msg.
     * Checks run in a fixed order and the first failure returns: signature, expiry, lnServer
     * validation, external-user count, CRM code change, license type change, then cancel. Only
     * when all pass is the parsed bean stored as lnb.
     */
    public JSONObject checkLicense(final String licensefilepath) {
        LNParse lnp = new LNParse();
        JSONObject json = new JSONObject();
        try {
            // Drops the cached code first so outLicensecode below resolves this machine's code
            // afresh.
            lnCache.removeLicenseCode();
            LNBean lnb = lnp.getLNBean(licensefilepath, "ecology10");

            // Signature text is company, license code, the constant "ALL", user count, expiry date
            // and concurrent flag joined with no separators; its MD5 over the GBK bytes must equal
            // the file's license value.
            String src = lnb.getCompanyname() + outLicensecode() + "ALL" + lnb.getHrmnum() + lnb.getExpiredate()
                + lnb.getConcurrentFlag();
            byte[] srcBytes = null;
            try {
                srcBytes = src.getBytes("GBK");
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                srcBytes = src.getBytes();
            }
            MD5 md5 = new MD5();
            String md5ofStr = md5.getMD5ofStr(srcBytes, src.length());
            if (lnb.getLicense().equals("") || !lnb.getLicense().equals(md5ofStr)) {
                json.put("result", false);
                json.put("message", String.valueOf(LicenseMessage.LICENSE_FILE_ERROR.getCode()));
                setMsg(LicenseMessage.LICENSE_FILE_ERROR.getMsg());
                json.put("msg", getMsg());
                RuntimeException runtimeException = new RuntimeException("");
                logger.error("#### checkLicense license_file_error, src:{}, license:{}", src, lnb.getLicense(),
                    runtimeException);
                return json;
            }

            // Dates are compared as strings, so both sides need the same fixed-width layout; an
            // expiry equal to today still passes.
            if (lnb.getExpiredate().compareTo(TimeUtil.getCurrentDateString()) < 0) {
                json.put("result", false);
                json.put("message", String.valueOf(LicenseMessage.LICENSE_EXPIRED.getCode()));
                setMsg(LicenseMessage.LICENSE_EXPIRED.getMsg(new String[] {lnb.getExpiredate()}));
                json.put("msg", getMsg());
                return json;
            }

            if (!lnServer.isValidLicense(lnb)) {
                json.put("result", false);
                // On refusal the server's used counts are copied in so over-limit messages can
                // report them.
                pcUsedNum = lnServer.getPcUsedNum();
                appUsedNum = lnServer.getAppUsedNum();
                if (StringUtils.isNotBlank(lnServer.getMsg())) {
                    setMsg(lnServer.getMsg());
                    setMessage(String.valueOf(lnServer.getMsgCode()));
                    json.put("message", lnServer.getMsgCode());
                    json.put("msg", lnServer.getMsg());
                    return json;
                } else {
                    setMsg(LicenseMessage.FILE_VERIFY_ERROR.getMsg());
                    setMessage(String.valueOf(LicenseMessage.FILE_VERIFY_ERROR.getCode()));
                    json.put("message", getMessage());
                    json.put("msg", getMsg());
                    return json;
                }
            }

            // forceCheck applies the external-user count even when the current user is not
            // external; a positive result means more external users are registered than licensed.
            if (ckSupplierNum(lnb, true) > 0) {
                setMsg(LicenseMessage.SUPPLIER_OUT.getMsg(new String[] {String.valueOf(supplierUsedNum),
                    lnb.getSupplierNum()}));
                setMessage(String.valueOf(LicenseMessage.SUPPLIER_OUT.getCode()));
                json.put("result", false);
                json.put("message", getMessage());
                json.put("msg", getMsg());
                return json;
            }

            // 判断crm编码是否一致
            if (isConfirmed == 0 && !StringUtils.isEmpty(lnb.getCid())//
                && !StringUtils.isBlank(getCid()) && !getCid().equals(lnb.getCid())) {
                // Only before confirmation: a non-empty CRM code in the file that differs from the
                // loaded one returns confirm=true, so the administrator can approve and resubmit
                // with isConfirmed set.
                json.put("result", false);
                json.put("message", LicenseMessage.CRM_NO_SAME.getCode());
                setMsg(LicenseMessage.CRM_NO_SAME.getMsg(new String[] {getCid(), lnb.getCid()}));
                json.put("confirm", true);
                json.put("msg", getMsg());
                return json;
            }

            // 判断授权类型是否变化
            if (isConfirmed == 0 //
                && !StringUtils.isEmpty(lnb.getConcurrentFlag()) && !StringUtils.isBlank(getConcurrentFlag())
                && !getConcurrentFlag().equals(lnb.getConcurrentFlag())) {
                json.put("result", false);
                // The message tells the direction of the change: a current flag of "1" means the
                // loaded license was concurrent.
                if (getConcurrentFlag().equals("1")) { // --原来的是并发
                    setMsg(LicenseMessage.CONCURRENT_LICENSE_TO_REGISTER.getMsg());
                    json.put("message", String.valueOf(LicenseMessage.CONCURRENT_LICENSE_TO_REGISTER.getCode()));
                } else { // --原来的是注册
                    setMsg(LicenseMessage.REGISTER_LICENSE_TO_CONCURRENT.getMsg());
                    json.put("message", String.valueOf(LicenseMessage.REGISTER_LICENSE_TO_CONCURRENT.getCode()));
                }

                json.put("confirm", true);
                json.put("msg", getMsg());
                return json;
            }

            // Cancel still reports result true but sets LICENSE_SUBMIT_CANCEL and leaves lnb
            // unchanged.
            if (isConfirmed == 2) {
                setMessage(String.valueOf(LicenseMessage.LICENSE_SUBMIT_CANCEL.getCode()));
                setMsg(LicenseMessage.LICENSE_SUBMIT_CANCEL.getMsg());
                json.put("result", true);
                json.put("msg", getMsg());
                return json;
            }

            json.put("result", true);
            json.put("msg", LicenseMessage.LICENSE_SUBMIT_SUCCESS.getMsg());
            // 设置一级授权信息
            this.lnb = lnb;
        } catch (Exception e1) {
            logger.error("##### checkLicense error...", e1);
            json.put("result", false);
            setMsg(LicenseMessage.FILE_PARSE_ERROR.getMsg());
            json.put("msg", getMsg());
        }
        return json;
    }

    /**
     * 校验license码，校验通过时设置message为0
     * 
     * @return 固定返回1
     */
    public int CKLiCode() {

        // Checks the loaded static fields with the same MD5 rule as checkLicense; a match sets
        // this thread's code to "0", a mismatch leaves the code as it was. The return value is
        // always 1.
        int returnInt = 1;
        String src = companyname + outLicensecode() + software + hrmnum + expiredate + concurrentFlag;

        byte[] srcBytes = null;
        try {
            srcBytes = src.getBytes("GBK");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

            srcBytes = src.getBytes();
        }
        MD5 md5 = new MD5();

        if (!license.equals("") && license.equals(md5.getMD5ofStr(srcBytes, src.length()))) {
            setMessage("0");
        }

        return returnInt;
    }

    public String outLicensecode() {
        return makeLicensecode();
    }

    // 获取对比所用的出场码，依次从全局变量、缓存、物理地址获取
    public String makeLicensecode() {
        // Resolution order: static field, then cache, then physical address. A non-blank result is
        // written back to the static field, so later calls stop at the first step until something
        // clears it.
        String returnLicenseCode = licensecode;
        if (StringUtils.isBlank(returnLicenseCode)) {
            returnLicenseCode = lnCache.getLicenseCode();
        }
        if (StringUtils.isBlank(returnLicenseCode)) {
            returnLicenseCode = physicalAddress.getPhysicalAddress(false);
        }
        if (StringUtils.isNotBlank(returnLicenseCode)) {
            licensecode = returnLicenseCode;
        }
        return returnLicenseCode;
    }

    // 获取远程保存的license
    public String getRemoteLicenseCode() {
        return lnDao.getRemoteLicense(outLicensecode());
    }

    public String reloadLicenseFromServer(String path) {
        return reloadLicenseFromServer(path, false);
    }

    public String reloadLicenseFromServer(String path, boolean forceReload) {
        return ckLicense(path);
    }

    public String ckLicense() {
        return ckLicense(null);
    }

    public boolean isConcurrent() {
        return lnServer.isConcurrent();
    }

    public String ckLicense(final String path) {
        return ckLicense(path, null);
    }

    public String ckLicense(final String path, Long userId) {
        return ckLicense(path, userId, false);
    }

    public String ckLicenseForServer() {
        // 强制重新加载license信息
        return ckLicense(null, null, true);
    }

    /**
     * Returns the result code, also stored as this thread's message: "1" for a valid license
     * within limits, otherwise a LicenseMessage code. Exempt paths return "1" before any loading,
     * and forceLoad bypasses the 60 s back-off in readFromFileForReturn.
     */
    public String ckLicense(final String path, Long userId, boolean forceLoad) {
        if (isExceptUrl(path)) {
            setMessage("1");
            return "1";
        }

        LNBean lnb;

        if (forceLoad) {
            lnb = getLNBeanForServer();
        } else {
            lnb = getLNBean();
        }

        if (lnb == null) {
            // A failed load may already have set a more specific code, so LNBEAN_IS_NULL is used
            // only when both values are still blank.
            String message = getMessage();
            String msg = getMsg();
            if (StringUtils.isBlank(message) && StringUtils.isBlank(msg)) {
                setMessage(String.valueOf(LicenseMessage.LNBEAN_IS_NULL.getCode()));
                setMsg(LicenseMessage.LNBEAN_IS_NULL.getMsg());
            }
            return getMessage();
        }

        // Uses the static expiry copied from the loaded bean and compares it as a string, as
        // checkLicense does.
        if (expiredate.compareTo(TimeUtil.getCurrentDateString()) < 0) {
            setMsg(LicenseMessage.LICENSE_EXPIRED.getMsg(new String[] {expiredate}));
            setMessage(String.valueOf(LicenseMessage.LICENSE_EXPIRED.getCode()));
            return getMessage();
        }

        String temphrmnum = hrmnum;

        String src = companyname + outLicensecode() + software + temphrmnum + expiredate + concurrentFlag;
        // Here the signature comes from Util.licenseInfoEncrypt rather than the MD5 used by
        // checkLicense and CKLiCode.
        String realLicense = Util.licenseInfoEncrypt(src);

        // Fails only when no earlier check has passed and the signature matches neither the
        // license value nor the bean's main license. Example: a bean whose stored license differs
        // but whose main license equals the computed signature still passes.
        if (!licenseValid//
            && (license.equals("") || !license.equals(realLicense))
            && !(StringUtils.isNotBlank(lnb.getMainLicense()) && realLicense.equals(lnb.getMainLicense()))) {

            logger.error("src>>>" + src + "----license:" + license + "----src.length:" + src.length(),
                new RuntimeException(""));

            setMsg(LicenseMessage.LICENSE_FILE_ERROR.getMsg());
            setMessage(String.valueOf(LicenseMessage.LICENSE_FILE_ERROR.getCode()));
            return getMessage();
        }

        // The license itself is valid from here; the count checks below can still replace "1" with
        // an over-limit code.
        setMessage("1");
        licenseValid = true;

        // Count checks run only when the RPC context has no employee id; the external-user check
        // comes first, and only when it passes are PC or mobile counts checked.
        if (TenantRpcContext.getEmployeeIdLong() == null) {
            // 判断外部用户数
            if (ckSupplierNum(lnb) > 0) {
                setMsg(LicenseMessage.SUPPLIER_OUT.getMsg(new String[] {String.valueOf(supplierUsedNum),
                    lnb.getSupplierNum()}));
                setMessage(String.valueOf(LicenseMessage.SUPPLIER_OUT.getCode()));
            } else {
                if (ckHrmnum(lnb) > 0) {
                    // Concurrent and registration licenses use different codes but the same
                    // arguments: used and licensed PC counts, then used and licensed mobile
                    // counts.
                    if ("1".equals(concurrentFlag)) { // 并发版
                        setMsg(LicenseMessage.CONCURRENT_OUT.getMsg(new String[] {String.valueOf(pcUsedNum),
                            lnb.getHrmnum(), String.valueOf(appUsedNum), lnb.getAppHrmNum()}));
                        setMessage(String.valueOf(LicenseMessage.CONCURRENT_OUT.getCode()));
                    } else {
                        setMsg(LicenseMessage.REGISTER_OUT.getMsg(new String[] {String.valueOf(pcUsedNum),
                            lnb.getHrmnum(), String.valueOf(appUsedNum), lnb.getAppHrmNum()}));
                        setMessage(String.valueOf(LicenseMessage.REGISTER_OUT.getCode()));
                    }
                }
            }
        }

        return getMessage();
    }

    public void reloadLicenseInfo() {
        // Reloads through readFromFile with the path derived from the current license code,
        // without forcing past the back-off.
        String filename = Util.getLicensePath(outLicensecode());
        readFromFile(filename);
    }

    public void refershCache() {
        // Recomputes the shared counters as licensed minus in use. Example: hrmnum "100" with 40
        // in use gives 60 unused and 40 used; a hrmnum that is not a number counts as 0, giving
        // -40. The mobile counters are refreshed too.
        int hrmnum01 = 0, hrmnum02 = 0;
        hrmnum01 = Util.getIntValue(hrmnum, 0);
        hrmnum02 = lnDao.ckUsedHrmnum(isConcurrent(), false);
        ckUnusedHrmnum = hrmnum01 - hrmnum02;
        ckUsedHrmnum = hrmnum02;
        refershAppCache();
    }

    public void refershAppCache() {
        int hrmnum01 = 0, hrmnum02 = 0;
        hrmnum01 = Util.getIntValue(getAppHrmNum(), 0);
        hrmnum02 = lnDao.ckUsedHrmnum(isConcurrent(), true);
        ckUnusedAppHrmnum = hrmnum01 - hrmnum02;
        ckUsedAppHrmnum = hrmnum02;
    }

    public int getRegisterOrder() {
        // Counts users in use for the terminal type decided from this thread's user agent.
        return lnDao.ckUsedHrmnum(isConcurrent(), isApp());
    }

    // false: pc端； true：移动端
    public boolean isApp() {
        return lnServer.isApp(userAgent.get());
    }

    /**
     * 按路径判断模块是否超限
     * 
     * @param path
     * @return 大于0:超限制，否则不超限制
     */
    public int ckModuleHrmNum(final String path) {
        // Returns used minus licensed for the module behind the path, so a positive value means
        // over the limit. Example: limit 50 with 52 in use gives 2. No module or an unlimited
        // module gives 0; any failure gives 1 with USER_NUM_ERROR as text.
        try {
            boolean isApp = isApp();
            String moduleFlag = getModuleFlagByPath(path);
            if (moduleFlag == null) {
                return 0;
            }
            // Called to refresh license state before module limits are read; the returned bean is
            // not needed here.
            getLNBean();
            // 当前模块限制用户数

            int hrmNum = getHrmNumByModule(moduleFlag, isApp ? "app" : "pc");
            // 999999 is the unlimited marker returned by getHrmNumByModule.
            if ("999999".equals("" + hrmNum)) {
                return 0;
            }

            // 当前模块的实际用户数
            return lnDao.ckModuleUsedHrmnum(moduleFlag, isConcurrent(), isApp) - hrmNum;

        } catch (Exception e) {
            setMsg(LicenseMessage.USER_NUM_ERROR.getMsg());
            logger.error(getMsg(), e);
            return 1;
        }
    }

    /**
     * 根据模块标识符获取已使用结点数量
     * 
     * @param moduleFlag
     * @return
     */
    public int getModuleUsedHrmNum(final String moduleFlag, boolean isApp) {
        return lnDao.ckModuleUsedHrmnum(moduleFlag, isConcurrent(), isApp);
    }

    /**
     * Set by ckHrmnum and checkLicense for over-limit messages; these belong to the instance,
     * unlike the static counters below.
     */
    private int pcUsedNum = 0;// 如果超限 记录已经注册pc终端数
    private int appUsedNum = 0;// 如果超限 记录已经注册app终端数

    public int ckHrmnum() {
        return ckHrmnum(null);
    }

    /**
     * Returns used minus licensed for the current terminal type; positive means over the limit. A
     * null bean only triggers a refresh, and the limits come from the static fields either way.
     * Example: app limit "30" with 35 in use gives 5. A limit of "999999" returns 0 without
     * counting; any failure returns 1.
     */
    public int ckHrmnum(LNBean lnb) {
        try {
            if (lnb == null) {
                getLNBean();
            }

            if (isApp()) {
                if ("999999".equals(getAppHrmNum())) {
                    return 0;
                }
                appUsedNum = lnDao.ckUsedHrmnum(this.isConcurrent(), true);
                return appUsedNum - Util.getIntValue(getAppHrmNum(), 0);
            } else {
                if ("999999".equals(getHrmnum())) {
                    return 0;
                }
                pcUsedNum = lnDao.ckUsedHrmnum(isConcurrent(), false);
                return pcUsedNum - Util.getIntValue(getHrmnum(), 0);
            }
        } catch (Exception e) {
            setMsg(LicenseMessage.USER_NUM_ERROR.getMsg());
            setMessage(String.valueOf(LicenseMessage.USER_NUM_ERROR.getCode()));
            logger.error(getMsg(), e);
            return 1;
        }
    }

    /**
     * Filled only by refershCache and refershAppCache; the getters below refresh license state but
     * return these stored values.
     */
    private static int ckUnusedHrmnum = 0;// 剩余pc端可分配数
    private static int ckUnusedAppHrmnum = 0;// 剩余app端可分配数

    public int ckUnusedHrmnum() {
        // An unlimited license answers LICENSE_CONSTS.HRM_NUM_INT without reading the stored
        // counter.
        if ("999999".equals(hrmnum)) {
            return LICENSE_CONSTS.HRM_NUM_INT;
        }
        getLNBean();
        return ckUnusedHrmnum;
    }

    public int ckUnusedAppHrmnum() {
        if ("999999".equals(appHrmNum)) {
            return LICENSE_CONSTS.HRM_NUM_INT;
        }
        getLNBean();
        return ckUnusedAppHrmnum;
    }

    private static int ckUsedHrmnum = 0;// 已被pc使用且生效的终端
    private static int ckUsedAppHrmnum = 0;// 已被app使用且生效的终端

    // 读取license信息
    public LNBean getLNBean() {
        // The path from Util.getLicensePath is passed on and the load is not forced, so the 60 s
        // back-off applies.
        String filename = Util.getLicensePath(outLicensecode());
        return readFromFileForReturn(filename);
    }

    private LNBean getLNBeanForServer() {
        // Forces the reload past the 60 s back-off; used by ckLicenseForServer.
        String filename = Util.getLicensePath(outLicensecode());
        return readFromFileForReturn(filename, true);
    }

    public int ckUsedHrmnum() {
        getLNBean();
        return ckUsedHrmnum;
    }

    public int ckUsedAppHrmnum() {
        getLNBean();
        return ckUsedAppHrmnum;
    }

    /**
     * Null paths are never exempt. The configured list is split on commas without trimming and
     * matched exactly, so "/a, /b" exempts "/a" and " /b" but not "/b". The fixed rules mix
     * prefix, substring and case-insensitive exact matches.
     */
    public boolean isExceptUrl(final String path) {
        if (path == null) {
            return false;
        }
        List<String> wl = new ArrayList<String>();
        if (StringUtils.isNotBlank(whiteList)) {
            String[] split = whiteList.split(",");
            wl = Arrays.asList(split);
        }

        // 免登地址
        if (path.startsWith("/sapi/bs/license/") || path.startsWith("/papi/security/license/")
            || path.startsWith("/sapi/bs/security/ln") || path.startsWith("/api/bs/security/ln")
            || path.startsWith("/api/security/license") || path.equals("/")
            || path.equalsIgnoreCase("/papi/app/baseserver/info/getUrlInfo")//
            || path.startsWith("/sapi/framework")//
            || path.startsWith("/papi/framework/configcenter/proxy/getConfig")//
            || path.startsWith("/api/ebuilder/app/tenant/info")//
            || path.contains("ebuilder/designer")//
            || path.contains("ebuilder/common")//
            || path.contains("ebuilder/coms") //
            || path.contains("papi/passport/logout")//
            || path.startsWith("/api/bs/ebuilder/common/")//
            || path.startsWith("/api/ebuilder/common/")//
            || path.equalsIgnoreCase("/papi/passport/init/systemAdminInit")//
            || path.equalsIgnoreCase("/api/app/em/base/getNavMenuList")// 获取用户菜单监示模块 免验证
            || wl.contains(path)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前用户是否能够访问当前路径
     * 
     * @param path
     *            访问路径
     * @return true:有权限，false:无权限
     */
    public boolean canAccess(final String path) {
        return canAccess(path, TenantRpcContext.getEmployeeIdLong());
    }

    /**
     * 判断当前用户是否能够访问当前路径
     * 
     * @param path
     *            访问路径
     * @param userId
     *            用户ID
     * @return true:有权限，false:无权限
     */
    public boolean canAccess(final String path, Long userId) {
        if (isExceptUrl(path)) {
            return true;
        }

        // Module lookup uses the lower-cased path, so module paths must be lower case in the
        // module info to match here.
        String path1 = path.toLowerCase(Locale.US);
        String moduleFlag = getModuleFlagByPath(path1);
        // A path with no module is refused only when this thread already carries both a code and a
        // text from an earlier failure; otherwise checks go on with a blank flag, which
        // getHrmNumByModule treats as unlimited.
        if (StringUtils.isBlank(moduleFlag) && StringUtils.isNotBlank(getMessage()) && StringUtils.isNotBlank(getMsg())) {
            return false;
        }
        int moduleHrmNum = getHrmNumByModule(moduleFlag, isApp() ? "app" : "pc");
        // With a real limit, concurrent licenses compare the module's current concurrent users and
        // registration licenses compare registered users; a count equal to the limit passes, only
        // a higher one is refused.
        if (moduleHrmNum != 999999) {
            if (isConcurrent()) {
                // 并发验证
                int concurrentSize = lnDao.getModuleConcurrentUserList(moduleFlag, userId, isApp());
                if (concurrentSize > moduleHrmNum) {
                    setMsg(LicenseMessage.CONCURRENT_MODULE_OUT.getMsg(new String[] {
                        getModuleNameByFlag(moduleFlag), String.valueOf(concurrentSize), String.valueOf(moduleHrmNum)}));
                    setMessage(String.valueOf(LicenseMessage.CONCURRENT_MODULE_OUT.getCode()));
                    return false;
                }
            } else {
                // 注册验证
                int registerSize = lnDao.ckModuleUsedHrmnum(moduleFlag, false, isApp());
                if (registerSize > moduleHrmNum) {
                    setMsg(LicenseMessage.REGISTER_MODULE_OUT.getMsg(new String[] {
                        getModuleNameByFlag(moduleFlag), String.valueOf(registerSize), String.valueOf(moduleHrmNum)}));
                    setMessage(String.valueOf(LicenseMessage.REGISTER_MODULE_OUT.getCode()));
                    return false;
                }
            }
        }

        // Last, a missing or empty module list allows everything; otherwise the module must be
        // enabled.
        JSONObject json = getAvailableModule();
        if (json == null || json.isEmpty()) {
            return true;
        } else {
            if (isEnableModule(moduleFlag)) {
                return true;
            } else {
                // 判断模块是否采购
                setMsg(LicenseMessage.NO_PAY_MODULE.getMsg(new String[] {getModuleNameByFlag(moduleFlag)}));
                setMessage(String.valueOf(LicenseMessage.NO_PAY_MODULE.getCode()));
                return false;
            }
        }
    }

    /**
     * 判断Path是否为单纯的/, /api/ /papi/ /sapi/
     * 
     * @param p
     */
    public boolean isExceptionPath(String p) {
        // A trailing slash is added before comparing, so "/api" and "/API/" both count as bare
        // roots; getModuleFlag uses this to skip paths that would match every request.
        if (StringUtils.isBlank(p)) {
            return true;
        }
        if (!p.endsWith("/")) {
            p = p + "/";
        }
        return StringUtils.isEmpty(p) || p.equals("/") //
            || p.equalsIgnoreCase("/api/") || p.equalsIgnoreCase("/papi/") //
            || p.equalsIgnoreCase("/sapi/")//
            || p.equalsIgnoreCase("/api/bs/")//
            || p.equalsIgnoreCase("/sapi/bs/")//
            || p.equalsIgnoreCase("/api/app/")//
            || p.equalsIgnoreCase("/papi/app/");
    }

    /**
     * 特殊处理EB情况
     * 
     * @param path
     * @param moduleFlag
     * @return
     */
    private String getSpecialModuleFlag(String path, String moduleFlag) {
        return moduleFlag;
    }

    public boolean isEnableModuleForEb(final String path, String ebAppId) {
        if (noCheckLicense(path)) {
            return true;
        }
        return isEnableModuleForEb(path, ebAppId, false);
    }

    /**
     * EB模块校验增加应用ID处理
     * 
     * @param path
     * @param ebAppId
     * @return
     */
    public boolean isEnableModuleForEb(final String path, String ebAppId, boolean forceReload) {
        if (noCheckLicense(path)) {
            return true;
        }
        // The app id is kept on this thread so getModuleFlagByPath can match a module by its
        // ebAppId; the lookup is forced so a flag cached earlier on the thread is ignored. An app
        // id that matches no module is refused, while no app id falls back to path matching.
        setEbAppId(ebAppId);
        String moduleFlag = getModuleFlagByPath(path, true);
        if (StringUtils.isNotBlank(ebAppId) && moduleFlag == null) {
            return false;
        } else {
            return isEnableModule(moduleFlag, forceReload);
        }
    }

    /**
     * Unlike isEnableModule, a missing module info map or an unknown flag means not enabled here.
     */
    public boolean isEnableModuleForInnerModule(final String moduleFlag) {
        if (noCheckLicense(null)) {
            return true;
        }
        Map moudleInfoMap = getMoudleInfoMap();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty()) {
            return false;
        }
        if (StringUtils.isBlank(moduleFlag)) {
            return false;
        }
        Map map = (Map)moudleInfoMap.get(moduleFlag);
        if (map == null) {
            return false;
        }
        // String.valueOf turns a missing key into the text "null", which is neither blank nor "1",
        // so a module without isEnable counts as disabled; an empty value counts as enabled.
        String isEnable = String.valueOf(map.get("isEnable")); // 是否开启了
        return StringUtils.isBlank(isEnable) || isEnable.equals("1");
    }

    public String getModuleFlagByPath(final String path) {
        return getModuleFlagByPath(path, false);
    }

    // 根据模块ID 获取模块信息
    public Map getModuleInfoByModuleFlag(final String moduleFlag) {
        // A blank expiry means nothing is loaded yet, so a full check runs first to fill the
        // state.
        if (StringUtils.isBlank(getExpiredate())) {
            ckLicense();
        }
        Map moudleInfoMap = getMoudleInfoMap();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty() || StringUtils.isBlank(moduleFlag)) {
            return null;
        }
        moudleInfoMap.keySet();
        Map map = (Map)moudleInfoMap.get(moduleFlag);
        if (map == null || map.isEmpty()) {
            return null;
        }
        // The map obtained from the module info lookup is changed in place to carry the current
        // expiry date.
        map.put("expireDate", getExpiredate());
        return map;
    }

    /**
     * Returns "" when the flag or module is unknown, the flag itself when the entry's moduleFlag
     * differs from the key, and otherwise the module name, translated through SystemEnv when a
     * labelId exists; a translation error keeps the stored name.
     */
    public String getModuleNameByFlag(final String moduleFlag) {
        if (StringUtils.isBlank(moduleFlag)) {
            return "";
        }
        Map moudleInfoMap = getMoudleInfoMap();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty()) {
            return "";
        }
        // 开始获取模块信息
        Map moduleInfo = (Map)moudleInfoMap.get(moduleFlag);
        if (moduleInfo == null || moduleInfo.isEmpty()) {
            return "";
        }
        // 模块标识
        String mf = (String)moduleInfo.get("moduleFlag");
        if (!moduleFlag.equals(mf)) {
            return moduleFlag;
        }
        String labelId = (String)moduleInfo.get("labelId");
        String moduleName = (String)moduleInfo.get("moduleName");// 模块名称
        try {
            if (StringUtils.isNotBlank(labelId)) {
                // 使用国际化适配
                moduleName = SystemEnv.getHtmlLabelName(Long.parseLong(labelId), moduleName);
            }
        } catch (Exception e) {
            logger.error("### getModuleNameByFlag getHtmlLabelName error", e);
        }
        return moduleName;
    }

    /**
     * 获取模块标识符通过path参数
     * 
     * @param path
     *            访问路径
     * @param force
     *            true：强制执行
     * @return 返回模块ID
     */
    public String getModuleFlagByPath(final String path, boolean force) {
        // Unless forced, a flag already found on this thread is returned at once, so later lookups
        // in the same request skip the matching below.
        if (!force) {
            if (StringUtils.isNotBlank(LNThreadLocal.getModuleFlag())) {
                return LNThreadLocal.getModuleFlag();
            }
        }
        Map moudleInfoMap = getMoudleInfoMap();

        if (moudleInfoMap == null || moudleInfoMap.isEmpty() || StringUtils.isBlank(path)) {
            return null;
        }
        Set<String> keys = moudleInfoMap.keySet();
        String moduleFlag = null;
        Map map = null;
        boolean hasEbAppId = false;
        String ebAppId = getEbAppId();

        if (StringUtils.isNotBlank(ebAppId)) {
            hasEbAppId = true;
        }

        // With an app id, the first module whose non-blank ebAppId equals it wins and its flag is
        // cached on the thread; with no match the result is null. Path matching without an app id
        // returns "" when nothing matches and does not cache its flag on the thread.
        if (hasEbAppId) {
            // EBuilder 处理
            for (String key : keys) {
                map = (Map)moudleInfoMap.get(key);
                if (map == null || map.isEmpty()) {
                    continue;
                }
                if (!map.containsKey("ebAppId")) {
                    continue;
                }
                if (StringUtils.isBlank((String)map.get("ebAppId"))) {
                    continue;
                }
                if (ebAppId.equals((String)map.get("ebAppId"))) {
                    moduleFlag = getSpecialModuleFlag(path, key);
                    LNThreadLocal.setModuleFlag(moduleFlag);
                    return moduleFlag;
                }
            }
        } else {
            moduleFlag = getModuleFlag(path, moudleInfoMap);
        }

        return moduleFlag;
    }

    private String getModuleFlag(String path, Map moudleInfoMap) {
        Map<String, String> pathOrmModuleFlag = new HashMap<String, String>();
        String nph;
        // The path table is rebuilt at most every 10 s and shared in a static field. A module's
        // path value may list several comma-separated paths; each is made to end with "/", and
        // root-like paths are skipped. When two modules list the same path, the one iterated later
        // wins.
        if (((new Date()).getTime() - pathOrmModuleCacheTime) < 10 * 1000L) {
            pathOrmModuleFlag = pathOrmModuleMap;
        } else {
            Set<String> keys = moudleInfoMap.keySet();
            for (String key1 : keys) {
                Map map = (Map)moudleInfoMap.get(key1);
                if (map == null || map.isEmpty()) {
                    continue;
                }

                String p = (String)map.get("path");
                if (isExceptionPath(p)) {
                    continue;
                }
                String[] pathArray = p.split(",");
                nph = "";
                for (String ph : pathArray) {
                    if (!isExceptionPath(ph)) {
                        if (!ph.endsWith("/")) {
                            nph = ph + "/";
                        } else {
                            nph = ph;
                        }
                        pathOrmModuleFlag.put(nph, key1);
                    }
                }
            }
            pathOrmModuleMap = pathOrmModuleFlag;
            pathOrmModuleCacheTime = (new Date()).getTime();
        }
        String moduleStr = "";
        // 路径：/doc/view/request/detail
        String[] ps = path.split("/");
        // 开始获取值 第一次是/ 再次组合 是 /doc/ /doc/view/ /doc/view/request/ /doc/view/request/detail
        String key1 = "";
        // Prefixes are tried from shortest to longest, so the shortest registered prefix wins.
        // Example: "/doc/view/x" tries "/", "/doc/", "/doc/view/", "/doc/view/x/"; with both
        // "/doc/" and "/doc/view/" registered, the module of "/doc/" is returned.
        if (!CollectionUtils.isEmpty(pathOrmModuleFlag)) {
            for (String str : ps) {
                key1 += str + "/";
                if (pathOrmModuleFlag.containsKey(key1)) {
                    moduleStr = pathOrmModuleFlag.get(key1);
                    break;
                }
            }
        }
        return moduleStr;
    }

    public int getHrmNumByModule(final String moduleFlag, String hrmNumType) {
        Map moudleInfoMap = getMoudleInfoMap();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty() || StringUtils.isBlank(moduleFlag)) {
            return 999999;
        }

        Map map = (Map)moudleInfoMap.get(moduleFlag);
        if (map == null) {
            return 999999;
        }
        // The limits are cast to Integer, so the map must hold them as Integer, and a missing key
        // fails on unboxing. Example: appHrmNum -1 or 0 gives 999999, meaning unlimited; 25 gives
        // 25.
        int num = hrmNumType.equals("app") ? (Integer)map.get("appHrmNum") : (Integer)map.get("pcHrmNum");
        // -1 不限制
        return num <= 0 ? 999999 : num;
    }

    public Map getMoudleInfoMap() {
        // A map already held by LNThreadLocal is reused for the request; otherwise the license is
        // loaded and the cache is asked.
        Map moudleInfoMap = LNThreadLocal.getMoudleInfoMap();
        if (moudleInfoMap != null) {
            return moudleInfoMap;
        }
        return getMoudleInfoMap(getLNBean(), false);
    }

    public Map getMoudleInfoMap(LNBean lnb1) {
        return getMoudleInfoMap(lnb1, false);
    }

    public Map getMoudleInfoMap(boolean forceLoad) {
        return getMoudleInfoMap(getLNBean(), forceLoad);
    }

    /**
     * With no bean given, the last known lnb is used. With none at all, this thread gets
     * LICENSE_BEAN_ERROR and the cache is asked at most once a minute: a null answer starts a 60 s
     * window that returns null without a lookup, and a non-null answer clears it.
     */
    public Map getMoudleInfoMap(LNBean lnb1, boolean forceLoad) {
        if (lnb1 == null) {
            lnb1 = lnb;
        }
        if (lnb1 == null) {
            setMsg(LicenseMessage.LICENSE_BEAN_ERROR.getMsg());
            setMessage(String.valueOf(LicenseMessage.LICENSE_BEAN_ERROR.getCode()));
            if ((new Date()).getTime() - moduleInfoNoCacheInterceptTime <= 60 * 1000L) {
                return null;
            } else {
                Map<String, Map> moduleInfo = lnCache.updateLicenseModuleInfo(outLicensecode(), lnb1);
                if (moduleInfo == null) {
                    moduleInfoNoCacheInterceptTime = (new Date()).getTime();
                } else {
                    moduleInfoNoCacheInterceptTime = 0L;
                }
                return moduleInfo;
            }
        }
        return lnCache.updateLicenseModuleInfo(outLicensecode(), lnb1);
    }

    public List<String> getAllInstalledService() {
        return lnCache.installedServiceList(null);
    }

    public boolean isInstalledService(final String moduleFlag) {
        // Missing data on installed services, module info or the module itself all count as
        // installed; otherwise a module is installed when any one of its serviceNames is in the
        // installed list.
        List<String> installedService = lnCache.installedServiceList(null);
        if (installedService == null || installedService.isEmpty()) {
            return true;
        }

        Map moudleInfoMap = getMoudleInfoMap();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty()) {
            return true;
        }
        // 判断模块是否安装
        if (StringUtils.isBlank(moduleFlag)) {
            return true;
        }

        Map map = (Map)moudleInfoMap.get(moduleFlag);
        if (map == null) {
            return true;
        }

        if (map.containsKey("serviceNames")) {
            List<String> serviceNames = (List<String>)map.get("serviceNames");
            if (serviceNames == null || serviceNames.isEmpty()) {
                return true;
            }
            boolean flag = false;
            for (String serviceName : serviceNames) {
                if (installedService.contains(serviceName)) {
                    flag = true;
                    break;
                }
            }

            return flag;
        } else {
            return true;
        }
    }

    public boolean isInstalledServiceByService(String serviceFlag) {
        List<String> installedService = lnCache.installedServiceList(null);
        if (installedService == null || installedService.isEmpty()) {
            return true;
        } else {
            // 判断服务是否安装
            if (installedService.contains(serviceFlag)) {
                return true;
            }
            return false;
        }
    }

    public List<String> getAllInstalledModuleFlag() {
        // A non-empty cached list is returned as is; otherwise the list is built and written back
        // to the cache. A module is included when no installed services are known, when it names
        // no services, or when any of its services is installed; duplicates are skipped. Returns
        // null when no module info exists.
        List<String> moduleFlagList = lnCache.installedModuleFlagList(null);
        if (moduleFlagList != null && !moduleFlagList.isEmpty()) {
            allModuleFlag = moduleFlagList;
            return moduleFlagList;
        }

        List<String> installedService = lnCache.installedServiceList(null);
        // Only a null cache entry falls back to the database; an empty list from the cache is kept
        // and then lets every module in.
        if (installedService == null) {
            installedService = lnDao.getInstallServiceName();
        }

        Map moudleInfoMap = getMoudleInfoMap();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty()) {
            return null;
        }

        if (moduleFlagList == null) {
            moduleFlagList = new ArrayList<String>();
        }

        for (Object key : moudleInfoMap.keySet()) {
            Map map = (Map)moudleInfoMap.get("" + key);
            if (installedService == null || installedService.isEmpty() || !map.containsKey("serviceNames")) {
                if (!moduleFlagList.contains("" + key)) {
                    moduleFlagList.add(String.valueOf(key));
                }
            } else {
                List<String> serviceNames = (List<String>)map.get("serviceNames");
                if (serviceNames == null || serviceNames.isEmpty()) {
                    if (!moduleFlagList.contains("" + key)) {
                        moduleFlagList.add(String.valueOf(key));
                    }
                } else {
                    for (String isService : installedService) {
                        // 如果模块对应的服务已经安装
                        if (serviceNames.contains(isService)) {
                            if (!moduleFlagList.contains("" + key)) {
                                moduleFlagList.add(String.valueOf(key));
                            }
                        }
                    }
                }
            }
        }
        lnCache.installedModuleFlagList(moduleFlagList);
        allModuleFlag = moduleFlagList;
        return moduleFlagList;
    }

    public boolean isEnableModule(final String moduleFlag) {
        // 参数配置项
        if (noCheckLicense(null)) {
            return true;
        }
        return isEnableModule(moduleFlag, false);
    }

    /**
     * Applies the isEnableModule rule to every flag: a null entry is false, a blank isEnable or
     * "1" is true. An empty map is returned when no module info exists.
     */
    public Map<String, Boolean> getAllEnabledModules() {
        Map moudleInfoMap = getMoudleInfoMap();
        Map<String, Boolean> enabledsMap = new HashMap<String, Boolean>();
        if (moudleInfoMap == null || moudleInfoMap.isEmpty()) {
            return enabledsMap;
        }

        // 模块标识(moduleFlag),模块名称(中文),模块ID
        for (Map.Entry<String, Map> next : (Set<Map.Entry<String, Map>>)moudleInfoMap.entrySet()) {
            String moduleFlag = next.getKey();
            Map moduleInfo = next.getValue();
            if (moduleInfo == null) {
                enabledsMap.put(moduleFlag, false);
                continue;
            }
            String isEnable = String.valueOf(moduleInfo.get("isEnable")); // 是否开启了
            enabledsMap.put(moduleFlag, StringUtils.isBlank(isEnable) || isEnable.equals("1"));
        }
        return enabledsMap;
    }

    public boolean isEnableModule(final String moduleFlag, boolean forceReload) {
        // 参数配置项
        if (noCheckLicense(null)) {
            return true;
        }
        // Missing module info or a blank flag allows access, but a flag absent from the map is
        // refused.
        Map moudleInfoMap = getMoudleInfoMap(forceReload);
        if (moudleInfoMap == null || moudleInfoMap.isEmpty()) {
            // 没有模块信息时不进行模块级验证
            return true;
        }
        if (StringUtils.isBlank(moduleFlag)) {
            return true;
        }
        Map map = (Map)moudleInfoMap.get(moduleFlag);
        if (map == null) {
            return false;
        }
        String isEnable = String.valueOf(map.get("isEnable")); // 是否开启了
        return StringUtils.isBlank(isEnable) || isEnable.equals("1");
    }

    public String getAvailableModuleString() {
        JSONObject availableModule = getAvailableModule();
        return availableModule == null ? "" : availableModule.toString();
    }

    /**
     * This and the two getters below refresh license state first, then return the static field; a
     * failed refresh is logged and the previous value returned.
     */
    public String getCid() {
        try {
            getLNBean();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return cid;
    }

    public String getScType() {
        try {
            getLNBean();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return scType;
    }

    public String getScCount() {
        try {
            getLNBean();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return scCount;
    }

    /**
     * 获取租户个数
     */
    public int ckTeantCount() {
        // Tenant type "0" always counts as one tenant; other types parse tenantCount, falling back
        // to 1 when it is blank or not a number.
        return "0".equals(tenantType) ? 1 : Util.getIntValue(tenantCount, 1);
    }

    // 租户数占位方法
    public int ckUnUsedTenant() {
        return 0;
    }

    public int ckUsedTenant() {
        return 0;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTenantType() {
        return StringUtils.isBlank(tenantType) ? "0" : tenantType;
    }

    public String getTenantCount() {
        return "0".equals(tenantType) ? "1" : tenantCount;
    }

    public JSONObject getAvailableModule() {
        LNBean lnb = getLNBean();
        return lnServer.getAvailableModule(lnb);
    }

    public String getMessage() {
        // Never returns null: an unset code reads as an empty string.
        return message.get() == null ? "" : message.get();
    }

    public String getMsg() {
        String mess = msg.get() == null ? "" : msg.get();
        // Any code other than "1" or empty gets the ADMIN_SUBMIT_LICENSE text appended, so failure
        // texts carry a hint to submit a license.
        if (!"1".equals(getMessage()) && !"".equals(getMessage())) {
            mess = mess + LicenseMessage.ADMIN_SUBMIT_LICENSE.getMsg();
        }
        return mess;
    }

    public int ckSupplierNum() {
        return ckSupplierNum(null);
    }

    public int ckSupplierNum(LNBean lnb) {
        return ckSupplierNum(lnb, false);
    }

    /**
     * Returns registered external users minus licensed external users; positive means over. Unless
     * forced, only a current user whose type name is external is checked. -1 means no limit
     * applies: no bean, "999999", or a limit that is not a positive number. Example: limit "10"
     * with 12 registered gives 2.
     */
    public int ckSupplierNum(LNBean lnb1, boolean forceCheck) {

        SimpleEmployee user = (SimpleEmployee) UserContext.getCurrentUser();
        if (!forceCheck) {
            if (user == null//
                || user.getType() == null//
                || !"external".equalsIgnoreCase(user.getType().getName())) {
                return -1;
            }
        }
        LNBean lnb = lnb1 == null ? getLNBean() : lnb1;
        if (lnb != null) {
            supplierUsedNum = lnCache.registerExternalUserCount();
            int count = Util.getIntValue(lnb.getSupplierNum(), -1);
            if ("999999".equals(lnb.getSupplierNum())) {
                return -1;
            }
            if (count > 0) {
                return (supplierUsedNum - count);
            }
        }
        return -1;
    }

    /**
     * 获取租户PC端用户数
     * 
     * @return
     */
    public String getTenantPCHrmNum() {
        // A blank tenant limit is reported as "999999", the unlimited marker, as in the two
        // getters below.
        if (StringUtils.isBlank(tenantPCHrmNum)) {
            return "999999";
        }
        return tenantPCHrmNum;
    }

    /**
     * 获取租户Mobile端用户数
     *
     * @return
     */
    public String getTenantMobileHrmNum() {
        if (StringUtils.isBlank(tenantMobileHrmNum)) {
            return "999999";
        }
        return tenantMobileHrmNum;
    }

    /**
     * 获取租户外部用户数
     *
     * @return
     */
    public String getTenantSupplierNum() {
        if (StringUtils.isBlank(tenantSupplierNum)) {
            return "999999";
        }
        return tenantSupplierNum;
    }

    public String getZxInfo() {
        return zxInfo;
    }

    /**
     * 根据租户级别证code获取特级模块
     * 
     * @param smId
     * @return
     */
    public SpecialModule getSpecialModuleById(String smId) {
        // The static values are used when both are present; otherwise both come from a fresh bean.
        // The id must appear in the comma-separated zxbs list before the zxInfo JSON is searched
        // for an entry with the same id; null means not found or not listed.
        String zxInfo1 = zxInfo;
        String zxbs1 = zxbs;
        if (StringUtils.isBlank(zxInfo1) || StringUtils.isBlank(zxbs1)) {
            LNBean lnb = getLNBean();
            zxInfo1 = lnb.getZxInfo();
            zxbs1 = lnb.getZxbs();
        }
        if (StringUtils.isBlank(zxInfo1) || StringUtils.isBlank(zxbs1)) {
            logger.error("### getSpecialModuleById zxbs data error... zxInfo:{}, zxbs:{}", zxInfo1, zxbs1,
                new RuntimeException(""));
            return null;
        }

        // zxbs split
        String[] zxbsArr = zxbs1.split(",");
        String s = Arrays.stream(zxbsArr).filter(z -> z.equals(smId)).findFirst().orElse(null);
        if (StringUtils.isBlank(s)) {
            return null;
        }

        List<SpecialModule> specialModules = parseToSM(zxInfo1);
        for (SpecialModule smItem : specialModules) {
            if (smId.equals(smItem.getSmId())) {
                return smItem;
            }
        }
        return null;
    }

    private List<SpecialModule> parseToSM(String zxInfo) {
        // Parses zxInfo as a JSON array of objects, mapping zxbs to the id, zx to the name and
        // labelId to the label id; blank input gives an empty list.
        List<SpecialModule> resultList = Lists.newArrayList();
        if (StringUtils.isBlank(zxInfo)) {
            return resultList;
        }

        List<com.alibaba.fastjson.JSONObject> jsonArray =
            JSONArray.parseArray(zxInfo, com.alibaba.fastjson.JSONObject.class);

        for (com.alibaba.fastjson.JSONObject smItem : jsonArray) {
            SpecialModule sm = new SpecialModule();
            sm.setSmId(smItem.getString("zxbs")); // key
            sm.setSmName(smItem.getString("zx")); // label
            sm.setSmLabelId(smItem.getString("labelId"));
            resultList.add(sm);
        }

        return resultList;
    }

    public List<SpecialModule> getSpecialModules() {
        // Prefers the static value and otherwise loads the bean; a blank value from both gives an
        // empty list.
        String zxInfo1 = zxInfo;
        if (StringUtils.isBlank(zxInfo1)) {
            LNBean lnb = getLNBean();
            if (lnb != null) {
                zxInfo1 = lnb.getZxInfo();
            }
        }

        return parseToSM(zxInfo1);
    }

    /**
     * 判断业务系统对应场景是否做license校验
     * 
     * @param path
     * @return true:不做验证
     */
    public boolean noCheckLicense(String path) {
        // 私有化环境(private)不做校验
        if ("private".equals(envChangeType)) {
            return true;
        }

        // 公有云不做校验
        if ("public".equals(envChangeType) || "overseas".equals(envType) || "eteams".equals(envType)) {
            return true;
        }

        // 文件配置不进行license验证
        if ("false".equals(forceCheckLicense)) {
            return true;
        }

        // 白名单进行跳过
        if (isExceptUrl(path)) {
            return true;
        }

        // Checks are skipped, tested in this order, for a private environment, a public
        // environment or either of two cloud environment types, the forceCheckLicense property set
        // to "false", and exempt paths; only otherwise is the license checked.
        return false;
    }
}
