/*
 * Binds cache settings from Spring properties and turns them into key tests that the cache code
 * calls. After injection, init copies several values into static fields of ComInfoCache,
 * WeaverCacheConfig and TableAndCacheUtil. It also fills the static table-name array, registers
 * the ThreadLocal white list and may switch off the ComInfo first cache. The is... methods then
 * match a key, module or request URI against a configured list, either exactly or by prefix, and
 * some of them treat a list holding only "*" as matching everything.
 */
package com.zalmevel.common.cache.tablecache.config;

import com.zalmevel.common.cache.ThreadlocalCache.CacheGlobalWebContext;
import com.zalmevel.common.cache.ThreadlocalCache.CacheThreadlocal;
import com.zalmevel.common.cache.laycache.config.WeaverCacheConfig;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.cache.util.TableAndCacheUtil;
import com.zalmevel.framework.utils.WeaverConfigUtils;

import java.util.HashSet;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.StringUtils;

/**
 * The key tests read their lists through getters on every call, so a setter call changes their
 * answers at once. Setters do not reach the static copies that init made.
 */
@Configuration
public class ComInfoCacheExtendConfig {
    /**
     * Has no default in the placeholder. init compares it with hrmServiceName, ignoring case, and
     * a match switches the ComInfo first cache off.
     */
    @Value("${spring.application.name}")
    private String applicationName;
    /**
     * init copies this into the matching static field of ComInfoCache, as it does the timeout,
     * all-in-one, pipeline, deploy and HRM service name values.
     */
    @Value("${weaver.cache.comInfoHashSwitch:true}")
    private boolean comInfoHashSwitch;
    @Value("${weaver.cache.tableCacheTimeOut:200}")
    private int tableCacheTimeOut;
    @Value("${weaver.allinone:false}")
    private boolean allinone;
    /**
     * init parses this: the default "," is skipped, while "a, b" registers "a" and "b" with
     * CacheThreadlocal.
     */
    @Value("${weaver.cache.threadLocal.whiteList:,}")
    private String whiteList;
    /**
     * Only stored and returned by its getter; init does not use it, and the same holds for
     * monitorEnable below.
     */
    @Value("${weaver.cache.threadLocal.maxSize:1000}")
    private Integer maxSize;
    @Value("${weaver.cache.tableCachePipeline:false}")
    private boolean tableCachePipeline;
    /**部署方式 集群cluster 还是 单体standalone,默认值standalone*/
    @Value("${weaver.cache.layering-cache.redis.deploy:standalone}")
    private String deploy;
    /**获取ComInfo的表名*/
    @Value("${weaver.comInfo.hrm.tablenames:HrmEmployeeComInfo,HrmDepartmentComInfo,HrmPositionComInfo,HrmGradeComInfo,HrmAvatarComInfo,HrmExtraOrgComInfo}")
    private String tablenames;
    /**ComInfo核心的表名*/
    @Value("${weaver.comInfo.hrm.coreTableNames:HrmEmployeeComInfo,HrmDepartmentComInfo,HrmPositionComInfo,HrmAvatarComInfo}")
    private List<String> hrmCoreTableNames;
    @Value("${weaver.cache.monitor.enable:true}")
    private boolean monitorEnable;
    @Value("${weaver.services[weaver-hrm-service]:weaver-hrm-service}")
    private String hrmServiceName;
    /**使用Lua脚本的开关*/
    @Value("${weaver.cache.useLua.enable:false}")
    private boolean useLuaEnable;
    /**
     * init publishes this to WeaverCacheConfig with a "-v" prefix, so the default becomes "-v4.0".
     */
    @Value("${weaver.cache.version:4.0}")
    private String cacheVersion;
    /**weaverCacheEvict是否要清除其他版本cache的开关，默认打开*/
    @Value("${weaver.cache.weaverCacheEvict.otherKeyVersions.enable:true}")
    private boolean weaverCacheEvictOtherKeyVersionsEnable;
    /**
     * Unlike most settings here, the placeholder has no default after a colon; the same goes for
     * the null-cache, layering and WeaverCache first-cache key lists.
     */
    @Value("${weaver.cache.layering-cache.keyzset.firstCacheApi}")
    private List<String> keyzsetFirstCacheApi;
    /**
     * Only stored and returned, like the expire value below; none of the keyzset tests in this
     * class read it.
     */
    @Value("${weaver.cache.layering-cache.keyzset.firstCacheSize:100000}")
    private Long keyzsetFirstCacheSize;
    @Value("${weaver.cache.layering-cache.keyzset.firstCacheExpire:36000}")
    private Integer keyzsetFirstCacheExpire;
    /**tableAndCache缓存使用的开关*/
    @Value("${weaver.cache.tableAndCache.enable:false}")
    private boolean tableAndCacheEnable;
    /**
     * init copies this, together with tableAndCacheEnable, into static fields of
     * TableAndCacheUtil.
     */
    @Value("${weaver.cache.tableAndCache.localCacheSize:10000000}")
    private Integer localCacheSize;
    /**服务组 ThreadLocal白名单*/
    @Value("${weaver.cache.threadLocal.serviceGroup.whiteList:}")
    private List<String> serviceGroupWhiteList;
    /**是否要开启第一级本地缓存的开关*/
    @Value("${weaver.cache.cominfocache.firstCache:true}")
    private boolean comInfoFirstCache;
    /**comInfoCache第一级缓存最大值*/
    @Value("${weaver.cache.cominfocache.firstCacheSize:100000}")
    private Long comInfoFirstCacheSize;
    /**comInfoCache第一级缓存过期时间*/
    @Value("${weaver.cache.cominfocache.firstCacheExpire:28800}")
    private Long comInfoFirstCacheExpire;

