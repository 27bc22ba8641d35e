/*
 * Serves license data and user counts through annotated methods that all share the cache module
 * "LN_MODULE" and key "LICENSE_COMINFO", each getter paired with an empty evict method carrying
 * the same or a related index expression. License code, last license code, license bean and module
 * paths come from local sources (physical address, LNMapper, LNServer) and return null on failure
 * or on non-license servers. User counts come from remote services, throttled to one remote call
 * per five minutes by timestamps kept in static fields here and on LNRpc. PC registered and PC
 * online counts share one LNRpc timestamp, and app registered and app online counts share another,
 * so whichever runs first opens the window for both.
 */
package com.zalmevel.common.ln.util;

import com.zalmevel.basicserver.api.socket.RemoteBasicServerService;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.common.ln.dao.LNMapper;
import com.zalmevel.common.ln.dao.LNRpc;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.teams.online.remote.dtu.OnlineResponse;
import com.zalmevel.teams.online.remote.provider.OnlineCountClient;
import com.zalmevel.teams.security.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@AopClass
@Component
public class LNCache {
    private static Logger logger = LoggerFactory.getLogger(LNCache.class);
    /**
     * Only the exact string "true" enables the license code lookups; the default is "false".
     */
    @Value("${weaver.license.isLicenseServer:false}")
    private String isLicenseServer;
    /**
     * When this is "private", registerPcUserCount returns 0 with no remote call; the default is
     * empty.
     */
    @Value("${weaver.cas.env-change.type:}")
    private String envChangeType;

    @Autowired
    private LNServer lnServer;
    @Autowired
    private LNMapper lnMapper;
    @RpcReference
    private RemoteBasicServerService remoteBaseSocketService;
    @Autowired
    private GetPhysicalAddressServer getPhysicalAddressServer;
    @Autowired
    private OnlineCountClient countService;

