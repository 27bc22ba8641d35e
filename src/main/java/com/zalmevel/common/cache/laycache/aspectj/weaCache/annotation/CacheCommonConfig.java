/*
 * Mutable holder of one cache's settings: on/off and key-case switches, hash, zip and deep-clone
 * flags, key version strings, an extend config, and the inputs (args, proxyMethod, parameterNames)
 * used to work out a key. Each accessor reads or writes one field with no checks or conversion, so
 * a value stays as set until its setter is called again. The six package-private switches start
 * false, as does sapiServer, and keyVersion starts as an empty string. Every other reference field
 * is null until its setter runs.
 */
package com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation;

import com.zalmevel.common.cache.tablecache.config.ComInfoCacheExtendConfig;

public class CacheCommonConfig {
    /**
     * 关闭缓存
     */
    boolean cacheClose = false;
    /**
     * 忽略缓存中key的大小写
     */
    boolean ignoreIndexCase = false;
    /**
     * 从hash取数据,只对redis
     */
    boolean cacheFromHash = false;
    /**
     * 整个对象gzip压缩，默认关闭
     */
    boolean objectZip = false;
    /**
     * 一级缓存的深拷贝，默认关闭
     */
    boolean firstCacheDeepClone = false;
    /**
     * 数据库表名的格式限制开关,替换下划线
     */
    boolean tableNamesSwitch = false;

    /**
     * Kept apart from keyVersion and given no initializer, so it is null until setOtherKeyVersions
     * is called.
     */
    private String otherKeyVersions;

    /**
     * Stored and handed back as the same reference, null until setExtendConfig runs.
     */
    private ComInfoCacheExtendConfig extendConfig;

    /**
     * 指定初始化流根据args动态获取cacheKey
     */
    private Object[] args;
    /**
     * @WeaverCacheComInfo指定初始化流根据proxyMethod动态获取cacheKey
     */
    private String proxyMethod;
    /**
     * proxyMethod方法的参数名数组,使用@RequestParam的value
     */
    private String[] parameterNames;
    /**
     * 是否适用于java sapi接口缓存，接口参数lang语言，登壮号不同也共用缓存
     */
    private boolean sapiServer;

    public boolean isFirstCacheDeepClone() {
        return firstCacheDeepClone;
    }

    public void setFirstCacheDeepClone(boolean firstCacheDeepClone) {
        this.firstCacheDeepClone = firstCacheDeepClone;
    }

    /**
     * Reads a field declared below its accessors. That field starts as an empty string, so this
     * returns non-null even if setKeyVersion was never called, unless null was set explicitly.
     */
    public String getKeyVersion() {
        return keyVersion;
    }

    public void setKeyVersion(String keyVersion) {
        this.keyVersion = keyVersion;
    }

    /**
     * 指定缓存版本控制，前端接口初始化时返回最新的全局缓存版本号，请求缓存获取时，使用keyVersion请求
     */
    String keyVersion = "";

    public boolean isCacheClose() {
        return cacheClose;
    }

    public void setCacheClose(boolean cacheClose) {
        this.cacheClose = cacheClose;
    }

    public boolean isIgnoreIndexCase() {
        return ignoreIndexCase;
    }

    public void setIgnoreIndexCase(boolean ignoreIndexCase) {
        this.ignoreIndexCase = ignoreIndexCase;
    }

    public boolean isObjectZip() {
        return objectZip;
    }

    public void setObjectZip(boolean objectZip) {
        this.objectZip = objectZip;
    }

    public boolean isCacheFromHash() {
        return cacheFromHash;
    }

    public void setCacheFromHash(boolean cacheFromHash) {
        this.cacheFromHash = cacheFromHash;
    }

    public boolean isTableNamesSwitch() {
        return tableNamesSwitch;
    }

    public void setTableNamesSwitch(boolean tableNamesSwitch) {
        this.tableNamesSwitch = tableNamesSwitch;
    }

    public ComInfoCacheExtendConfig getExtendConfig() {
        return extendConfig;
    }

    public void setExtendConfig(ComInfoCacheExtendConfig extendConfig) {
        this.extendConfig = extendConfig;
    }

    public String getOtherKeyVersions() {
        return otherKeyVersions;
    }

    public void setOtherKeyVersions(String otherKeyVersions) {
        this.otherKeyVersions = otherKeyVersions;
    }


    /**
     * Returns the stored array itself, not a copy, so element changes made by a caller are seen by
     * later getArgs calls.
     */
    public Object[] getArgs() {
        return args;
    }

    /**
     * Keeps the caller's array reference as is; passing null clears the field.
     */
    public void setArgs(Object[] args) {
        this.args = args;
    }

    public String getProxyMethod() {
        return proxyMethod;
    }

    public void setProxyMethod(String proxyMethod) {
        this.proxyMethod = proxyMethod;
    }

    public String[] getParameterNames() {
        return parameterNames;
    }

    public void setParameterNames(String[] parameterNames) {
        this.parameterNames = parameterNames;
    }

    /**
     * Plain field with no initializer, so it reads false until set.
     */
    public boolean isSapiServer() {
        return sapiServer;
    }

    public void setSapiServer(boolean sapiServer) {
        this.sapiServer = sapiServer;
    }
}