    /**支持处理数据为结果为空的缓存key*/
    @Value("${weaver.cache.nullCache.keys}")
    private List<String> nullCacheKeys;
    /**组件级别，是否支持放置缓存空值*/
    @Value("${weaver.cache.weaverCache.allowNull:HRM,hrm,hrm_value,DATASECURITYGW,DATASECURITY,datasecurity}")
    private List<String> allowNull;
    /**强制走第一级缓存的key*/
    @Value("${weaver.cache.forceFirstCache.keys:*}")
    private List<String> forceFirstCacheKeys;
    /**第一缓存开启过期与驱逐通知的key配置*/
    @Value("${weaver.cache.firstCache.expiredAndEvictedNotify.keys:}")
    private List<String> expiredAndEvictedNotifyKeys;
    /**支持First first cache进行存储的key*/
    @Value("${weaver.cache.layering-cache.firstCacheKeys}")
    private List<String> layeringFirstCacheKeys;
    /**first cache存储的key进行缓存数据个数限制*/
    @Value("${weaver.cache.layering-cache.firstCacheSize:100000}")
    private Long layeringFirstCacheSize;
    /**first cache存储的key进行缓存失效时间限制*/
    @Value("${weaver.cache.layering-cache.firstCacheExpire:36000}")
    private Integer layeringFirstCacheExpire;
    /**支持WeaverCache第一缓存的缓存key*/
    @Value("${weaver.cache.weaverCache.firstCacheKeys}")
    private List<String> weaverCacheFirstCacheKeys;
    /** 白名单key，配置的key可直接存取zset，而不是缓存到keyzset */
    @Value("${weaver.cache.cominfocache.passzsetKey:}")
    private List<String> passZsetKey;
    /**服务组 支持存储ThreadLocal requesId标识的key*/
    private HashSet<String> serviceGroupKeySet;
    /**标识是否是服务组的开关*/
    private boolean isServiceGroup = false;

    /**
     * Optional bean: init only checks that it is present before comparing the service names.
     */
    @Autowired(required = false)
    private WeaverConfigUtils weaverConfigUtils;
    /**获取ComInfo的表名*/
    private static String[] comminfoTableNames = null;


