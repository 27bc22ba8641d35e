/*
 * Keeps per-tenant key-store settings in two size-bounded caches: one holds each tenant's JSON
 * settings and the other marks which tenants have been through put. get works out which crypto
 * family, 0 or 1, a tenant uses, falling back to the all_teams entry and then to 1. The
 * getKeyIndex and getAsyKeyIndex methods use that value to choose which key-index field to read
 * from the tenant's own JSON. isInit lets callers tell whether put has run for a tenant, including
 * one whose settings were null.
 */
package com.zalmevel.common.security.encryption.tenant;

import com.zalmevel.common.security.json.JSONObject;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 用于维护租户级的密钥库选择
 */
public class TenantKeyComInfo {
    private static final int MAX_SIZE = 20000;
    /**
     * Holds a true mark for every tenant passed to put, whether or not it had settings; only
     * isInit reads it.
     */
    private static Map<String, Boolean> tenantStoreCryptoInitMap = new LRUCache<>(MAX_SIZE);
    private static Map<String, JSONObject> tenantStoreCryptoMapInfo = new LRUCache<>(MAX_SIZE);

    /**
     * 刷新租户对应的密钥库
     *
     * @param tenantKey
     * @param storeCryptoInfo 密钥库信息，storeCrypto 值0为国密，1为国际密。
     */
    public static void put(String tenantKey, JSONObject storeCryptoInfo) {
        // The finally block runs even on the early return for null settings, so isInit reports
        // true for such a tenant while get falls back for it.
        try {
            if (storeCryptoInfo == null) {
                //不存在该租户的密钥库信息
                return;
            }
            tenantStoreCryptoMapInfo.put(tenantKey, storeCryptoInfo);
        } finally {
            //增加标记，表示该租户的密钥库选择已经初始化
            tenantStoreCryptoInitMap.put(tenantKey, true);
        }
    }
    /**
     * 刷新租户对应的密钥库
     *
     * @param tenantKey
     * @param storeCrypto 值0为国密，1为国际密。
     */
    public static void put(String tenantKey, Integer storeCrypto) {
       //弃用
    }

    /**
     * 根据当前租户标识获取对应的密钥库选择
     *
     * @return 默认返回1，不存在租户维度标识时，返回重点租户表示对应的密钥库地址。如果存在租户维度的密钥库信息，则返回租户维度数据对应的密钥库保存方式
     */
    public static Integer get(String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            //如果未取到值，默认取重点租户标识
            tenantKey = "all_teams";
        }
        JSONObject json = tenantStoreCryptoMapInfo.get(tenantKey);
        // A tenant without its own entry inherits the all_teams settings; e.g. tenant t1 missing
        // and all_teams storeCrypto 0 gives 0.
        if (json == null && !"all_teams".equals(tenantKey)) {
            //如果未取到该值，且当前租户不为主租户，取主租户标识信息
            json = tenantStoreCryptoMapInfo.get("all_teams");
        }
        if (json == null) {
            //重点租户未初始化
            return 1;
        }
        Integer storeCrypto = json.getInteger("storeCrypto");
        if (storeCrypto == null) {
            return 1;
        }
        // Any value other than 0 or 1, e.g. 2, falls back to 1 just like missing data, so callers
        // only ever see 0 or 1.
        if ((storeCrypto != 0 && storeCrypto != 1)) {
            return 1;
        }
        return storeCrypto;
    }

    /**
     * 根据租户标识获取当前加密方式对应的密钥索引
     *
     * @param tenantKey
     * @return
     */
    public static Integer getKeyIndex(String tenantKey) {
        // get never returns null, so unboxing here cannot fail.
        int storeCrypto = get(tenantKey);
        return getKeyIndex(tenantKey, storeCrypto);
    }

    /**
     * 根据租户标识获取当前加密方式对应的密钥索引
     *
     * @param tenantKey
     * @return
     */
    public static Integer getKeyIndex(String tenantKey, int storeCrypto) {
        // Any storeCrypto other than 0 selects the aesKeyIndex field.
        return storeCrypto == 0 ? getKeyIndex(tenantKey, "sm4KeyIndex") : getKeyIndex(tenantKey, "aesKeyIndex");
    }

    /**
     * 根据租户标识获取当前非对称加密方式对应的密钥索引
     *
     * @param tenantKey
     * @return
     */
    public static Integer getAsyKeyIndex(String tenantKey) {
        int storeCrypto = get(tenantKey);
        return getAsyKeyIndex(tenantKey, storeCrypto);
    }

    /**
     * 根据租户标识获取当前非对称加密方式对应的密钥索引
     *
     * @param tenantKey
     * @param storeCrypto
     * @return
     */
    public static Integer getAsyKeyIndex(String tenantKey, int storeCrypto) {
        return storeCrypto == 0 ? getKeyIndex(tenantKey, "sm2KeyIndex") : getKeyIndex(tenantKey, "rsaKeyIndex");
    }


    /**
     * 获取租户指定算法的密钥索引
     *
     * @param tenantKey 租户标识
     * @param keyName   算法标识
     * @return
     */
    public static Integer getKeyIndex(String tenantKey, String keyName) {
        // Unlike get, there is no all_teams fallback here: a blank tenant, or one without its own
        // entry, yields null even when get resolved its family from all_teams.
        if (StringUtils.isBlank(tenantKey)) {
            //租户标识为空时不返回密钥索引
            return null;
        }
        JSONObject json = tenantStoreCryptoMapInfo.get(tenantKey);
        // A missing field gives null rather than a default index.
        if (json == null || !json.containsKey(keyName)) {
            return null;
        }
        return json.getInteger(keyName);
    }

    /**
     * 根据当前租户表示，判断是否已经初始化存在
     *
     * @param tenantKey 当前租户的标识。
     * @return 了解是否进行过初始化工作
     */
    public static boolean isInit(String tenantKey) {
        if (StringUtils.isBlank(tenantKey)) {
            tenantKey = "all_teams";
        }
        Boolean isInit = tenantStoreCryptoInitMap.get(tenantKey);
        // A tenant never passed to put reads as not initialised.
        return isInit == null ? false : isInit;
    }

}
