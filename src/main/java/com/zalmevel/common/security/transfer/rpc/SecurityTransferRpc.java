/*
 * Gives callers per-tenant transfer settings with defaults applied, and loads those settings from
 * the remote Crypto service into SecurityTransferConfigInfo. getSecurityTransferConfig marks the
 * tenant as refreshing, then sends the service name, a random value from RpcUtil and the tenant
 * key to the remote call. On a successful reply it stores isEnable, crypto and the unencrypted-URL
 * list, and it clears the refreshing mark in a finally block. Failures are logged rather than
 * thrown, so cached settings from an earlier load stay in place.
 */
package com.zalmevel.common.security.transfer.rpc;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONArray;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.common.security.rpc.RpcUtil;
import com.zalmevel.common.security.util.SecurityKey;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.securityframework.Crypto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SecurityTransferRpc {
    private static final Logger logger = LoggerFactory.getLogger(SecurityTransferRpc.class);

    @RpcReference
    private Crypto crypto;

    @Autowired
    private RpcUtil rpcUtil;

    @Value("${spring.application.name}")
    private String rpcName;

    public boolean isEnableTransfer(String tenantKey) {
        Boolean isEnable = SecurityTransferConfigInfo.isEnableTransfer(tenantKey);
        // Missing config means transfer is disabled.
        boolean enable = isEnable == null ? false : isEnable.booleanValue();
        return enable;
    }

    public boolean isSMTransfer(String tenantKey) {
        Boolean isCrypto = SecurityTransferConfigInfo.isSMTransfer(tenantKey);
        // Missing config means SM transfer is on, so SM4 is the default algorithm.
        boolean crypto = isCrypto == null ? true : isCrypto.booleanValue();
        return crypto;
    }

    public JSONArray getUnEncryptUrlList(String tenantKey) {
        JSONArray jsonArray = SecurityTransferConfigInfo.getUnEncryptUrlList(tenantKey);

        return jsonArray;
    }

    public void getSecurityTransferConfig(String tenantKey) {
        try {
            long currentTime = new Date().getTime();

            try {
                // Set before the remote call and reset in the finally block below, whether the
                // call succeeds, returns early or throws.
                SecurityTransferConfigInfo.setIsRefershTransfer(tenantKey, true);
                Map params = new HashMap<>();
                params.put("serviceName", rpcName);
                SecurityKey rpcRnd = new SecurityKey(rpcUtil.getRpcRnd(rpcName));
                params.put("__RPC_RND__", rpcRnd.getValue());
                params.put("__RPC_NAME__", rpcName);
                // Null or empty tenant keys are sent to the remote side as "all_teams".
                params.put("tenantKey", StringUtils.isEmpty(tenantKey) ? "all_teams" : tenantKey);

                // 重置降级标识
                String jsonStr = null;
                try {
                    WeaverSentinelContext.setDowngradeType(false);
                    jsonStr = crypto.getTransferConfig(params);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                }


                // Null covers both a thrown remote call and an empty reply; the early return
                // leaves the cache unchanged.
                if (jsonStr == null) {
                    logger.error("get security transfer config failed! reponse is null!");
                    return;
                }
                JSONObject jsonObject = JSON.parseJsonStringToJsonObject(jsonStr);
                if (!jsonObject.getBooleanValue("result")) {
                    logger.error("get security transfer config failed! reason:" + jsonObject.getString("msg"));
                    return;
                } else {
                    SecurityTransferConfigInfo.setSecurityTransferConfigInfoMap(tenantKey, jsonObject.getIntValue("isEnable"), jsonObject.getIntValue("crypto"));
                    if (jsonObject.containsKey("transferJsonArray")) {
                        String transferJsonArray = jsonObject.getString("transferJsonArray");
                        // An empty list in the reply does not clear a previously cached list,
                        // because the setter is only reached with non-empty text.
                        if (StringUtils.isNotEmpty(transferJsonArray)) {
                            SecurityTransferConfigInfo.setUnEncryptUrlList(tenantKey, transferJsonArray);
                        }
                    }
                }
            } finally {
                SecurityTransferConfigInfo.setIsRefershTransfer(tenantKey, false);
            }
        } catch (Exception e) {
            // Also catches exceptions from parsing and from the refresh-flag setters, so the
            // caller never sees a failure.
            logger.error("getSecurityTransferConfig rpc 调用失败。", e);
        }
    }


}