    /**
     * Runs once after injection. The values it writes to static fields are shared by every user of
     * those classes, so a second instance running init overwrites them.
     */
    @PostConstruct
    public void init() {
        WeaverCacheConfig.cacheVersion = "-v" + cacheVersion;
        // If the property is set to nothing, this falls back to the same six names as the
        // placeholder default.
        if (StringUtils.isEmpty(tablenames)) {
            tablenames = "HrmEmployeeComInfo,HrmDepartmentComInfo,HrmPositionComInfo,HrmGradeComInfo,HrmAvatarComInfo,HrmExtraOrgComInfo";
        }
        // Splits on commas without trimming, so "A, B" gives "A" and " B".
        comminfoTableNames = tablenames.split(",");
        // A blank name leaves ComInfoCache.applicationName at whatever value it already holds.
        if (!StringUtils.isEmpty(applicationName)) {
            ComInfoCache.applicationName = applicationName;
        }
        ComInfoCache.allinone = allinone;
        ComInfoCache.comInfoHashSwitch = comInfoHashSwitch;
        ComInfoCache.tableCacheTimeOut = tableCacheTimeOut;
        ComInfoCache.tableCachePipeline = tableCachePipeline;
        ComInfoCache.deploy = deploy;
        ComInfoCache.hrmServiceName = hrmServiceName;
        TableAndCacheUtil.tableAndCacheEnable = tableAndCacheEnable;
        TableAndCacheUtil.localCacheSize = localCacheSize;

        // The more-than-one-character test is what skips the lone-comma default. Each non-empty
        // piece is trimmed before it is added.
        if (whiteList.length() > 1) {
            String[] whiteStrArray = whiteList.split(",");
            for (String whiteStr : whiteStrArray) {
                if (whiteStr != null && whiteStr.length() > 0) {
                    whiteStr = whiteStr.trim();
                    CacheThreadlocal.addWhiteList(whiteStr);
                }
            }
        }
        //当前这个服务如果是人员服务，则关闭ComInfo第一级本地缓存
        if(null != weaverConfigUtils && getHrmServiceName().equalsIgnoreCase(getApplicationName())) {
            // Only this bean's flag changes, and callers see it through isComInfoFirstCache. A
            // later setter call can turn it back on.
            this.setComInfoFirstCache(false);
        }

        //如果支持服务组ThreadLocal的缓存白名单配置，做一些系列化预处理
        if(isEnableServiceGroupThreadLocal()) {
            // The set is built only when the service-group list is non-empty, and duplicate
            // entries collapse. It is a copy taken here, so it stays null in any other case.
            serviceGroupKeySet = new HashSet<>();
            serviceGroupKeySet.addAll(serviceGroupWhiteList);
        }
    }

    /**
     * 当前的key是否强制走第一级缓存
     * 如果是配置的星号，则所有key都强制走第一级缓存
     */
    public boolean isForceCacheKeys(String key) {
        List<String> res = this.getForceFirstCacheKeys();
        if (null == res || res.isEmpty()) {
            return false;
        }
        // "*" is a wildcard only when it is the sole entry; in ["*", "a"] it is compared as a
        // literal key. With the default "*", every key is forced to the first cache.
        if(res.size() == 1 && "*".equals(res.get(0))){
            return true;
        }
        for(String redisKey: res){
            // Keys must match exactly, unlike the prefix tests below: with ["user"], "user" passes
            // but "user:1" does not.
            if(redisKey.equals(key)){
                return true;
            }
        }
        return false;
    }

    /**
     * Prefix test with no wildcard. The key must be non-null whenever the list is non-empty, since
     * it is dereferenced for each entry; ["hrm:"] accepts "hrm:emp:1".
     */
    public boolean isPassZsetKeys(String key) {
        List<String> res = this.getPassZsetKey();
        if (null == res || res.isEmpty()) {
            return false;
        }

        for(String redisKey: res){
            if(key.startsWith(redisKey)){
                return true;
            }
        }
        return false;
    }

