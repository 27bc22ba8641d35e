/*
 * Fetches security settings from remote RPC services and keeps them in static caches, mostly
 * through SecurityConfigInfo. Each remote call sends a params map holding the service name, a
 * value from rpcUtil.getRpcRnd wrapped in SecurityKey, and the name again under "__RPC_NAME__".
 * The reply is a JSON string that is used only when its "result" field is true. Refresh methods
 * write the caches and set a per-tenant or global refreshing flag that a finally block clears.
 * Lookup methods only read the caches. The server IP list sits in a static field with a
 * five-second reuse window, and event logs go out through an MQ producer instead of RPC.
 */
package com.zalmevel.common.security.rpc;

import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.mq.SecurityMQProducer;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.license.License;
import com.zalmevel.securityframework.AppSecurityConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 鉴权sdk安全配置rpc调用
 */

@Service
public class SecurityRpc {
    private static final Logger logger = LoggerFactory.getLogger(SecurityRpc.class);

    /**
     * Guards only the check-and-set of the client-address refresh flag; the remote call and JSON
     * parsing run outside it.
     */
    private static final Object CLIENT_ADDR_REFRESH_LOCK = new Object();

    /**
     * Remote proxy used only for the server IP list call.
     */
    @RpcReference
    private License license;

    @RpcReference
    private AppSecurityConfig appSecurityConfig;

    @Autowired
    private RpcUtil rpcUtil;

    /**
     * Used as serviceName and "__RPC_NAME__" in every request, and as the key passed to
     * rpcUtil.getRpcRnd.
     */
    @Value("${spring.application.name}")
    private String rpcName;

    @Autowired
    private SecurityMQProducer securityMQProducer;

    // 客户端地址配置更新
    public void getSecurityClientAddrConfig() {
        // 获取本地rnd
        try {
            // A fresh params map is built for each call, so concurrent refreshes never share
            // request state.
            Map params = new HashMap<>();
            params.put("serviceName", rpcName);
            SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
            params.put("__RPC_RND__", rpcRnd.getValue());
            params.put("__RPC_NAME__", rpcName);
            // Client address config is always requested for the "all_teams" tenant, never per
            // tenant.
            params.put("tenantKey", "all_teams");

            String jsonStr = null;
            // A thrown error is logged and leaves jsonStr null, so the null check below handles
            // both a failed call and a null reply.
            try {
                jsonStr = appSecurityConfig.getSecurityClientAddrConfig(params);
            } catch (Exception e) {
                logger.error("getSecurityClientAddrConfig failed.", e);
            }
            if (jsonStr == null) {
                logger.error("get client addr config info failed! reponse is null!");
                return;
            }

            // On a false "result" only "msg" is logged, and the previously stored client address
            // config stays in place.
            JSONObject jsonObject = JSON.parseJsonStringToJsonObject(jsonStr);
            if (!jsonObject.getBooleanValue("result")) {
                logger.error("get client addr config info failed! reason:" + jsonObject.getString("msg"));
                return;
            }
            // If another thread is already refreshing, this call keeps the current config and
            // leaves it to that refresh, so only one refresh runs at a time.
            // The flag is set only after a good response, and the finally block always clears
            // it, even on the empty-config return below.
            synchronized (CLIENT_ADDR_REFRESH_LOCK) {
                if (SecurityConfigInfo.isRefershSecurityClientAddrConfig()) {
                    return;
                }
                SecurityConfigInfo.setIsRefershSecurityClientAddrConfig(true);
            }

            try {
                String securityClientAddrConfigStr = jsonObject.getString("securityClientAddrConfig");
                // The config arrives as a JSON string nested inside the reply, so it is parsed a
                // second time.
                JSONObject securityClientAddrConfig = JSON.parseJsonStringToJsonObject(securityClientAddrConfigStr);
                // A missing or empty config leaves the previously stored map unchanged.
                if (securityClientAddrConfig == null || securityClientAddrConfig.isEmpty()) {
                    logger.error("get client addr config info failed! client addr config info is empty!");
                    return;
                }
                // The map is filled completely before the single set call, so the stored map is
                // swapped in one step. ConcurrentHashMap rejects null values, so a key whose value
                // is null throws here; the finally still clears the flag, and the outer catch logs
                // the error.
                Map<String, Object> securityClientAddrConfigMap = new ConcurrentHashMap<>();
                Set<String> jsonKeys = securityClientAddrConfig.keySet();
                for (String key : jsonKeys) {
                    securityClientAddrConfigMap.put(key, securityClientAddrConfig.get(key));
                }
                SecurityConfigInfo.setSecurityClientAddrConfig(securityClientAddrConfigMap);
            } finally {
                SecurityConfigInfo.setIsRefershSecurityClientAddrConfig(false);
            }

        } catch (Exception e) {
            logger.error("getSecurityClientAddrConfig rpc 调用失败。", e);
        }
    }

// 服务器IP地址缓存
    private static JSONObject serverIpList;
    /**
     * Epoch millis of the last saveServerIp call that returned without throwing. Like
     * serverIpList, it is static and shared by every instance.
     */
    private static long lastUpdateServerIp = 0;

