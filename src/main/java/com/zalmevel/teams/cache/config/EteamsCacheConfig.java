/*
 * Binds the cache-layer properties and offers per-key prefix checks for first-cache use, the
 * nottlkeys list, extra check keys and forbidden keys. After injection, init copies some settings
 * into public static fields and stores this bean in TableAndCacheUtil so static code can reach it.
 * Until init runs, those statics keep their initializer values. Instance setters change only the
 * instance fields, so the statics keep their init-time values.
 */
package com.zalmevel.teams.cache.config;

import com.zalmevel.common.cache.util.TableAndCacheUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EteamsCacheConfig {

    @Value("${weaver.cache.eteamsVersion:5.0}")
    private String eteamsVersion;

    @Value("${weaver.cache.enableFirstCache:false}")
    private boolean enableFirstCache;

    @Value("${weaver.cache.enableSecondCache:true}")
    private boolean enableSecondCache;

    @Value("${weaver.cache.eteams.firstCache.keys:}")
    private List<String> eteamsFirstCacheKeys;

    @Value("${weaver.cache.firstCache.moduleCacheMaxSize:20000}")
    private Long moduleCacheMaxSize;

    @Value("${weaver.cache.firstCache.layeringCacheMaxSize:7000}")
    private Long layeringCacheMaxSize;

    @Value("${weaver.cache.firstCache.eteamsCacheMaxSize:50000}")
    private Long eteamsCacheMaxSize;

    /**
     * Default -1; init copies it to publicValueMaxSize, where any negative value turns the size
     * check in isLimitBigValue off.
     */
    @Value("${weaver.cache.valueMaxSize:-1}")
    private Long valueMaxSize;

    @Value("${weaver.cache.valueMaxSize.whiteList:}")
    private List<String> valueMaxSizeWhiteList;

    @Value("${weaver.cache.prefix.key:}")
    private String prefixKey;


    @Value("${weaver.cache.eteams.firstCache.nottlkeys:}")
    private List<String> nottlkeys;

    /**
     * 设置超时时间
     */
    @Value("${weaver.cache.layeringCache.zset.expire:true}")
    private boolean zsetExpire;

    @Value("${weaver.cache.layeringCache.zset.expireBaseTime:86400}")
    private int zsetExpireBaseTime;

    /**
     * 最大超时时间，默认10天
     */
    @Value("${weaver.cache.ttl.maxExpire:864000}")
    private Integer maxExpire;

    /**
     * 额外检查 firstcache key
     */
    @Value("${weaver.cache.firstCache.checkKeys:COMINFOCACHE-v4.0:com.zalmevel.common.hrm.cache.HrmEmployeeComInfo,ETEAMSCACHE-v5.0:java.lang.String_ALL_TENANT_DISPLAY_MODULES,LN_MODULE-v4.0:LICENSE_COMINFO}")
    private List<String> checkKeys;

    /**
     * 不能存入一级缓存的key
     */
    @Value("${weaver.cache.forbidden.keys:}")
    private List<String> forbiddenKeys;

    @Value("${weaver.cache.forbidden.type:}")
    private String forbiddenType;

    /**
     * After init this holds the same list object as the instance field, since only the reference
     * is copied.
     */
    public static List<String> publicEteamsFirstCacheKeys = new ArrayList<>();

    public static boolean publicEnableFirstCache = false;

    /**
     * Stays at 2097152 bytes until init replaces it with the injected value.
     */
    public static long publicValueMaxSize = 2097152L;

    /**
     * Null until init, and stays null when checkKeys is null or empty.
     */
    public static Set<String> publicCheckKeys;

    private static List<String> publicValueMaxSizeWhiteList = new ArrayList<>();

    @PostConstruct
    public void init(){
        publicEteamsFirstCacheKeys = getEteamsFirstCacheKeys();
        publicEnableFirstCache = isEnableFirstCache();
        // getValueMaxSize returns a Long that is unboxed here, so the property must resolve to a
        // number.
        publicValueMaxSize = getValueMaxSize();
        publicValueMaxSizeWhiteList = getValueMaxSizeWhiteList();
        // Gives code without a reference to this bean access to it through a static field of
        // TableAndCacheUtil.
        TableAndCacheUtil.eteamsCacheConfig = this;
        if(checkKeys != null && checkKeys.size() > 0){
            publicCheckKeys = new HashSet<>();
            publicCheckKeys.addAll(getCheckKeys());
        }
    }

    /**
     * The comparison is strict: with the limit 2097152 it returns false for exactly 2097152 bytes
     * and true for 2097153, and a limit of -1 makes it return false for every value. value must
     * not be null.
     */
    public static boolean isLimitBigValue(byte[] value) {
        boolean isGeThenLimit = publicValueMaxSize >=0 && value.length > publicValueMaxSize;
        return isGeThenLimit;
    }

    /**
     * Matches against the injected list by prefix, not against the publicCheckKeys set built in
     * init.
     */
    public boolean isFirstCheckKeys(String key) {
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String> firstCacheKeys = getCheckKeys();
        if(null != firstCacheKeys && !firstCacheKeys.isEmpty()){
            for(String firstCacheKey:firstCacheKeys){
                if(key.startsWith(firstCacheKey)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The global switch always wins, and a prefix match only adds keys when it is off. With
     * enableFirstCache false and list [ETEAMSCACHE-v5.0:], key ETEAMSCACHE-v5.0:x returns true and
     * key other:x returns false. An empty key returns the global switch alone.
     */
    public boolean eteamsFirstCache(String key) {
        if(StringUtils.isEmpty(key)){
            return isEnableFirstCache();
        }
        boolean keySwitch = false;
        List<String> firstCacheKeys = getEteamsFirstCacheKeys();
        if(null != firstCacheKeys && !firstCacheKeys.isEmpty()){
            for(String firstCacheKey:firstCacheKeys){
                if(key.startsWith(firstCacheKey)){
                    keySwitch = true;
                    break;
                }
            }
        }
        return isEnableFirstCache() || keySwitch;
    }

    /**
     * True only when the key starts with an entry of nottlkeys; an empty key or an empty list
     * gives false.
     */
    public boolean eteamsTtlFirstCache(String key) {
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String> firstCacheKeys = getNottlkeys();
        if(null != firstCacheKeys && !firstCacheKeys.isEmpty()){
            for(String firstCacheKey:firstCacheKeys){
                if(key.startsWith(firstCacheKey)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Prefix match against forbiddenKeys; forbiddenType is not consulted here.
     */
    public boolean isForbiddenkKeys(String key) {
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String> fKeys = getForbiddenKeys();
        if(null != fKeys && !fKeys.isEmpty()){
            for(String fKey:fKeys){
                if(key.startsWith(fKey)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * False with the default empty prefix property.
     */
    public boolean hasCachePrefix() {
        return StringUtils.isNotEmpty(getPrefixKey());
    }

    /**
     * With the default version this yields "5.0:".
     */
    public String getFullEteamsVersion() {
        return getEteamsVersion() + ":";
    }

    public String getEteamsVersion() {
        return eteamsVersion;
    }

    public void setEteamsVersion(String eteamsVersion) {
        this.eteamsVersion = eteamsVersion;
    }

    public boolean isEnableFirstCache() {
        return enableFirstCache;
    }

    /**
     * publicEnableFirstCache keeps its init-time value; eteamsFirstCache reads this field instead.
     */
    public void setEnableFirstCache(boolean enableFirstCache) {
        this.enableFirstCache = enableFirstCache;
    }

    public boolean isEnableSecondCache() {
        return enableSecondCache;
    }

    public void setEnableSecondCache(boolean enableSecondCache) {
        this.enableSecondCache = enableSecondCache;
    }

    /**
     * False under the defaults (first cache off, second on); true only when the first cache is
     * enabled and the second disabled.
     */
    public boolean isOnlyFirstCache(){
        return enableFirstCache && !enableSecondCache;
    }

    public List<String> getEteamsFirstCacheKeys() {
        return eteamsFirstCacheKeys;
    }

    /**
     * publicEteamsFirstCacheKeys still points to the old list after this.
     */
    public void setEteamsFirstCacheKeys(List<String> eteamsFirstCacheKeys) {
        this.eteamsFirstCacheKeys = eteamsFirstCacheKeys;
    }

    public Long getModuleCacheMaxSize() {
        return moduleCacheMaxSize;
    }

    public void setModuleCacheMaxSize(Long moduleCacheMaxSize) {
        this.moduleCacheMaxSize = moduleCacheMaxSize;
    }

    public Long getLayeringCacheMaxSize() {
        return layeringCacheMaxSize;
    }

    public void setLayeringCacheMaxSize(Long layeringCacheMaxSize) {
        this.layeringCacheMaxSize = layeringCacheMaxSize;
    }

    public Long getEteamsCacheMaxSize() {
        return eteamsCacheMaxSize;
    }

    public void setEteamsCacheMaxSize(Long eteamsCacheMaxSize) {
        this.eteamsCacheMaxSize = eteamsCacheMaxSize;
    }

    public Long getValueMaxSize() {
        return valueMaxSize;
    }

    /**
     * Changes only this field; publicValueMaxSize, and thus isLimitBigValue, keep the value copied
     * in init.
     */
    public void setValueMaxSize(Long valueMaxSize) {
        this.valueMaxSize = valueMaxSize;
    }

    public List<String> getValueMaxSizeWhiteList() {
        return valueMaxSizeWhiteList;
    }

    public void setValueMaxSizeWhiteList(List<String> valueMaxSizeWhiteList) {
        this.valueMaxSizeWhiteList = valueMaxSizeWhiteList;
    }

    public String getPrefixKey() {
        return prefixKey;
    }

    public void setPrefixKey(String prefixKey) {
        this.prefixKey = prefixKey;
    }

    public List<String> getNottlkeys() {
        return nottlkeys;
    }

    public void setNottlkeys(List<String> nottlkeys) {
        this.nottlkeys = nottlkeys;
    }

    public boolean isZsetExpire() {
        return zsetExpire;
    }

    public void setZsetExpire(boolean zsetExpire) {
        this.zsetExpire = zsetExpire;
    }

    public int getZsetExpireBaseTime() {
        return zsetExpireBaseTime;
    }

    public void setZsetExpireBaseTime(int zsetExpireBaseTime) {
        this.zsetExpireBaseTime = zsetExpireBaseTime;
    }

    public Integer getMaxExpire() {
        return maxExpire;
    }

    public void setMaxExpire(Integer maxExpire) {
        this.maxExpire = maxExpire;
    }

    public List<String> getCheckKeys() {
        return checkKeys;
    }

    public void setCheckKeys(List<String> checkKeys) {
        this.checkKeys = checkKeys;
    }

    public List<String> getForbiddenKeys() {
        return forbiddenKeys;
    }

    public void setForbiddenKeys(List<String> forbiddenKeys) {
        this.forbiddenKeys = forbiddenKeys;
    }

    public String getForbiddenType() {
        return forbiddenType;
    }

    public void setForbiddenType(String forbiddenType) {
        this.forbiddenType = forbiddenType;
    }
}
