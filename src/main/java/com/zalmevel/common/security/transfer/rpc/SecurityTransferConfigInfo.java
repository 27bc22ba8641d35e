/*
 * Keeps a static per-tenant cache of transfer settings, each stored as a JSON string in a
 * concurrent map. A null tenant key is resolved from the RPC context, and an empty one becomes
 * "all_teams". Each getter parses a fresh JSONObject from the stored string, so changes only take
 * effect through the setters, which read, modify and write back the whole string. The isEnable,
 * crypto and URL-list lookups fall back to the "all_teams" entry when the tenant has none, and
 * return null when the value is absent, so callers choose their own defaults.
 */
package com.zalmevel.common.security.transfer.rpc;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityTransferConfigInfo {
    /**
     * Values are JSON text, not JSONObjects; readers must parse them.
     */
    private static Map securityTransferConfigInfoMap = new ConcurrentHashMap();
    private static final Logger logger = LoggerFactory.getLogger(SecurityTransferConfigInfo.class);
    private static final int transferRefreshDeta = 300000;

    /**
     * Example: null with no tenant in context gives "all_teams"; "t1" is returned as is.
     */
    public static String getOrDefaultTenantKey(String tenantKey) {
        if (tenantKey == null) {
            tenantKey = TenantRpcContext.getTenantKey();
        }

        return StringUtils.defaultIfEmpty(tenantKey, "all_teams");
    }

    public static Boolean isEnableTransfer(String tenantKey) {
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        // The check uses the raw argument; a null key is resolved inside the lookup, and the
        // "all_teams" entry is then tried if nothing is found.
        if (securityConfig == null && !"all_teams".equalsIgnoreCase(tenantKey)) {
            securityConfig = getSecurityTransferConfigInfoByTenantKey("all_teams");
        }

        if (securityConfig == null) {
            return null;
        } else if (!securityConfig.containsKey("isEnable")) {
            return null;
        } else {
            // Only a stored value of 1 counts as enabled.
            boolean isEnable = securityConfig.getIntValue("isEnable") == 1;
            if (isRefershTransfer(tenantKey)) {
                return isEnable;
            } else {
                Long transferLastUpdateTime = securityConfig.getLong("transferLastUpdateTime");
                long now = (new Date()).getTime();
                return isEnable;
            }
        }
    }

    public static Boolean isSMTransfer(String tenantKey) {
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        if (securityConfig == null && !"all_teams".equalsIgnoreCase(tenantKey)) {
            securityConfig = getSecurityTransferConfigInfoByTenantKey("all_teams");
        }

        if (securityConfig == null) {
            return null;
        } else if (!securityConfig.containsKey("crypto")) {
            return null;
        } else {
            // The value is inverted: a stored 0 (or any value other than 1) gives true, meaning SM
            // transfer, and 1 gives false, meaning AES in WeaverCrypto.
            boolean crypto = securityConfig.getIntValue("crypto") != 1;
            if (isRefershTransfer(tenantKey)) {
                return crypto;
            } else {
                Long transferLastUpdateTime = securityConfig.getLong("transferLastUpdateTime");
                long now = (new Date()).getTime();
                return crypto;
            }
        }
    }

    /**
     * Returns null when the map is empty or the tenant has no entry; otherwise a newly parsed
     * object on every call.
     */
    public static JSONObject getSecurityTransferConfigInfoByTenantKey(String tenantKey) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        if (securityTransferConfigInfoMap.isEmpty()) {
            return null;
        } else {
            Object jsonStr = securityTransferConfigInfoMap.get(tenantKey);
            if (jsonStr == null) {
                return null;
            } else {
                return JSON.parseJsonStringToJsonObject((String) jsonStr);
            }
        }
    }

    public static JSONArray getUnEncryptUrlList(String tenantKey) {
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        if (securityConfig == null) {
            if (!"all_teams".equalsIgnoreCase(tenantKey)) {
                securityConfig = getSecurityTransferConfigInfoByTenantKey("all_teams");
            }

            if (securityConfig == null) {
                return null;
            }
        }

        if (!securityConfig.containsKey("transferJsonArray")) {
            return null;
        } else {
            // Parses the stored text as it was received, whereas setUnEncryptUrlList returns an
            // array parsed from lowercased text.
            JSONArray unEncryptUrlList = JSON.parseJsonStringToJsonArry(securityConfig.getString("transferJsonArray"));
            if (isRefershTransfer(tenantKey)) {
                return unEncryptUrlList;
            } else {
                Long transferLastUpdateTime = securityConfig.getLong("transferLastUpdateTime");
                long now = (new Date()).getTime();
                return unEncryptUrlList;
            }
        }
    }

    /**
     * Overwrites only isEnable and crypto, keeping the URL list and refresh fields already stored
     * for the tenant.
     */
    public static void setSecurityTransferConfigInfoMap(String tenantKey, int isEnable, int crypto) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }

        securityConfig.put("isEnable", isEnable);
        securityConfig.put("crypto", crypto);
        securityTransferConfigInfoMap.put(tenantKey, securityConfig.toString());
    }

    /**
     * Empty input removes the list and returns null. Otherwise it stores the original text but
     * returns an array parsed from its lowercase form.
     */
    public static JSONArray setUnEncryptUrlList(String tenantKey, String transferJsonArray) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }

        if (StringUtils.isEmpty(transferJsonArray)) {
            securityConfig.remove("transferJsonArray");
            securityTransferConfigInfoMap.put(tenantKey, securityConfig.toString());
            return null;
        } else {
            JSONArray headers = JSON.parseJsonStringToJsonArry(transferJsonArray.toLowerCase(Locale.US));
            securityConfig.put("transferJsonArray", transferJsonArray);
            securityTransferConfigInfoMap.put(tenantKey, securityConfig.toString());
            return headers;
        }
    }

    /**
     * False when the tenant has no entry or no flag; unlike the other getters, it does not fall
     * back to "all_teams".
     */
    public static boolean isRefershTransfer(String tenantKey) {
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        if (securityConfig == null) {
            return false;
        } else {
            return !securityConfig.containsKey("isRefershTransfer") ? false : securityConfig.getBooleanValue("isRefershTransfer");
        }
    }

    /**
     * Also stamps transferLastUpdateTime with the current epoch milliseconds on every call.
     */
    public static void setIsRefershTransfer(String tenantKey, boolean isRefershTransfer) {
        tenantKey = getOrDefaultTenantKey(tenantKey);
        JSONObject securityConfig = getSecurityTransferConfigInfoByTenantKey(tenantKey);
        if (securityConfig == null) {
            securityConfig = new JSONObject();
        }

        securityConfig.put("isRefershTransfer", isRefershTransfer);
        securityConfig.put("transferLastUpdateTime", (new Date()).getTime());
        securityTransferConfigInfoMap.put(tenantKey, securityConfig.toString());
    }
}
