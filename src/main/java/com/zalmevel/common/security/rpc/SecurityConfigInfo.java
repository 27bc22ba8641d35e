/*
 * Holds per-tenant security settings as JSON objects in one static map keyed by tenant key, with
 * "all_teams" as the shared default tenant. Setters resolve the tenant key, fetch that tenant's
 * own object or create a new one, and write a single field through storeConfigValue, which adds
 * the object to the map only if the tenant has no entry yet. Getters read the tenant's object and,
 * depending on the field, fall back to the all_teams entry or merge with it. A client-address rule
 * map and its refresh flag sit in separate static fields that are shared by all tenants.
 */
package com.zalmevel.common.security.rpc;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityConfigInfo {
    /**
     * Maps each tenant key to that tenant's config object. ConcurrentHashMap allows concurrent
     * access but throws on a null key, so every lookup resolves the key through
     * getOrDefaultTenantKey first.
     */
    private static Map<String, JSONObject> securityConfigInfoMap = new ConcurrentHashMap<String, JSONObject>();

    private static final Logger logger = LoggerFactory.getLogger(SecurityConfigInfo.class);
    //HTTP Header信息刷新间隔，单位毫秒
    private static final int headersRefreshDeta = 1000 * 60;

    /**
     * Returns the live map itself, so any change a caller makes affects every lookup in this
     * class.
     */
    public static Map<String, JSONObject> getSecurityConfigInfoMap() {
        return securityConfigInfoMap;
    }

    /**
     * Chooses the tenant to use. A null argument is replaced by the current RPC context's tenant,
     * and a null or empty result becomes "all_teams". For example, null with context tenant "t1"
     * gives "t1", while "" gives "all_teams" without consulting the context.
     */
    public static String getOrDefaultTenantKey(String tenantKey) {
        //未指定租户时取当前上下文的租户
        if (tenantKey == null) {
            tenantKey = TenantRpcContext.getCurrentTenantKey();
        }
        return StringUtils.defaultIfEmpty(tenantKey, "all_teams");
    }

    /**
     * 根据租户标识获得配置的JSON信息
     *
     * @param tenantKey
     * @param returnDefault 是否返回默认（如果指定租户没有配置）
     * @return JSONObject
     */
    public static JSONObject getSecurityConfigInfoByTenantKey(String tenantKey, boolean returnDefault) {
        // Resolving the key first means a null key never reaches ConcurrentHashMap.get.
        tenantKey = getOrDefaultTenantKey(tenantKey);
        // An empty map means nothing has been loaded for any tenant, so the all_teams fallback is
        // not tried either.
        if (securityConfigInfoMap.isEmpty()) {
            return null;
        }
        JSONObject securityConfig = securityConfigInfoMap.get(tenantKey);
        // With returnDefault, a tenant that has no entry gets the all_teams object itself. For
        // example, if "t1" is missing, the caller receives the same instance stored under
        // all_teams, so a write to it changes the default for every tenant.
        if (securityConfig == null && returnDefault) {
            if (!"all_teams".equalsIgnoreCase(tenantKey)) {
                securityConfig = securityConfigInfoMap.get("all_teams");
            }
        }
        if (securityConfig == null) {
            return null;
        }
        return securityConfig;
    }

    /**
     * 根据租户标识获得配置HTTP header信息
     * key:value
     * "x-frame-options": "SAMEORIGIN"
     *
     * @param tenantKey
     */
    public static JSONArray getHeadersJsonArray(String tenantKey) {
        //从缓存里获取，如果不存在，将all_teams的配置取出
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, true);
        //如果自身不存在配置，且返回了all_teams的配置，那么将后续的判断和返回都有all_teams来处理
        //如果all_teams也没有配置，那么all_teams可能还没加载
        if (securityConfig == null) {
                // tenantKey is still the caller's unresolved value here, so a null argument also
                // takes this branch.
                if (!"all_teams".equalsIgnoreCase(tenantKey)) {
                    securityConfig = getSecurityConfigInfoByTenantKey("all_teams", true);
                }
                if (securityConfig == null) {
                    return null;
                }
        }
        // A config without the headersJsonArray key gives null, not an empty array.
        if (!securityConfig.containsKey("headersJsonArray")) {
            return null;
        }
        JSONArray headersJsonArray = securityConfig.getJSONArray("headersJsonArray");
        // The refresh flag is read from the resolved tenant's own entry only, even when the
        // headers themselves came from all_teams.
        if (isRefershHeaders(tenantKey)) {
            return headersJsonArray;
        }
        //返回已缓存值
        long lastModifyTenatTime = securityConfig.getLong("headersLastUpdateTime");
        long currentTimeMillis = new Date().getTime();
        // A key that is present but holds no array ends in null.
        if (headersJsonArray != null) {
            return headersJsonArray;
        }
        return null;
    }

    /**
     * 设置HTTP header信息
     *
     * @param tenantKey
     * @param headersJsonArray JSONArray字符串
     * @return JSONArray
     */
    public static JSONArray setHeadersJsonArray(String tenantKey, String headersJsonArray) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        // returnDefault is false so that a tenant without an entry gets a fresh object, instead of
        // writing into the shared all_teams object.
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        // Null or empty input removes the field. A freshly created object is not put into the map
        // on this path, so the removal only affects an existing entry.
        if (StringUtils.isEmpty(headersJsonArray)) {
            securityConfig.remove("headersJsonArray");
            return null;
        } else {
            // The caller receives the parsed array, while storeConfigValue stores the original
            // string. If parsing throws, the stored entry is left unchanged.
            JSONArray headers = JSON.parseJsonStringToJsonArry(headersJsonArray);
            storeConfigValue(tenantKey, securityConfig, "headersJsonArray", headersJsonArray);
            return headers;
        }
    }

    /**
     * 判断是否需要重新获取HTTP Header信息
     *
     * @param tenantKey
     * @return
     */
    public static boolean isRefershHeaders(String tenantKey) {
        // Uses no all_teams fallback. A missing entry and a missing flag both give false.
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            return false;
        }
        if (!securityConfig.containsKey("isRefershHeaders")) {
            return false;
        }
        return securityConfig.getBooleanValue("isRefershHeaders");
    }

    public static void setIsRefershHeaders(String tenantKey, boolean isRefershHeaders) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        // The first write puts a newly created object into the map, so the timestamp written next
        // lands on the mapped object. The timestamp is in epoch milliseconds from the time of this
        // call.
        storeConfigValue(tenantKey, securityConfig, "isRefershHeaders", isRefershHeaders);
        storeConfigValue(tenantKey, securityConfig, "headersLastUpdateTime", new Date().getTime());
    }

    /**
     * 判断是否需要重新获取安全配置信息
     *
     * @param tenantKey
     * @return
     */
    public static boolean isRefershSecurityConfig(String tenantKey) {
        // Same rule as isRefershHeaders, applied to the isRefershSecurityConfig flag.
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            return false;
        }
        if (!securityConfig.containsKey("isRefershSecurityConfig")) {
            return false;
        }
        return securityConfig.getBooleanValue("isRefershSecurityConfig");
    }

    public static void setIsRefershSecurityConfig(String tenantKey, boolean isRefershSecurityConfig) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        storeConfigValue(tenantKey, securityConfig, "isRefershSecurityConfig", isRefershSecurityConfig);
        // This timestamp lives in the tenant's JSON object and is separate from the static field
        // with the same name further down.
        storeConfigValue(tenantKey, securityConfig, "securityConfigLastUpdateTime", new Date().getTime());
    }

    public static JSONArray getSecurityConfigJsonArray(String tenantKey) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        // Falls back to all_teams only when the tenant has no entry at all, not when its entry
        // merely lacks the array.
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, true);
        if (securityConfig == null || !securityConfig.containsKey("securityConfigJsonArray")) {
            return null;
        }
        JSONArray securityConfigJsonArray = securityConfig.getJSONArray("securityConfigJsonArray");
        // An empty array is reported as null, so callers cannot tell an empty list from one that
        // was never set.
        if (securityConfigJsonArray == null || securityConfigJsonArray.isEmpty()) {
            return null;
        }
        if (isRefershSecurityConfig(tenantKey)) {
            return securityConfigJsonArray;
        }
        //返回已缓存值
        if (securityConfigJsonArray != null) {
            return securityConfigJsonArray;
        }
        return null;
    }

    /**
     * 设置安全敏感词配置
     *
     * @param tenantKey
     * @param securityConfigJsonArrayStr JSONArray字符串
     * @return JSONArray
     */
    public static JSONArray setSecurityConfigJsonArray(String tenantKey, String securityConfigJsonArrayStr) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        // Null or empty input clears the field on an existing entry instead of storing an empty
        // array.
        if (StringUtils.isEmpty(securityConfigJsonArrayStr)) {
            securityConfig.remove("securityConfigJsonArray");
            return null;
        } else {
            // Unlike setHeadersJsonArray, the parsed array is what gets stored, and the same array
            // is returned.
            JSONArray securityConfigJsonArray = JSON.parseJsonStringToJsonArry(securityConfigJsonArrayStr);
            storeConfigValue(tenantKey, securityConfig, "securityConfigJsonArray", securityConfigJsonArray);
            return securityConfigJsonArray;
        }
    }

    /**
     * 设置安全敏感词白名单配置
     *
     * @param tenantKey
     * @param securityCheckWhiteListStr
     */
    public static void setSecurityCheckWhiteList(String tenantKey, String securityCheckWhiteListStr) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        // Only null clears the whitelist. An empty string still goes to the parser, whereas the
        // other setters treat an empty string as a clear.
        if (securityCheckWhiteListStr == null) {
            securityConfig.remove("securityCheckWhiteList");
            return;
        } else {
            storeConfigValue(tenantKey, securityConfig, "securityCheckWhiteList", JSON.parseJsonStringToJsonObject(securityCheckWhiteListStr));
        }
    }

    /**
     * 获得安全敏感词白名单配置
     *
     * @param tenantKey
     */
    public static JSONObject getSecurityCheckWhiteList(String tenantKey) {
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, true);
        // A missing or empty whitelist sends the lookup straight to the all_teams entry, so a
        // tenant whose entry lacks a whitelist inherits the shared one. For example, if "t1" has
        // an entry without the key, all_teams is loaded and its whitelist is returned when it is
        // non-empty.
        if (securityConfig == null || !securityConfig.containsKey("securityCheckWhiteList")) {
            securityConfig =getSecurityConfigInfoByTenantKey("all_teams", false);
            if (securityConfig == null) {
                return null;
            }
        }
        else{
            JSONObject securityCheckWhiteList = securityConfig.getJSONObject("securityCheckWhiteList");
            if (securityCheckWhiteList == null || securityCheckWhiteList.isEmpty()) {
                securityConfig = getSecurityConfigInfoByTenantKey("all_teams", false);
                if (securityConfig == null) {
                    return null;
                }
            }
        }
        JSONObject securityCheckWhiteList = securityConfig.getJSONObject("securityCheckWhiteList");
        if (securityCheckWhiteList == null) {
            return null;
        }
        // An empty whitelist is treated like a missing one and returned as null.
        return securityCheckWhiteList.isEmpty() ? null : securityCheckWhiteList;
    }


    /**
     * 设置安全连接访问控制名单配置
     *
     * @param tenantKey
     * @param securityBlackIpListStr
     */
    public static void setSecurityBlackIpList(String tenantKey, String securityBlackIpListStr) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        // Null or empty input clears the field. Otherwise the string is parsed into an array
        // before it is stored.
        if (StringUtils.isEmpty(securityBlackIpListStr)) {
            securityConfig.remove("securityBlackIpList");
        } else {
            storeConfigValue(tenantKey, securityConfig, "securityBlackIpList", JSON.parseJsonStringToJsonArry(securityBlackIpListStr));
        }

    }

    /**
     * 设置安全跳转地址访问控制名单配置
     *
     * @param tenantKey
     * @param securityWhiteDomainListStr
     */
    public static void setSecurityWhiteDomainList(String tenantKey, String securityWhiteDomainListStr) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }
        if (StringUtils.isEmpty(securityWhiteDomainListStr)) {
            securityConfig.remove("securityWhiteDomainList");
        } else {
            storeConfigValue(tenantKey, securityConfig, "securityWhiteDomainList", JSON.parseJsonStringToJsonArry(securityWhiteDomainListStr));
        }
    }

    /**
     * 获得安全连接访问控制名单配置
     *
     * @param tenantKey
     */
    public static JSONArray getSecurityBlackIp(String tenantKey) {
        try {
            tenantKey = getOrDefaultTenantKey(tenantKey);
            // The result is a union: the tenant's list in order, then any all_teams entries not
            // already present. For example, tenant [a,b] and all_teams [b,c] give [a,b,c].
            JSONArray blackIpList = new JSONArray();
            JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
            if (securityConfig != null) {
                if(securityConfig.containsKey("securityBlackIpList")){
                    JSONArray securityBlackIpList = securityConfig.getJSONArray("securityBlackIpList");
                    merge(blackIpList, securityBlackIpList);
                }
            }
            // all_teams is merged even when the tenant is all_teams itself; merge skips the
            // repeats, so the list stays the same.
            securityConfig = getSecurityConfigInfoByTenantKey("all_teams", false);
            if (securityConfig != null) {
                if(securityConfig.containsKey("securityBlackIpList")){
                    JSONArray securityBlackIpList = securityConfig.getJSONArray("securityBlackIpList");
                    merge(blackIpList, securityBlackIpList);
                }
            }
            // An empty array here means neither entry holds a list.
            return blackIpList;
        } catch (Exception e) {
            logger.error("securityBlackIpList获取失败。", e.getMessage());
        }
        // Reached only after an exception, so null signals a failure while an empty array signals
        // no configured lists.
        return null;
    }

    /**
     * 获得安全跳转地址访问控制名单配置
     *
     * @param tenantKey
     */
    public static JSONArray getSecurityWhiteDomain(String tenantKey) {
        try {
            tenantKey = getOrDefaultTenantKey(tenantKey);
            JSONObject securityConfig = getSecurityConfigInfoByTenantKey(tenantKey, false);
            // Same union rule as getSecurityBlackIp, applied to securityWhiteDomainList: the
            // tenant's domains first, then any new ones from all_teams.
            JSONArray whiteDomainListTotal = new JSONArray();
            if (securityConfig != null) {

                if (securityConfig.containsKey("securityWhiteDomainList")) {
                    JSONArray whiteDomainList = securityConfig.getJSONArray("securityWhiteDomainList");
                    merge(whiteDomainListTotal, whiteDomainList);
                }
            }
            securityConfig = getSecurityConfigInfoByTenantKey("all_teams", false);
            if (securityConfig != null) {
                if (securityConfig.containsKey("securityWhiteDomainList")) {
                    JSONArray whiteDomainList = securityConfig.getJSONArray("securityWhiteDomainList");
                    merge(whiteDomainListTotal, whiteDomainList);
                }
            }
            return whiteDomainListTotal;
        } catch (Exception e) {
            logger.error("securityBlackIpList获取失败。", e.getMessage());
        }
        return null;
    }

    /**
     * Writes the key into the caller's object, then adds that object to the map only if the tenant
     * has no entry. If a different object is already mapped, for example one created by another
     * thread in between, the value is also written there so it is not lost. When the caller's
     * object is the mapped one, putIfAbsent returns it and the second put is skipped.
     */
    private static void storeConfigValue(String tenantKey, JSONObject securityConfig, String key, Object value) {
        securityConfig.put(key, value);
        JSONObject stored = securityConfigInfoMap.putIfAbsent(tenantKey, securityConfig);
        if (stored != null && stored != securityConfig) {
            stored.put(key, value);
        }
    }

    /**
     * Appends each element of jsonArray not already in the total, keeping order, and returns the
     * same total object. Repeats inside jsonArray are dropped as well: total [a] with input
     * [b,b,a] becomes [a,b]. Null or empty input leaves the total untouched.
     */
    private static JSONArray merge(JSONArray totalJSONArray, JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return totalJSONArray;
        }
        int size = jsonArray.size();
        for (int i = 0; i < size; i++) {
            Object o = jsonArray.get(i);
            if (totalJSONArray.contains(o)) {
                continue;
            }
            totalJSONArray.add(o);
        }
        return totalJSONArray;
    }

    /**
     * One flag for the whole process, unlike the per-tenant flags kept in the JSON objects.
     */
    private static boolean isRefershSecurityClientAddrConfig = false;
    private static long securityConfigLastUpdateTime = 0L;

    /**
     * 安全跳转规则是否需要刷新
     *
     * @return
     */
    public static boolean isRefershSecurityClientAddrConfig() {
        return isRefershSecurityClientAddrConfig;
    }

    /**
     * 安全跳转规则刷新标识设置
     *
     * @param isRefershSecurityClientAddrConfig
     */
    public static void setIsRefershSecurityClientAddrConfig(boolean isRefershSecurityClientAddrConfig) {
        SecurityConfigInfo.isRefershSecurityClientAddrConfig = isRefershSecurityClientAddrConfig;
        securityConfigLastUpdateTime = new Date().getTime();
    }

    /**
     * 安全跳转规则配置
     */
    private static Map<String, Object> securityClientAddrConfig;

    /**
     * Returns the map last given to the setter, or null if the setter has never been called.
     */
    public static Map<String, Object> getSecurityClientAddrConfig() {
        return securityClientAddrConfig;
    }

    /**
     * Replaces the reference with the caller's map as is; nothing is copied.
     */
    public static void setSecurityClientAddrConfig(Map<String, Object> securityClientAddrConfigInfo) {
        securityClientAddrConfig = securityClientAddrConfigInfo;
    }

    //安全配置刷新间隔，单位毫秒
    private static final int securityConfigRefreshDeta = 1000 * 60;

}