    /**
     * The body does nothing; any effect rests on the annotation, whose index is the license code
     * followed by "LNBean" (for "ABC" that is "ABCLNBean"), the same expression updateLicenseBean
     * uses.
     */
    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "#licenseCode+'LNBean'")
    public void removeLicenseBean(String licenseCode) {

    }

    /**
     * The index is the constant 'ModuleInfo', so the licenseCode argument does not pick the entry;
     * it matches updateLicenseModuleInfo's index.
     */
    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'ModuleInfo'")
    public void removeLicenseModuleInfo(String licenseCode) {

    }

    /**
     * 授权识别码
     */
    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'LicenseCode'")
    public void removeLicenseCode() {

    }

    /** 上一次识别码 */
    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'LastLicenseCode'")
    public void removeLastLicenseCode() {

    }

    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'LicenseCode'", depict = "授权识别码缓存", forceFirstCache = true, firstCacheMaxSize = 10)
    public String getLicenseCode() {
        // Non-license servers get null, and a blank address is also turned into null, so callers
        // need only a null check.
        if ("true".equals(isLicenseServer)) {
            String licenseCode = getPhysicalAddressServer.getPhysicalAddress();
            return StringUtils.isBlank(licenseCode) ? null : licenseCode;
        }
        return null;
    }

    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'LastLicenseCode'", depict = "授权上一次的识别码缓存", forceFirstCache = true, firstCacheMaxSize = 10)
    public String getLastLicenseCode() {
        // Returns null unless this is a license server and the mapper yields at least one row.
        if ("true".equals(isLicenseServer)) {
            List<String> licenseCodes = lnMapper.getLastLicenseCode();
            if(licenseCodes!=null && !licenseCodes.isEmpty()){
                // One row returns that row; two or more return the second row the mapper gave, so
                // ["A","B","C"] yields "B".
                if(licenseCodes.size()==1){
                    String licenseCode = licenseCodes.get(0);
                    return licenseCode;
                }
                String licenseCode = licenseCodes.get(1);
                return licenseCode;
            }
            return null;
        }
        return null;
    }

    /**
     * 授权初始化
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'ModuleInfo'", depict = "授权模块信息缓存", forceFirstCache = true, firstCacheMaxSize = 10)
    public Map<String, Map> updateLicenseModuleInfo(String licenseCode, LNBean lnb) {
        // licenseCode is not read in the body; any exception, including one from initPaths, is
        // logged and turns into null.
        try {
            // A null bean argument falls back to lnServer.getLNBean(), and if that is also null no
            // paths are built.
            if (lnb == null)
                lnb = lnServer.getLNBean();
            if (lnb == null)
                return null;
            Map<String, Map> paths = lnServer.initPaths(true, lnb.getAvailableModuleJson());

            return paths;
        } catch (Exception e) {
            logger.error("授权解析失败", e);
            return null;
        }
    }

    /**
     * 授权信息
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "#licenseCode+'LNBean'", depict = "授权信息缓存", forceFirstCache = true, firstCacheMaxSize = 10)
    public LNBean updateLicenseBean(String licenseCode) {
        // licenseCode only forms the index; the bean itself comes from lnServer regardless of its
        // value.
        try {
            return lnServer.getLNBean();
        } catch (Exception e) {
            logger.error("授权解析失败", e);
            return null;
        }
    }

    /**
     * Static, so one value serves every instance; it holds the last fetched PC registered count
     * and is returned between refreshes.
     */
    private static int pcUserCount = 0;

    /**
     * PC已注册用户数
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'registerPcUserCount'", depict = "PC已注册用户数", forceFirstCache = true, firstCacheMaxSize = 10)
    public Integer registerPcUserCount(Integer registerPcUserCount) {

        // The registerPcUserCount parameter is never read; the private environment short-circuits
        // before any timestamp is touched.
        if ("private".equals(envChangeType)) {
            return 0;
        }
        long currentTime = new Date().getTime();
        // The window is 5 * 60 * 1000 = 300000 ms; the shared timestamp starts the window before
        // the remote call, so a failed call still blocks retries for five minutes.
        if (currentTime - LNRpc.usedHrmLastUpdateTime > 5 * 60 * 1000) {
            LNRpc.usedHrmLastUpdateTime = currentTime;
            Integer count = 0;
            try {
                // 时间判断是为了防止频繁远程调用
                count = remoteBaseSocketService.getPcRegisters();
            } catch (Exception e) {
                logger.error("### registerPcUserCount error...", e);
            }
            // On failure count stays 0, so 0 is stored and served until the next window.
            pcUserCount = count;
            return count;
        } else
            return pcUserCount;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'registerPcUserCount'")
    public void removeRegisterPcUserCount() {

    }

    /**
     * A timestamp of its own, not shared with the other counters; starting at 0 makes the first
     * call always fetch.
     */
    private static long usedExtenalLastUpdateTime = 0;
    /**
     * Stays null only until the first call, which always fetches and then stores the result, or 0
     * on failure.
     */
    private static Integer outUserCount = null;

    /**
     * 已注册外部用户数
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'registerExternalUserCount'", depict = "已注册外部用户数", forceFirstCache = true, firstCacheMaxSize = 10)
    public Integer registerExternalUserCount() {
        long currentTime = new Date().getTime();
        if (currentTime - usedExtenalLastUpdateTime > 5 * 60 * 1000) {//5分钟内不请求
            usedExtenalLastUpdateTime = currentTime;//上次更新时间（现在）
            Integer count = 0;
            try {
                // 时间判断是为了防止频繁远程调用
                count = remoteBaseSocketService.getExternals();
            } catch (Exception e) {
                logger.error("#### registerExternalUserCount error...", e);
            }
            outUserCount = count;//覆盖
            return count;
        } else
            return outUserCount;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'registerExternalUserCount'")
    public void removeExternalPcUserCount() {

    }

    /**
     * App已注册用户数
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'registerAppUserCount'", depict = "APP已注册用户数", forceFirstCache = true, firstCacheMaxSize = 10)
    public Integer registerAppUserCount(Integer registerAppUserCount) {
        long currentTime = new Date().getTime();
        // Shares LNRpc.usedAppHrmLastUpdateTime with onlineAppUserCount; no count is kept, so
        // within the window this returns null.
        if (currentTime - LNRpc.usedAppHrmLastUpdateTime > 5 * 60 * 1000) {
            LNRpc.usedAppHrmLastUpdateTime = currentTime;
            int count = 0;
            try {
                // 时间判断是为了防止频繁远程调用
                count = remoteBaseSocketService.getAppRegisters();
            } catch (Exception e) {
                logger.error("#### registerAppUserCount error", e);
            }
            return count;
        } else
            return null;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'registerAppUserCount'")
    public void removeRegisterAppUserCount() {

    }

    /**
     * Pc在线用户数
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'onlinePcUserCount'", depict = "PC在线用户数", forceFirstCache = true, firstCacheMaxSize = 10)
    public Integer onlinePcUserCount(Integer onlinePcUserCount) {
        // Within the window, including one opened by registerPcUserCount, this returns null
        // instead of a count.
        long currentTime = new Date().getTime();
        if (currentTime - LNRpc.usedHrmLastUpdateTime > 5 * 60 * 1000) {
            LNRpc.usedHrmLastUpdateTime = currentTime;
            try {
                // The online-count client is tried first; a null response, null body, or a body
                // that is not an Integer (ClassCastException, caught below) falls through to the
                // socket service.
                OnlineResponse onlineResponse = countService.sysRealOnlineCountCond("PC");
                if (onlineResponse != null) {
                    if (onlineResponse.getBody() != null) {
                        return ((Integer) onlineResponse.getBody()).intValue();
                    } else {
                        // A new RuntimeException is passed only so the log line carries a stack
                        // trace.
                        logger.error("#### onlinePcUserCount sysRealOnlineCountCond body null", new RuntimeException(""));
                    }
                } else {
                    logger.error("#### onlinePcUserCount sysRealOnlineCountCond null", new RuntimeException(""));
                }
            } catch (Exception e) {
                logger.error("#### onlinePcUserCount realOnlineCount error", e);
            }
            // This fallback sits outside the try, so an exception here reaches the caller.
            return remoteBaseSocketService.getOnlineUsers();
        } else
            return null;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'onlinePcUserCount'")
    public void removeOnlinePcUserCount() {

    }

    /**
     * App在线用户数
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'onlineAppUserCount'", depict = "APP在线用户数", forceFirstCache = true, firstCacheMaxSize = 10)
    public Integer onlineAppUserCount(Integer onlineAppUserCount) {
        long currentTime = new Date().getTime();
        // Same flow as onlinePcUserCount with the "MOBILE" condition and the app timestamp shared
        // with registerAppUserCount.
        if (currentTime - LNRpc.usedAppHrmLastUpdateTime > 5 * 60 * 1000) {
            LNRpc.usedAppHrmLastUpdateTime = currentTime;
            try {
                OnlineResponse onlineResponse = countService.sysRealOnlineCountCond("MOBILE");
                if (onlineResponse != null) {
                    if (onlineResponse.getBody() != null) {
                        return ((Integer) onlineResponse.getBody()).intValue();
                    } else {
                        logger.error("#### onlineAppUserCount sysRealOnlineCountCond body null", new RuntimeException(""));
                    }
                } else {
                    logger.error("#### onlineAppUserCount sysRealOnlineCountCond null", new RuntimeException(""));
                }
            } catch (Exception e) {
                logger.error("#### onlineAppUserCount realOnlineCount error", e);
            }
            // This fallback sits outside the try, so an exception here reaches the caller.
            return remoteBaseSocketService.getAppOnlineUsers();
        } else
            return null;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'onlineAppUserCount'")
    public void removeOnlineAppUserCount() {

    }

    /**
     * 已安装服务列表
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'installedServiceList'", depict = "已安装服务列表", forceFirstCache = true, firstCacheMaxSize = 1000)
    public List<String> installedServiceList(List<String> installedServiceList) {
        // Returns its argument unchanged; the index is fixed, so the list given is simply what
        // gets returned.
        return installedServiceList;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'installedServiceList'")
    public void removeInstalledServiceList() {
        // Clearing the service list also calls removeInstalledModuleFlagList, so both entries are
        // requested to be dropped together.
        this.removeInstalledModuleFlagList();
    }

    /**
     * 已安装服务（模块标识）列表
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'installedModuleFlagList'", depict = "已安装服务（模块标识）列表", forceFirstCache = true, firstCacheMaxSize = 1000)
    public List<String> installedModuleFlagList(List<String> installedServiceList) {
        // Also a pass-through of its argument, under the 'installedModuleFlagList' index.
        return installedServiceList;
    }

    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'installedModuleFlagList'")
    public void removeInstalledModuleFlagList() {

    }

    /**
     * 模块用户数
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'moduleUsedHrmnum'+#moduleFlag", depict = "模块用户数", forceFirstCache = true, firstCacheMaxSize = 1000)
    @Deprecated
    public Map<String, Map<String, Integer>> moduleUsedHrmnum(Map<String, Map<String, Integer>> moduleUsedHrmnum, String moduleFlag) {
        long currentTime = new Date().getTime();
        // Timestamps are kept per module flag in a map on LNRpc; a missing flag defaults to 0, so
        // a flag's first call always fetches.
        Long lastUpdateTime = LNRpc.moduleRegisterInfoLastUpdateTime.getOrDefault(moduleFlag, 0L);
        if (currentTime - lastUpdateTime > 5 * 60 * 1000) {
            LNRpc.moduleRegisterInfoLastUpdateTime.put(moduleFlag, currentTime);
            // The remote call receives the current employee id from TenantRpcContext together with
            // the module flag.
            return remoteBaseSocketService.getModuleRegisterInfo(TenantRpcContext.getEmployeeIdLong(), moduleFlag);
        } else {
            // Inside the window the caller's own map is handed back.
            return moduleUsedHrmnum;
        }
    }

    /**
     * Uses the same index and the same per-flag timestamp map as the deprecated overload, so a
     * call to either starts the window for both; inside it this returns null.
     */
    @WeaverCache(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'moduleUsedHrmnum'+#moduleFlag", depict = "模块用户数", forceFirstCache = true, firstCacheMaxSize = 1000)
    public Map<String, Integer> moduleUsedHrmnum(String moduleFlag) {
        long currentTime = new Date().getTime();
        Long lastUpdateTime = LNRpc.moduleRegisterInfoLastUpdateTime.getOrDefault(moduleFlag, 0L);
        if (currentTime - lastUpdateTime > 5 * 60 * 1000) {
            LNRpc.moduleRegisterInfoLastUpdateTime.put(moduleFlag, currentTime);
            return remoteBaseSocketService.getModuleRegisterInfo(TenantRpcContext.getEmployeeIdLong(), moduleFlag);
        } else {
            return null;
        }
    }

    /**
     * The body is empty; its index is the literal 'moduleUsedHrmnum' with no module flag appended.
     */
    @WeaverCacheEvict(cacheModule = "LN_MODULE", cacheKey = "LICENSE_COMINFO", index = "'moduleUsedHrmnum'")
    public void removeModuleUsedHrmnum() {

    }
}