    /**
     * 更新服务器IP地址
     * @param isSave 为false时5秒内优先返回缓存
     * @return 服务器IP地址列表
     */
    public JSONObject getServerIpList(boolean isSave) {
        try {
            if (isSave == false) {
                // The cache is reused only if it is non-empty and newer than 5000 ms. Example: if
                // it was updated at 10,000 ms, a call at 13,000 (age 3,000) returns the cache, and
                // a call at 16,000 (age 6,000) goes remote.
                if (SecurityRpc.serverIpList != null && !SecurityRpc.serverIpList.isEmpty()) {
                    // 距上次更新不足5秒时直接返回缓存
                    if (new Date().getTime() - lastUpdateServerIp < (5 * 1000)) {
                        return SecurityRpc.serverIpList;
                    }
                }
            }

            // 获取本地rnd
            Map params = new HashMap<>();
            params.put("serviceName", rpcName);
            SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
            params.put("__RPC_RND__", rpcRnd.getValue());
            params.put("__RPC_NAME__", rpcName);
            // The caller's isSave flag is also sent to the remote side.
            params.put("isSave", isSave);

            String jsonStr = null;
            try {
                WeaverSentinelContext.setDowngradeType(false);
                jsonStr = this.license.saveServerIp(params);
                // The timestamp moves only when the call does not throw, even if the reply later
                // turns out null or unsuccessful.
                lastUpdateServerIp = new Date().getTime();
            }
            catch (Exception e) {
                logger.error(e.getMessage(), e);
            }

            // A null reply returns null to the caller and leaves the cached list unchanged.
            if (jsonStr == null) {
                logger.error("get server ip list failed! reponse is null!");
                return null;
            }

            JSONObject jsonObject = JSON.parseJsonStringToJsonObject(jsonStr);
            if (!jsonObject.getBooleanValue("result")) {
                logger.error("get server ip list failed! reason:" + jsonObject.getString("msg"));
                return null;
            }

            // The reply must contain a "serverIpList" key, whose value is itself a JSON string
            // parsed below.
            if (!jsonObject.containsKey("serverIpList")) {
                logger.error("get server ip list failed! reason:" + jsonObject.toString()+", serverIpList is not exists.");
                return null;
            }

            String serverIpInfo = jsonObject.getString("serverIpList");
            JSONObject serverIpJson = JSON.parseJsonStringToJsonObject(serverIpInfo);
            // An empty or unparsable list is returned to the caller but not cached, so the
            // previous list stays in use.
            if (serverIpJson == null || serverIpJson.isEmpty()) {
                logger.error("get server ip list failed! server ip list is empty!");
                return serverIpJson;
            }

            // Only a non-empty list replaces the cache.
            SecurityRpc.serverIpList = serverIpJson;

            return serverIpJson;
        } catch (Exception e) {
            logger.error("getServerIpList rcp 调用失败。", e);
        }

        return null;
    }

    // 获取当前sdk所有接口
    public JSONArray getAllSecurityHeaders(String tenantKey) {
        // Reads the cached headers for the tenant and makes no remote call; the result is null if
        // nothing has been stored.
        JSONArray headersJsonArray = SecurityConfigInfo.getHeadersJsonArray(tenantKey);
        if (headersJsonArray != null) {
            return headersJsonArray;
        }

        return null;
    }

    // 安全检查控制器接口更新
    public void refreshAllSecurityHeaders(String tenantKey) {
        try {

            // The flag is set before any work, and the finally block clears it on early returns
            // and on exceptions alike.
            SecurityConfigInfo.setIsRefershHeaders(tenantKey, true);
            Map params = new HashMap<>();
            params.put("serviceName", rpcName);
            SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
            params.put("__RPC_RND__", rpcRnd.getValue());
            params.put("__RPC_NAME__", rpcName);
            // A null or empty tenantKey is sent as "all_teams", but the result is still stored
            // under the original tenantKey.
            params.put("tenantKey", StringUtils.isEmpty(tenantKey) ? "all_teams" : tenantKey);

            String jsonStr = null;
            try {
                jsonStr = this.appSecurityConfig.getAllSecurityHeader(params);
            } catch (Exception e) {
                logger.error("getAllSecurityHeader failed.", e);
            }

            if (jsonStr == null) {
                logger.error("get security header list failed! reponse is null!");
                return;
            }

            JSONObject jsonObject = JSON.parseJsonStringToJsonObject(jsonStr);
            if (!jsonObject.getBooleanValue("result")) {
                logger.error("get security header list failed! reason:" + jsonObject.getString("msg"));
                return;
            }

            // A reply without "headers" clears the tenant's cached headers instead of keeping the
            // old ones.
            if (jsonObject.containsKey("headers")) {
                SecurityConfigInfo.setHeadersJsonArray(tenantKey, jsonObject.getString("headers"));
            } else {
                SecurityConfigInfo.setHeadersJsonArray(tenantKey, null);
            }
        } catch (Exception e) {
            logger.error("refreshAllSecurityHeaders rpc调用失败。", e);
        } finally {
            SecurityConfigInfo.setIsRefershHeaders(tenantKey, false);
        }
    }

