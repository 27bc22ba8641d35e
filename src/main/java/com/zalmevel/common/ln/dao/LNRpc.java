/*
 * Connects license checks to remote services and keeps per-process usage state in static fields
 * that all instances share. License codes, license files, log entries, the operations platform
 * address and installed service names come from the remote License service. Registration order
 * comes from the basic-server service, and user counts come from LNCache. Most license calls send
 * a SecurityKey random value as __RPC_RND__ and the application name as __RPC_NAME__, then treat
 * the reply's JSON "result" flag as success. Per-module concurrent users live in static maps that
 * getModuleConcurrentUserList fills, removeModuleConcurrentUserList merges with BaseCache and
 * prunes, and ckModuleUsedHrmnum counts. Failures are logged and turned into null, 0 or an empty
 * list; getLicense also records an error code and text on LN.
 */
package com.zalmevel.common.ln.dao;

import com.zalmevel.basicserver.api.socket.RemoteBasicServerService;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cas.context.WeaverCasInfoContext;
import com.zalmevel.common.ln.util.LN;
import com.zalmevel.common.ln.util.LNCache;
import com.zalmevel.common.ln.util.LicenseMessage;
import com.zalmevel.common.ln.util.Util;
import com.zalmevel.common.security.encryption.EncryptionAlgorithm;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.RpcUtil;
import com.zalmevel.common.security.util.EncryptionAlgorithmManager;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.license.License;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class LNRpc {

    private static final Logger logger = LoggerFactory.getLogger(LNRpc.class);

    /**
     * Remote License service used for license codes, license files, logs, the operations platform
     * address and service names.
     */
    @RpcReference
    private License license;

    @Autowired
    private RpcUtil rpcUtil;

    /**
     * Application name, sent as __RPC_NAME__; getDevOpsUrl also sends it as serviceName and
     * derives its random token from it.
     */
    @Value("${spring.application.name}")
    private String rpcName;

    /**
     * Cache region "license" holding the app and PC concurrent-user maps, which
     * removeModuleConcurrentUserList reads, merges and writes back.
     */
    @Autowired
    private BaseCache baseCache;

    @Autowired
    private LNCache lnCache;

    @Autowired
    private LN ln;


    /**
     * Basic-server service asked for an account's registration order.
     */
    @RpcReference
    private RemoteBasicServerService remoteBaseSocketService;


    private static JSONObject serverIpList;
    /**
     * Last PC user count fetched by ckUsedHrmnum; null when LNCache returned none.
     */
    private static Integer usedHrmNum = null;
    private static Integer usedAppHrmNum = null;

    /**
     * Account to registration order, filled by getRegisterOrder only when the remote value is
     * non-null and not negative.
     */
    private static Map<String,Integer> userRegisterOrderMap = new ConcurrentHashMap<String, Integer>();

    public static long usedHrmLastUpdateTime = -1;
    public static long usedAppHrmLastUpdateTime = -1;

    /**
     * A single timestamp covers all accounts, so after any account refreshes, getRegisterOrder
     * serves every account from userRegisterOrderMap until five minutes have passed.
     */
    public static long registerOrderLastUpdateTime = -1;
    /**
     * Time in ms of the last successful getInstallServiceName fetch; the initial 0 forces the
     * first call to go remote.
     */
    private static long getServiceNameTime = 0;
    private static List<String> serviceNames = null;

    /**
     * moduleFlag maps to a map from "<userId>_accessTime" to that user's last access in ms; the
     * size of the inner map is the module's concurrent PC user count.
     */
    private static Map<String,Map<String,Long>> userModulePcConcurrentListMap = new ConcurrentHashMap<String,Map<String,Long>>();

    /**
     * Same layout as the PC map, for app users.
     */
    private static Map<String,Map<String,Long>> userModuleAppConcurrentListMap = new ConcurrentHashMap<String,Map<String,Long>>();

    /**
     * isApp picks app or PC counts and isConcurrent picks online over registered, giving four
     * LNCache queries; for example (true, false) returns onlinePcUserCount(null), and a null count
     * returns 0.
     */
    public int ckUsedHrmnum(boolean isConcurrent,boolean isApp){
        if(isApp){
            usedAppHrmNum = !isConcurrent?lnCache.registerAppUserCount(null):lnCache.onlineAppUserCount(null);
            return usedAppHrmNum == null?0:usedAppHrmNum;
        }else{
            usedHrmNum = !isConcurrent?lnCache.registerPcUserCount(null):lnCache.onlinePcUserCount(null);
            return usedHrmNum == null?0:usedHrmNum;
        }

    }

    /**
     * Returns the current CAS account's registration order: 0 with no account, and 999999999 when
     * the remote value is null or negative.
     */
    public int getRegisterOrder(){
        String account = WeaverCasInfoContext.getAccount();
        if(StringUtils.isEmpty(account)){
            return 0;
        }

        long currentTime = new Date().getTime();
        // 1000*60*5 is five minutes in ms; with the initial -1 the first call always refreshes.
        if(currentTime - registerOrderLastUpdateTime >1000*60*5){
            Integer registerOrder = 0;
            try {
                WeaverSentinelContext.setDowngradeType(false);
                registerOrder = remoteBaseSocketService.getRegisterOrder(account);
            }catch (Exception e){
                logger.error(e.getMessage(),e);
            }
            // Null or negative orders are neither cached nor do they reset the timer, so the next
            // call asks the remote service again.
            if(registerOrder == null || registerOrder<0){
                return 999999999;
            }
            userRegisterOrderMap.put(account,registerOrder);
            registerOrderLastUpdateTime = currentTime;
            return registerOrder;
        }else{
            Integer registerOrder = userRegisterOrderMap.get(account);
            return registerOrder;
        }
    }


    /**
     * 获取平台端的授权标示码
     */
    public String getRemoteLicense(String licensecode){
        // The token is RpcUtil's random value for this license code wrapped in a SecurityKey;
        // getValue gives the string sent as __RPC_RND__.
        SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(licensecode));
        Map rpcParams = new HashMap();
        rpcParams.put("__RPC_RND__", rpcRnd.getValue());
        rpcParams.put("__RPC_NAME__", rpcName);
        String jsonStr = null;
        try {
            WeaverSentinelContext.setDowngradeType(false);
            jsonStr = license.getRemoteLicenseCode(rpcParams);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        if(jsonStr == null){
            // The exception is never thrown; it only puts a stack trace into the log.
            RuntimeException e = new RuntimeException("");
            logger.error("get license code failed! reponse is null!",e);
            return null;
        }
        JSONObject json = JSON.parseJsonStringToJsonObject(jsonStr);
        // A reply whose result is true yields licenseCode; otherwise the server's msg is logged
        // and null is returned.
        if(json.getBooleanValue("result")){
            return json.getString("licenseCode");
        }
        RuntimeException e = new RuntimeException("");
        logger.error("get license code failed! reason:"+json.getString("msg"),e);
        return null;
    }

    /**
     * 申请授权
     */
    public JSONObject getLicense(String licenseCode){
        // Returns the decrypted license JSON or null. A null reply, a failed call, a missing
        // licenseInfo or any exception each store a LicenseMessage code and text on LN before
        // returning null.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("licenseCode", licenseCode);
            SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(licenseCode));
            params.put("__RPC_RND__", rpcRnd.getValue());
            params.put("__RPC_NAME__", rpcName);
            String jsonStr = null;
            // The inner try keeps transport failures (RPC_LICENSE_ERROR) apart from a null reply
            // (RPC_LICENSE_NULL).
            try {
                WeaverSentinelContext.setDowngradeType(false);
                jsonStr = license.getLicense(params);
                if(jsonStr == null){
                    RuntimeException e = new RuntimeException("");
                    logger.error("get license failed! reponse is null!",e);
                    ln.setMessage(String.valueOf(LicenseMessage.RPC_LICENSE_NULL.getCode()));
                    ln.setMsg(LicenseMessage.RPC_LICENSE_NULL.getMsg());
                    return null;
                }
            } catch (Exception e) {
                logger.error(e.getMessage(),e);
                ln.setMessage(String.valueOf(LicenseMessage.RPC_LICENSE_ERROR.getCode()));
                ln.setMsg(LicenseMessage.RPC_LICENSE_ERROR.getMsg());
                return null;
            }
            // 解析返回的结果，并保存授权信息文件
            EncryptionAlgorithm encryptionAlgorithm = EncryptionAlgorithmManager.getInstance("symmetric", "SM4");
            JSONObject licenseInfoJson = JSON.parseJsonStringToJsonObject(jsonStr);
            // On a rejected request, the server's own lnMsg and message are copied to LN; blank
            // values leave the earlier LN values in place.
            if (!licenseInfoJson.getBooleanValue("result")) {
                String lnMsg = licenseInfoJson.getString("lnMsg");
                String lnMessage = licenseInfoJson.getString("message");
                if(StringUtils.isNotBlank(lnMsg)){
                    ln.setMsg(lnMsg);
                }
                if(StringUtils.isNotBlank(lnMessage)){
                    ln.setMessage(lnMessage);
                }
                RuntimeException e = new RuntimeException("");
                logger.error("get license failed! reason:" + licenseInfoJson.getString("msg")+"lnMsg:"+lnMsg, e);
                return null;
            }
            String msg = licenseInfoJson.getString("msg");
            // 必须包含授权信息
            if (!licenseInfoJson.containsKey("licenseInfo")) {
                RuntimeException e = new RuntimeException("");
                logger.error("获取license失败，key缺失,licenseInfoJson:{} 错误信息为：{}",new Object[]{licenseInfoJson.toString(),msg, e});
                ln.setMessage(String.valueOf(LicenseMessage.RPC_LICENSEINFO_NULL.getCode()));
                ln.setMsg(LicenseMessage.RPC_LICENSEINFO_NULL.getMsg());
                return null;
            }

            // 保存加密的授权信息，并返回解密结果
            String licenseInfo = licenseInfoJson.getString("licenseInfo");
            // The still-encrypted text is written in GBK to the path Util.getLicensePath gives for
            // this code before decryption, so the file keeps the ciphertext even if decrypting
            // then fails.
            FileUtils.writeStringToFile(new File(Util.getLicensePath(licenseCode)), licenseInfo, "GBK");
            encryptionAlgorithm.setTenantKey("all_teams");
            return JSON.parseJsonStringToJsonObject(encryptionAlgorithm.decrypt(licenseInfo));
        }catch (Exception e){
            logger.error("获取license授权失败！",e);
            ln.setMessage(String.valueOf(LicenseMessage.RPC_LICENSE_ERROR.getCode()));
            ln.setMsg(LicenseMessage.RPC_LICENSE_ERROR.getMsg());
        }
        return null;
    }
    /**
     * 记录日志
     */
    public void createLog(String sourceType, String content){
        // Sends sourceType and the content as "memo" with no random token; any Exception from the
        // remote call is only logged, so callers never see it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sourceType",sourceType);
        params.put("memo", content);
        try {
            WeaverSentinelContext.setDowngradeType(false);
            license.createLicenseLog(params);
        }catch (Exception e){
            logger.error("createLog error..., sourceType:{},content:{}", sourceType, content, e);
        }
    }


    /**
     * 获取运维平台的地址
     */

    public String getDevOpsUrl(){
        // Asks the license service for this application's operations platform address, stores it
        // in the static LN.devOpsUrl and returns it. A null reply or a false result returns null
        // and leaves LN.devOpsUrl unchanged.
        Map params = new HashMap();
        params.put("serviceName", rpcName);
        // Unlike the license-code calls, the random token here is derived from the application
        // name.
        SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
        params.put("__RPC_RND__", rpcRnd.getValue());
        params.put("__RPC_NAME__", rpcName);
        String jsonStr = null;
        try {
            WeaverSentinelContext.setDowngradeType(false);
            jsonStr = license.getDevOpsUrl(params);
        }catch (Exception e){
            logger.error(e.getMessage(),e);
        }
        if(jsonStr == null){
            RuntimeException e = new RuntimeException("");
            logger.error("get dev ops url failed! reponse is null!",e);
            return null;
        }
        JSONObject licenseInfoJson = JSON.parseJsonStringToJsonObject(jsonStr);
        if (!licenseInfoJson.getBooleanValue("result")) {
            RuntimeException e = new RuntimeException("");
            logger.error("get dev ops url failed! reason:" + licenseInfoJson.getString("msg"), e);
            return null;
        }
        String devOpsUrl = licenseInfoJson.getString("devOpsUrl");
        logger.debug("获取到的运维平台地址为："+devOpsUrl);
        LN.devOpsUrl = devOpsUrl;
        return LN.devOpsUrl;
    }

    /**
     * Starts at 0 rather than -1; the first call still refreshes because the current time in ms is
     * far beyond five minutes.
     */
    private static long appRegisterOrderLastUpdateTime = 0;
    private static Map<String,Integer> appUserRegisterOrderMap = new ConcurrentHashMap<String, Integer>();

    /**
     * Uses the same five-minute caching as getRegisterOrder with its own map and timestamp, but
     * the remote call has no try/catch and sets no downgrade type, so an exception reaches the
     * caller.
     */
    public int getAppRegisterOrder(){
        String account = WeaverCasInfoContext.getAccount();
        if(StringUtils.isEmpty(account)){
            return 0;
        }

        long currentTime = new Date().getTime();
        if(currentTime - appRegisterOrderLastUpdateTime >1000*60*5) {
            Integer registerOrder = remoteBaseSocketService.getRegisterOrder(account);
            if (registerOrder == null || registerOrder < 0) {
                return 999999999;
            }
            appUserRegisterOrderMap.put(account, registerOrder);
            appRegisterOrderLastUpdateTime = currentTime;
            return registerOrder;
        }else{
            Integer registerOrder = appUserRegisterOrderMap.get(account);
            return registerOrder;
        }
    }

    /**
     * 根据moduleFlag获取该模块的并发用户数
     */
    public int getModuleConcurrentUserList(String moduleFlag, Long userId, boolean isApp) {
        // Records that userId accessed moduleFlag now and returns the number of users in that
        // module's map. For example, users 7 and 9 on "doc" give keys "7_accessTime" and
        // "9_accessTime" and return 2; a repeat access overwrites the time and does not raise the
        // count.
        if (StringUtils.isBlank(moduleFlag) || userId == null || userId < 0) {
            return 0;
        }
        Map<String, Long> info = null;
        String accessTimeKey = userId + "_accessTime";
        if (isApp) {
            info = userModuleAppConcurrentListMap.get(moduleFlag);
        } else {
            info = userModulePcConcurrentListMap.get(moduleFlag);
        }
        // The first access to a module creates its inner map, which the put below registers in the
        // static map.
        if (info == null) {
            info = new ConcurrentHashMap<String, Long>();
        }
        info.put(accessTimeKey, new Date().getTime());
        if (isApp) {
            userModuleAppConcurrentListMap.put(moduleFlag, info);
        } else {
            userModulePcConcurrentListMap.put(moduleFlag, info);
        }
        // Entries idle for more than five minutes still count here until
        // removeModuleConcurrentUserList prunes them.
        return info.size();
    }

    /**
     * Folds info2 into info1 in place and returns info1. A module missing from info1 takes info2's
     * inner map by reference. For a user key present in both, the later time wins, e.g. 1000 vs
     * 1500 keeps 1500. A null or empty info2 returns info1 untouched.
     */
    private Map merge(Map<String, Map<String, Long>> info1, Map<String, Map<String, Long>> info2) {
        if (info2 == null || info2.isEmpty()) {
            return info1;
        }
        Set<String> moduleFlags = info2.keySet();
        for (String moduleFlag : moduleFlags) {
            Map<String, Long> infoM2 = info2.get(moduleFlag);
            Map<String, Long> infoM1 = info1.get(moduleFlag);
            if (infoM1 == null) {
                info1.put(moduleFlag, infoM2);
            } else {
                Set<String> keys = infoM2.keySet();
                if (keys != null && !keys.isEmpty()) {
                    for (String key : keys) {
                        Long accessTime2 = infoM2.getOrDefault(key, 0l);
                        if (infoM1.containsKey(key)) {
                            Long accessTime1 = infoM1.getOrDefault(key, 0l);
                            infoM1.put(key, accessTime1 >= accessTime2 ? accessTime1 : accessTime2);
                        } else {
                            infoM1.put(key, accessTime2);
                        }
                    }
                    info1.put(moduleFlag, infoM1);
                }
            }
        }
        return info1;
    }


    /**
     * 清理某模块下的无效用户,同时从redis中获取该模块下的所有用户
     */
    public void removeModuleConcurrentUserList() {
        Map userModuleAppConcurrentListMapFromCache = (Map) this.baseCache.get("license", "LICENSE_APP_CONCURRENT_USER_MAP");
        if (userModuleAppConcurrentListMapFromCache != null && !userModuleAppConcurrentListMapFromCache.isEmpty()) {
            // 合并修改过的信息到缓存
            userModuleAppConcurrentListMap = merge(userModuleAppConcurrentListMap,
                    userModuleAppConcurrentListMapFromCache);
        }
        Set<String> keys = userModuleAppConcurrentListMap.keySet();
        for (String key : keys) {
            Map info = (Map) userModuleAppConcurrentListMap.get(key);
            if (info != null) {
                Set<String> userKeys = info.keySet();
                for (String userKey : userKeys) {
                    // Only keys ending in _accessTime are aged; any other key stays in the map.
                    if (userKey.endsWith("_accessTime")) {
                        long lastAccessTime = (long) info.get(userKey);
                        // An access at time t is removed once the current time exceeds t + 300000
                        // ms.
                        if (new Date().getTime() - lastAccessTime > 1000 * 60 * 5) {
                            info.remove(userKey);
                        }
                    }
                }
                userModuleAppConcurrentListMap.put(key, info);
            }
        }
        // The whole pruned app map is written back, even when nothing was removed.
        this.baseCache.set("license", "LICENSE_APP_CONCURRENT_USER_MAP", this.userModuleAppConcurrentListMap);

        Map userModulePcConcurrentListMapFromCache = (Map) this.baseCache.get("license", "LICENSE_PC_CONCURRENT_USER_MAP");
        if (userModulePcConcurrentListMapFromCache != null && !userModulePcConcurrentListMapFromCache.isEmpty()) {
            // 合并修改过的信息到缓存
            userModulePcConcurrentListMap = merge(userModulePcConcurrentListMap, userModulePcConcurrentListMapFromCache);
        }
        keys = userModulePcConcurrentListMap.keySet();
        for (String key : keys) {
            Map info = (Map) userModulePcConcurrentListMap.get(key);
            if (info != null) {
                Set<String> userKeys = info.keySet();
                for (String userKey : userKeys) {
                    if (userKey.endsWith("_accessTime")) {
                        long lastAccessTime = (long) info.get(userKey);
                        if (new Date().getTime() - lastAccessTime > 1000 * 60 * 5) {
                            info.remove(userKey);
                        }
                    }
                }
                userModulePcConcurrentListMap.put(key, info);
            }
            // Unlike the app branch, the PC map is written inside the loop, once for each module,
            // and not at all when the map has no modules.
            this.baseCache.set("license", "LICENSE_PC_CONCURRENT_USER_MAP", this.userModulePcConcurrentListMap);
        }

    }


    public static Map<String, Long> moduleRegisterInfoLastUpdateTime = new ConcurrentHashMap<String, Long>();

    /**
     * 获取模块已使用的用户数（并发或注册）
     */
    public int ckModuleUsedHrmnum(String moduleFlag, boolean concurrent, boolean isApp) {
        if (StringUtils.isBlank(moduleFlag)) {
            return 0;
        }
        if (concurrent) {
            Map info = isApp ? userModuleAppConcurrentListMap.get(moduleFlag)
                    : userModulePcConcurrentListMap.get(moduleFlag);
            return info == null ? 0 : info.size();
        } else {
            Map<String, Integer> data = lnCache.moduleUsedHrmnum(moduleFlag);
            if (data == null || data.isEmpty()) {
                return 0;
            }
            if (data == null || data.isEmpty()) {
                return 0;
            }
            Integer num = isApp ? data.get("appHrmNum") : data.get("hrmNum");
            return num == null ? 0 : num;

        }
    }

    //获取平台端部署的所有服务名称
    public List<String> getInstallServiceName(){


        // Within 60000 ms of the last successful fetch, the stored list is returned as is, even if
        // the service had returned null.
        if(new Date().getTime()-getServiceNameTime<=1000*60){
            return serviceNames;
        }
        try {
            serviceNames = license.getInstallServiceName();
            // The timestamp is set only on success, so after a failure the next call retries at
            // once.
            getServiceNameTime = new Date().getTime();
            return serviceNames;
        }catch (Exception e){
            logger.error("##### rpc getInstallServiceName error...",e);
        }
        // A failed fetch returns a new empty list and keeps the older serviceNames for later
        // calls.
        return Lists.newArrayList();
    }
}
