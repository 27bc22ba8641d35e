/*
 * Holds cache settings: instance fields with defaults and accessors for the manager name, layer
 * switches, sizes and application name, plus static version strings shared across the process. The
 * static cacheVersionLua is computed once from cacheVersion when the class loads, so the two must
 * be set separately.
 */
package com.zalmevel.common.cache.laycache.config;

public class WeaverCacheConfig {

    /**
     * Shared by every instance and read through the static getter; null until setCacheVersion
     * runs.
     */
    public static String cacheVersion = null;

    /**
     * Evaluated at class initialization while cacheVersion is still null, so it starts as
     * "{null}". setCacheVersion does not rebuild it, so setCacheVersionLua must be called to carry
     * a new version.
     */
    public static String cacheVersionLua = "{"+WeaverCacheConfig.cacheVersion+"}";


    /**
     * Suffix constants; being final, they cannot be reassigned the way the version strings can.
     */
    public static final String keyTypeString = "-String";

    public static final String keyTypeHash = "-Hash";

    /**
     * Defaults below apply until a setter overrides them: first cache off, second cache on,
     * monitoring off, hash switch off.
     */
    private String cacheManage = "LayCache";

    private boolean enableFirstCache = false;

    private boolean enableSecondCache = true;

    private boolean comminfoFirstCache = true;

    /**
     * Defaults to 5000, the same value as maxSizeCache.
     */
    private int comminfoFirstCacheMaxSize = 5000;

    private boolean weaverCacheFirstCache = true;

    private boolean monitorCache = false;

    private int initialCapacity = 100;

    private int maxSizeCache = 5000;

    private boolean comInfoHashSwitch = false;


    private String applicationName = "weaver-cache";

    public static String getCacheVersion() {
        return cacheVersion;
    }



    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public int getComminfoFirstCacheMaxSize() {
        return comminfoFirstCacheMaxSize;
    }

    public void setComminfoFirstCacheMaxSize(int comminfoFirstCacheMaxSize) {
        this.comminfoFirstCacheMaxSize = comminfoFirstCacheMaxSize;
    }

    public String getCacheManage() {
        return cacheManage;
    }

    public void setCacheManage(String cacheManage) {
        this.cacheManage = cacheManage;
    }

    public boolean isEnableFirstCache() {
        return enableFirstCache;
    }

    public void setEnableFirstCache(boolean enableFirstCache) {
        this.enableFirstCache = enableFirstCache;
    }

    public boolean isEnableSecondCache() {
        return enableSecondCache;
    }

    public void setEnableSecondCache(boolean enableSecondCache) {
        this.enableSecondCache = enableSecondCache;
    }

    public int getInitialCapacity() {
        return initialCapacity;
    }

    public void setInitialCapacity(int initialCapacity) {
        this.initialCapacity = initialCapacity;
    }

    public int getMaxSizeCache() {
        return maxSizeCache;
    }

    public void setMaxSizeCache(int maxSizeCache) {
        this.maxSizeCache = maxSizeCache;
    }

    public boolean isMonitorCache() {
        return monitorCache;
    }

    public void setMonitorCache(boolean monitorCache) {
        this.monitorCache = monitorCache;
    }

    public boolean isWeaverCacheFirstCache() {
        return weaverCacheFirstCache;
    }

    public void setWeaverCacheFirstCache(boolean weaverCacheFirstCache) {
        this.weaverCacheFirstCache = weaverCacheFirstCache;
    }

    public boolean isComInfoHashSwitch() {
        return comInfoHashSwitch;
    }

    public void setComInfoHashSwitch(boolean comInfoHashSwitch) {
        this.comInfoHashSwitch = comInfoHashSwitch;
    }

    public boolean isComminfoFirstCache() {
        return comminfoFirstCache;
    }

    public void setComminfoFirstCache(boolean comminfoFirstCache) {
        this.comminfoFirstCache = comminfoFirstCache;
    }

    /**
     * Updates only cacheVersion; cacheVersionLua keeps its earlier value.
     */
    public static void setCacheVersion(String cacheVersion) {
        WeaverCacheConfig.cacheVersion = cacheVersion;
    }

    public static String getCacheVersionLua() {
        return cacheVersionLua;
    }

    /**
     * Stores the string as given; nothing here adds the braces used in the initial value.
     */
    public static void setCacheVersionLua(String cacheVersionLua) {
        WeaverCacheConfig.cacheVersionLua = cacheVersionLua;
    }
}