    // 请求安全策略
    public JSONObject getSecurityConfig(String tenantKey, String securityType) {
        // No fallback here: only the tenant's own cached array is searched.
        return getSecurityConfig(tenantKey, securityType, false);
    }

    /**
     * Searches the tenant's cached array for an entry whose "securityName" equals securityType.
     * With returnDefault, "all_teams" is searched as well. Example: if tenant T has no array,
     * "all_teams" is searched instead. If T has an array with no match, "all_teams" is searched
     * afterwards. Only cached data is read.
     */
    public JSONObject getSecurityConfig(String tenantKey, String securityType, boolean returnDefault) {
        try {
            JSONArray securityConfigJsonArray = SecurityConfigInfo.getSecurityConfigJsonArray(tenantKey);
            // Records that the first search already used "all_teams", so the second pass below is
            // skipped rather than repeating the same search.
            boolean searchDefault = false;
            if (returnDefault && securityConfigJsonArray == null) {
                securityConfigJsonArray = SecurityConfigInfo.getSecurityConfigJsonArray("all_teams");
                searchDefault = true;
            }
            if (securityConfigJsonArray == null) {
                return null;
            }
            for (int i = 0; i < securityConfigJsonArray.size(); i++) {
                JSONObject jsonObject = securityConfigJsonArray.getJSONObject(i);
                // A null securityType throws here; the catch logs it and null is returned.
                if (securityType.equals(jsonObject.getString("securityName"))) {
                    return jsonObject;
                }
            }

            if (!searchDefault && returnDefault) {
                securityConfigJsonArray = SecurityConfigInfo.getSecurityConfigJsonArray("all_teams");
                if (securityConfigJsonArray != null) {
                    for (int i = 0; i < securityConfigJsonArray.size(); i++) {
                        JSONObject jsonObject = securityConfigJsonArray.getJSONObject(i);
                        if (securityType.equals(jsonObject.getString("securityName"))) {
                            return jsonObject;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("获取安全规则配置失败。", e);
        }

        return null;
    }

    // 请求安全策略
    public JSONArray getSecurityConfigJsonArray(String tenantKey, String securityType) {
        try {
            JSONArray securityConfigJsonArray = SecurityConfigInfo.getSecurityConfigJsonArray(tenantKey);
            if (securityConfigJsonArray == null) {
                return null;
            }

            // An empty securityType skips the search and returns null.
            if (securityConfigJsonArray != null && StringUtils.isNotEmpty(securityType)) {
                for (int i = 0; i < securityConfigJsonArray.size(); i++) {
                    JSONObject jsonObject = securityConfigJsonArray.getJSONObject(i);
                    if (securityType.equals(jsonObject.getString("securityName"))
                            && jsonObject.containsKey(securityType)) {
                        JSONArray securityList = jsonObject.getJSONArray(securityType);
                        return securityList;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("getSecurityConfigJsonArray 异常。", e);
        }

        return null;
    }

    /**
     * Fetches the tenant's whole security config remotely, replaces the cached config and three
     * related lists, then looks up securityType in the result the same way
     * getSecurityConfigJsonArray does.
     */
    public JSONArray refreshSecurityConfigJsonArray(String tenantKey, String securityType) {
        try {
            JSONArray securityConfigJsonArray = SecurityConfigInfo.getSecurityConfigJsonArray(tenantKey);
            try {
                // While set, this flag marks the tenant's config as being refreshed; the finally
                // below clears it on every exit path, including the early null returns.
                SecurityConfigInfo.setIsRefershSecurityConfig(tenantKey, true);
                Map params = new HashMap<>();
                params.put("serviceName", rpcName);
                SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
                params.put("__RPC_RND__", rpcRnd.getValue());
                params.put("__RPC_NAME__", rpcName);
                params.put("tenantKey", StringUtils.isEmpty(tenantKey) ? "all_teams" : tenantKey);

                String jsonStr = null;
                try {
                    // Unlike the other refresh methods, a thrown error returns null at once.
                    jsonStr = this.appSecurityConfig.getSecurityConfig(params);
                } catch (Exception e) {
                    logger.error("get security config list failed!", e);
                    return null;
                }

                if (jsonStr == null) {
                    logger.error("get security config list failed! reponse is null!");
                    return null;
                }

                JSONObject jsonObject = JSON.parseJsonStringToJsonObject(jsonStr);
                if (!jsonObject.getBooleanValue("result")) {
                    logger.error("get security config list failed! reason:" + jsonObject.getString("msg"));
                    return null;
                }

                if (jsonObject.containsKey("securityConfig")) {
                    // The setter stores the parsed array under tenantKey and returns it, and that
                    // returned array is used for the lookup after the finally.
                    securityConfigJsonArray = SecurityConfigInfo.setSecurityConfigJsonArray(tenantKey, jsonObject.getString("securityConfig"));
                    if (securityConfigJsonArray != null && !securityConfigJsonArray.isEmpty()) {
                        SecurityConfigInfo.setSecurityConfigJsonArray(tenantKey, securityConfigJsonArray.toString());
                    }
                } else {
                    SecurityConfigInfo.setSecurityConfigJsonArray(tenantKey, null);
                }

                // Each of the three lists below is taken from the same reply; a missing key clears
                // that tenant's entry rather than keeping the old one.
                if (jsonObject.containsKey("securityCheckWhiteList")) {
                    SecurityConfigInfo.setSecurityCheckWhiteList(tenantKey, jsonObject.getString("securityCheckWhiteList"));
                } else {
                    SecurityConfigInfo.setSecurityCheckWhiteList(tenantKey, null);
                }

                if (jsonObject.containsKey("securityBlackIpList")) {
                    SecurityConfigInfo.setSecurityBlackIpList(tenantKey, jsonObject.getString("securityBlackIpList"));
                } else {
                    SecurityConfigInfo.setSecurityBlackIpList(tenantKey, null);
                }

                if (jsonObject.containsKey("securityWhiteDomainList")) {
                    SecurityConfigInfo.setSecurityWhiteDomainList(tenantKey, jsonObject.getString("securityWhiteDomainList"));
                } else {
                    SecurityConfigInfo.setSecurityWhiteDomainList(tenantKey, null);
                }

            } finally {
                SecurityConfigInfo.setIsRefershSecurityConfig(tenantKey, false);
            }

            // The lookup runs after the flag is cleared and uses the array kept from this refresh.
            if (securityConfigJsonArray != null && StringUtils.isNotEmpty(securityType)) {
                for (int i = 0; i < securityConfigJsonArray.size(); i++) {
                    JSONObject jsonObject = securityConfigJsonArray.getJSONObject(i);
                    if (securityType.equals(jsonObject.getString("securityName"))
                            && jsonObject.containsKey(securityType)) {
                        JSONArray securityList = jsonObject.getJSONArray(securityType);
                        return securityList;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("refreshSecurityConfigJsonArray rpc 调用失败。", e);
        }

        return  null;
    }

    // 鉴权事件日志信息
    public AsyncSendResultBean logSecurityEventInfo(Map eventInfo) {
        // Stays null if building the message or sending it throws.
        AsyncSendResultBean result = null;
        try {
            // The caller's map is changed in place, and these three keys overwrite any values it
            // already held.
            eventInfo.put("serviceName", rpcName);
            SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
            eventInfo.put("__RPC_RND__", rpcRnd.getValue());
            eventInfo.put("__RPC_NAME__", rpcName);
            // The event is sent through the MQ producer, and its send result is returned as is.
            result = securityMQProducer.saveEventInfo(eventInfo);
        } catch (Exception e) {
            logger.error("logSecurityEventInfo rpc调用失败", e);
        }

        return result;
    }

    /**
     * Matches clientAddr against the values of the cached map, not its keys. A missing, empty or
     * non-matching cache triggers getServerIpList(false), which still honors the five-second
     * window. For example, an unknown address checked 2 seconds after an update gets no remote
     * call and returns false.
     */
    public boolean isInServerIpList(String clientAddr) {
        if (SecurityRpc.serverIpList == null || SecurityRpc.serverIpList.isEmpty() || !SecurityRpc.serverIpList.containsValue(clientAddr)) {
            getServerIpList(false);
        }

        // The static field is read again because getServerIpList may have replaced it. A failed
        // refresh leaves the old list, so the check falls back to that list.
        if ( (SecurityRpc.serverIpList != null && !SecurityRpc.serverIpList.isEmpty() && SecurityRpc.serverIpList.containsValue(clientAddr))) {
            return true;
        } else {
            return false;
        }
    }
}
