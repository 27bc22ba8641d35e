/*
 * Works out a tenant's custom encryption setup from the cached base encryption setting: whether
 * the tenant uses the custom mode, which implementation class to create, and the JSON settings to
 * hand it as the property argument. Each public method first calls init, which fetches the cache
 * bean from the Spring context on first use. When the tenant has no setting, an empty setting is
 * used instead, so callers get false, null or an empty object rather than an exception.
 */
package com.zalmevel.common.security.encryption.secondev;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.security.util.CryptoSpringContextHolder;
import com.zalmevel.datasecurity.cache.EncryptBaseSettingCache;
import com.zalmevel.datasecurity.entity.EncryptBaseSetting;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义的加密算法，管理类
 */
public class SecondevEncryptionAlgorithmManager {

    private final static Logger log = LoggerFactory.getLogger(SecondevEncryptionAlgorithmManager.class);

    /**
     * Set lazily by init and shared by every call; it stays null until the first public method
     * runs.
     */
    private static EncryptBaseSettingCache encryptBaseSettingCache;

    public static Boolean isSecondevEncryptionAlgorithm(String tenantKey) {
        init();
        EncryptBaseSetting encryptBaseSetting = Optional.ofNullable(encryptBaseSettingCache.getEncryptBaseSetting(tenantKey)).orElse(new EncryptBaseSetting());
        // Returns true only when encMode is exactly "secondev"; a missing setting or a null mode
        // gives false.
        return StringUtils.equals(encryptBaseSetting.getEncMode(), "secondev");
    }

    /**
     * 获取外链算法的实现类，并实例化
     */
    public static SecondevEncryptionAlgorithm getInstance(String tenantKey){
        init();
        EncryptBaseSetting encryptBaseSetting = Optional.ofNullable(encryptBaseSettingCache.getEncryptBaseSetting(tenantKey)).orElse(new EncryptBaseSetting());
        String definedInterfaceClass = encryptBaseSetting.getDefinedInterfaceClass();
        if (StringUtils.isBlank(definedInterfaceClass)) {
            return null;
        }
        try {
            // Loads the named class and creates a fresh instance on every call through its no-arg
            // constructor. A class that does not implement the interface gives null. So does any
            // failure to load or construct it, which is logged first.
            Class clazz = Class.forName(definedInterfaceClass);
            if (!SecondevEncryptionAlgorithm.class.isAssignableFrom(clazz)) {
                return null;
            }
            return (SecondevEncryptionAlgorithm) clazz.newInstance();
        } catch (Exception e) {
            log.error("初始化异常", e);
            return null;
        }
    }

    /**
     * 二开的配置文件信息
     */
    public static JSONObject getSecondevInfo(String tenantKey){
        init();
        EncryptBaseSetting encryptBaseSetting = Optional.ofNullable(encryptBaseSettingCache.getEncryptBaseSetting(tenantKey)).orElse(new EncryptBaseSetting());
        String secondevInfo = encryptBaseSetting.getSecondevInfo();
        if (StringUtils.isNotBlank(secondevInfo)) {
            // Parse errors are not caught here and reach the caller.
            return JSONObject.parseObject(secondevInfo);
        }
        return new JSONObject();
    }

    private static void init(){
        if(Objects.isNull(encryptBaseSettingCache)){
            encryptBaseSettingCache = CryptoSpringContextHolder.getBean(EncryptBaseSettingCache.class);
        }
    }
}