    /**
     * 支持使用cache进行缓存空值的模块
     */
    public boolean isAllowNull(String module) {
        // A null or empty module is rejected before the list is read.
        if(StringUtils.isEmpty(module)){
            return false;
        }
        List<String> nullValues = getAllowNull();
        if (null == nullValues || nullValues.isEmpty()) {
            return false;
        }
        if(nullValues.size() == 1 && "*".equals(nullValues.get(0))){
            return true;
        }
        for (String nullValue : nullValues) {
            // The match is by prefix and case-sensitive. With the default list, "hrm_x" passes
            // through "hrm" and "DATASECURITYGW_y" through "DATASECURITYGW", while "Hrm_x" matches
            // nothing.
            if (module.startsWith(nullValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全局的缓存key控制-缓存空值的key配置
     */
    public boolean isEnableNullCache() {
        // Returns true as soon as any entry is configured; the entries themselves are not checked
        // here.
        List<String> res = this.getNullCacheKeys();
        if (null == res || res.isEmpty()) {
            return false;
        }
       return true;
    }
    /**
     * 是否支持为空缓存，当前总是返回false
     * @param key 组件内的缓存名称
     */
    public boolean isNullCacheKeys(String key) {
        return false;
    }

    /**
     * With a sole "*" this returns true without reading the request. Otherwise the current request
     * URI from CacheGlobalWebContext must equal one entry exactly.
     */
    public boolean isZontainsApi() {
        List<String> uris = this.getKeyzsetFirstCacheApi();
        if(null == uris || uris.isEmpty()){
            return false;
        }
        else if(uris.size() == 1 && "*".equals(uris.get(0))){
            return true;
        }

        String uri = CacheGlobalWebContext.getRequestURI();
        for (String api: uris){
            if(api.equals(uri)){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same API list as isZontainsApi but only checks that it is non-empty. So it is true
     * even when the current URI would not match.
     */
    public boolean isEnableKeyzsetFirstCache() {
        List<String> res = this.getKeyzsetFirstCacheApi();
        if (null == res || res.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * 配置的前缀，是可以使用-第一级缓存进行存储
     * @param key 缓存key
     */
    public boolean isLayeringFirstCacheKeys(String key){
        // Prefix test with no "*" wildcard: a "*" entry only matches keys that begin with an
        // asterisk.
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String > cacheKeyList =this.getLayeringFirstCacheKeys();
        if(null == cacheKeyList || cacheKeyList.isEmpty()){
            return false;
        }


        for(String cacheKey: cacheKeyList) {
            if (key.startsWith(cacheKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 配置的前缀，是可以使用-第一级缓存进行存储
     * @param key 缓存key
     */
    public boolean isWeaverCacheFirstCacheKeys(String key){
        // Same prefix rule as isLayeringFirstCacheKeys, applied to the separate WeaverCache list.
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String > cacheKeyList =this.getWeaverCacheFirstCacheKeys();
        if(null == cacheKeyList || cacheKeyList.isEmpty()){
            return false;
        }

        for(String cacheKey: cacheKeyList) {
            if (key.startsWith(cacheKey)) {
                return true;
            }
        }
        return false;
    }

    public boolean isUseLuaEnable() {
        return useLuaEnable;
    }

    public void setUseLuaEnable(boolean useLuaEnable) {
        this.useLuaEnable = useLuaEnable;
    }

    /**
     * 开启Lua开关且是集群环境时，才使用lua脚本
     */
    public boolean isUseLuaInCluster() {
        // The deploy comparison is exact and case-sensitive. So "standalone" (the default) or
        // "Cluster" both give false, even with Lua enabled.
        if(isUseLuaEnable() && "cluster".equals(deploy)){
            return true;
        }
        return false;
    }

    /**
     * A null or empty list means off. init uses this same test to decide whether to build
     * serviceGroupKeySet.
     */
    public boolean isEnableServiceGroupThreadLocal(){
        return null != serviceGroupWhiteList && !serviceGroupWhiteList.isEmpty();
    }

    public boolean containServiceGroupKey(String key){
        // Needs the set built in init, which exists only when isEnableServiceGroupThreadLocal is
        // true, so callers should check that first. Matching is by prefix.
        for(String configKey: serviceGroupKeySet){
            if(key.startsWith(configKey)){
                return true;
            }
        }
        return false;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public boolean isComInfoHashSwitch() {
        return comInfoHashSwitch;
    }

    public void setComInfoHashSwitch(boolean comInfoHashSwitch) {
        this.comInfoHashSwitch = comInfoHashSwitch;
    }

    public int getTableCacheTimeOut() {
        return tableCacheTimeOut;
    }

    /**
     * Changes only this bean; ComInfoCache.tableCacheTimeOut keeps the value copied in init.
     */
    public void setTableCacheTimeOut(int tableCacheTimeOut) {
        this.tableCacheTimeOut = tableCacheTimeOut;
    }

    public boolean isAllinone() {
        return allinone;
    }

    public void setAllinone(boolean allinone) {
        this.allinone = allinone;
    }

    public String getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(String whiteList) {
        this.whiteList = whiteList;
    }

    public Integer getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(Integer maxSize) {
        this.maxSize = maxSize;
    }

    public boolean isTableCachePipeline() {
        return tableCachePipeline;
    }

    public void setTableCachePipeline(boolean tableCachePipeline) {
        this.tableCachePipeline = tableCachePipeline;
    }

    public String getDeploy() {
        return deploy;
    }

    /**
     * isUseLuaInCluster sees the new value at once, but ComInfoCache.deploy keeps the value copied
     * in init.
     */
    public void setDeploy(String deploy) {
        this.deploy = deploy;
    }

    public String getTablenames() {
        return tablenames;
    }

    public void setTablenames(String tablenames) {
        this.tablenames = tablenames;
    }

    public boolean isMonitorEnable() {
        return monitorEnable;
    }

    public void setMonitorEnable(boolean monitorEnable) {
        this.monitorEnable = monitorEnable;
    }

    public String getHrmServiceName() {
        return hrmServiceName;
    }

    public void setHrmServiceName(String hrmServiceName) {
        this.hrmServiceName = hrmServiceName;
    }

    public String getCacheVersion() {
        return cacheVersion;
    }

    /**
     * WeaverCacheConfig.cacheVersion was derived in init, and this setter does not update it.
     */
    public void setCacheVersion(String cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    /**
     * Null until init has run; after that it is the array split from tablenames.
     */
    public static String[] getComminfoTableNames() {
        return comminfoTableNames;
    }

    /**
     * Replaces the static array for every caller, without changing tablenames.
     */
    public static void setComminfoTableNames(String[] comminfoTableNames) {
        ComInfoCacheExtendConfig.comminfoTableNames = comminfoTableNames;
    }

    public boolean isWeaverCacheEvictOtherKeyVersionsEnable() {
        return weaverCacheEvictOtherKeyVersionsEnable;
    }

    public void setWeaverCacheEvictOtherKeyVersionsEnable(boolean weaverCacheEvictOtherKeyVersionsEnable) {
        this.weaverCacheEvictOtherKeyVersionsEnable = weaverCacheEvictOtherKeyVersionsEnable;
    }

    public boolean isTableAndCacheEnable() {
        return tableAndCacheEnable;
    }

    public void setTableAndCacheEnable(boolean tableAndCacheEnable) {
        this.tableAndCacheEnable = tableAndCacheEnable;
    }

    public Integer getLocalCacheSize() {
        return localCacheSize;
    }

    public void setLocalCacheSize(Integer localCacheSize) {
        this.localCacheSize = localCacheSize;
    }

    public List<String> getKeyzsetFirstCacheApi() {
        return keyzsetFirstCacheApi;
    }

    public void setKeyzsetFirstCacheApi(List<String> keyzsetFirstCacheApi) {
        this.keyzsetFirstCacheApi = keyzsetFirstCacheApi;
    }

    public Long getKeyzsetFirstCacheSize() {
        return keyzsetFirstCacheSize;
    }

    public void setKeyzsetFirstCacheSize(Long keyzsetFirstCacheSize) {
        this.keyzsetFirstCacheSize = keyzsetFirstCacheSize;
    }

    public boolean isComInfoFirstCache() {
        return comInfoFirstCache;
    }

    /**
     * init calls this with false when WeaverConfigUtils is present and the application name
     * matches hrmServiceName.
     */
    public void setComInfoFirstCache(boolean comInfoFirstCache) {
        this.comInfoFirstCache = comInfoFirstCache;
    }

    public Long getComInfoFirstCacheSize() {
        return comInfoFirstCacheSize;
    }

    public void setComInfoFirstCacheSize(Long comInfoFirstCacheSize) {
        this.comInfoFirstCacheSize = comInfoFirstCacheSize;
    }

    public Long getComInfoFirstCacheExpire() {
        return comInfoFirstCacheExpire;
    }

    public void setComInfoFirstCacheExpire(Long comInfoFirstCacheExpire) {
        this.comInfoFirstCacheExpire = comInfoFirstCacheExpire;
    }

    public boolean isServiceGroup() {
        return isServiceGroup;
    }

    /**
     * Only this setter changes the flag, so it stays false unless this is called.
     */
    public void setServiceGroup(boolean serviceGroup) {
        isServiceGroup = serviceGroup;
    }

    public Integer getKeyzsetFirstCacheExpire() {
        return keyzsetFirstCacheExpire;
    }

    public void setKeyzsetFirstCacheExpire(Integer keyzsetFirstCacheExpire) {
        this.keyzsetFirstCacheExpire = keyzsetFirstCacheExpire;
    }

    public List<String> getNullCacheKeys() {
        return nullCacheKeys;
    }

    public void setNullCacheKeys(List<String> nullCacheKeys) {
        this.nullCacheKeys = nullCacheKeys;
    }

    public List<String> getAllowNull() {
        return allowNull;
    }

    public void setAllowNull(List<String> allowNull) {
        this.allowNull = allowNull;
    }

    public List<String> getForceFirstCacheKeys() {
        return forceFirstCacheKeys;
    }

    /**
     * isForceCacheKeys reads this list on every call. Replacing it changes results at once, and an
     * empty list makes every key fail.
     */
    public void setForceFirstCacheKeys(List<String> forceFirstCacheKeys) {
        this.forceFirstCacheKeys = forceFirstCacheKeys;
    }

    public List<String> getExpiredAndEvictedNotifyKeys() {
        return expiredAndEvictedNotifyKeys;
    }

    public void setExpiredAndEvictedNotifyKeys(List<String> expiredAndEvictedNotifyKeys) {
        this.expiredAndEvictedNotifyKeys = expiredAndEvictedNotifyKeys;
    }

    /**
     * 当前的redis的key是否有进行配置过期监听
     * 如果是配置的星号，则支持所有存取
     * @param redisKey  redis的缓存key
     */
    public boolean isExpiredAndEvictedNotifyKeys(String redisKey) {
        // Follows the same steps as isAllowNull: an empty key is rejected, a sole "*" matches all,
        // and otherwise the match is by case-sensitive prefix.
        if (StringUtils.isEmpty(redisKey)) {
            return false;
        }

        List<String> notifyKeys = this.getExpiredAndEvictedNotifyKeys();
        if (null == notifyKeys || notifyKeys.isEmpty()) {
            return false;
        }
        if (notifyKeys.size() == 1 && "*".equals(notifyKeys.get(0))) {
            return true;
        }

        // For example, with ["user:"], "user:42" passes but "usr:42" does not.
        for (String key : notifyKeys) {
            if (redisKey.startsWith(key)) {
                return true;
            }
        }
        return false;
    }

    public List<String> getLayeringFirstCacheKeys() {
        return layeringFirstCacheKeys;
    }

    public void setLayeringFirstCacheKeys(List<String> layeringFirstCacheKeys) {
        this.layeringFirstCacheKeys = layeringFirstCacheKeys;
    }

    public Long getLayeringFirstCacheSize() {
        return layeringFirstCacheSize;
    }

    public void setLayeringFirstCacheSize(Long layeringFirstCacheSize) {
        this.layeringFirstCacheSize = layeringFirstCacheSize;
    }

    public Integer getLayeringFirstCacheExpire() {
        return layeringFirstCacheExpire;
    }

    public void setLayeringFirstCacheExpire(Integer layeringFirstCacheExpire) {
        this.layeringFirstCacheExpire = layeringFirstCacheExpire;
    }

    public List<String> getHrmCoreTableNames() {
        return hrmCoreTableNames;
    }

    public void setHrmCoreTableNames(List<String> hrmCoreTableNames) {
        this.hrmCoreTableNames = hrmCoreTableNames;
    }

    public List<String> getWeaverCacheFirstCacheKeys() {
        return weaverCacheFirstCacheKeys;
    }

    public void setWeaverCacheFirstCacheKeys(List<String> weaverCacheFirstCacheKeys) {
        this.weaverCacheFirstCacheKeys = weaverCacheFirstCacheKeys;
    }

    public List<String> getPassZsetKey() {
        return passZsetKey;
    }

    public void setPassZsetKey(List<String> passZsetKey) {
        this.passZsetKey = passZsetKey;
    }
}
