/*
 * Spring configuration holding cache-side settings for value printing and QPS limiting. It binds
 * properties and answers key-prefix checks for the print list and the AP whitelist. It also
 * combines the limit switch with RedisLimitConfig's runtime flag and builds the RedisQpsCounter
 * bean from the top-count settings. Setters change the fields in place, so later calls to the
 * check methods see the new values.
 */
package com.zalmevel.teams.cache.config;

import com.zalmevel.teams.cache.limit.RedisLimitConfig;
import com.zalmevel.teams.cache.limit.RedisQpsCounter;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CacheRefreshConfig {

    @Value("${weaver.cache.es.printValue.keys:}")
    private List<String> printValueKeys;

    /**
     * Default is 2 MiB (2 × 1024 × 1024 bytes).
     */
    @Value("${weaver.cache.es.printValue.maxSize:2097152}")
    private Long printValueMaxSize;
    /**
     * 是否启动自动限流功能
     */
    @Value("${weaver.cache.limit.enable:false}")
    private boolean limitEnable;

    /**
     * 启动限流，仅仅打印日志没有真正的限流
     */
    @Value("${weaver.cache.limit.monitorOnly:false}")
    private boolean monitorOnly;

    /**
     * 限流同步等待线程池的大小
     */
    @Value("${weaver.cache.limit.poolSize:70}")
    private int limitPoolSize;

    /**
     * 限流的阈值
     */
    @Value("${weaver.cache.limit.qps:2000}")
    private int limitQps;

    /**
     * 排行榜的自动数量
     */
    @Value("${weaver.cache.limit.topCount:20}")
    private int limitTopCount;

    /**
     * 排行榜的层数
     * topCount=20，topNum=3
     * 表示总共 20*3=60 个被访问最高的key会被统计
     */
    @Value("${weaver.cache.limit.topNum:3}")
    private int limitTopNum;

    /**
     * The AP limiting settings are exposed through getters and setters here; their defaults are
     * off, 700 and 10.
     */
    @Value("${weaver.cache.limit.apEnable:false}")
    private boolean limitApEnable;

    @Value("${weaver.cache.limit.apQps:700}")
    private int limitApQps;

    @Value("${weaver.cache.limit.apTime:10}")
    private int limitApTime;

    /**
     * 不进行自动限流ap的key
     */
    @Value("${weaver.cache.limit.apWhiteList:}")
    private List<String> apWhiteList;

    /**
     * A null or empty list matches nothing, and a list holding only "*" matches every non-empty
     * key. Otherwise a key matches if it starts with any entry: the list [user:, org:] matches
     * "user:42" but not "dept:1". A "*" inside a longer list is treated as a literal prefix.
     */
    public boolean isPrintValues(String key){
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String> printKeys = getPrintValueKeys();
        if(null != printKeys && !printKeys.isEmpty()){
            if (printKeys.size() == 1 && "*".equals(printKeys.get(0))) {
                return true;
            }
            for (String printKey : printKeys) {
                if (key.startsWith(printKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same rules as isPrintValues, applied to the AP whitelist; an empty key is never whitelisted.
     */
    public boolean isApLimitWhiteList(String key){
        if(StringUtils.isEmpty(key)){
            return false;
        }
        List<String> whiteList = getApWhiteList();
        if(null != whiteList && !whiteList.isEmpty()){
            if (whiteList.size() == 1 && "*".equals(whiteList.get(0))) {
                return true;
            }
            for (String whiteListKey : whiteList) {
                if (key.startsWith(whiteListKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Bean
    @ConditionalOnProperty(name = "weaver.cache.enableSecondCache",havingValue = "true")
    public RedisQpsCounter redisQpsCounter(){
        return new RedisQpsCounter(limitTopCount, limitTopNum);
    }

    /**
     * Both must hold: the limitEnable property and the runtime flag from
     * RedisLimitConfig.isWeaverLimitEnable, which is read on every call.
     */
    public boolean isStartLimit(){
        return limitEnable && RedisLimitConfig.isWeaverLimitEnable.get();
    }

    public List<String> getPrintValueKeys() {
        return printValueKeys;
    }

    public void setPrintValueKeys(List<String> printValueKeys) {
        this.printValueKeys = printValueKeys;
    }

    public Long getPrintValueMaxSize() {
        return printValueMaxSize;
    }

    public void setPrintValueMaxSize(Long printValueMaxSize) {
        this.printValueMaxSize = printValueMaxSize;
    }

    /**
     * Returns only the property; isStartLimit also requires the runtime flag.
     */
    public boolean isLimitEnable() {
        return limitEnable;
    }

    public void setLimitEnable(boolean limitEnable) {
        this.limitEnable = limitEnable;
    }

    public int getLimitPoolSize() {
        return limitPoolSize;
    }

    public void setLimitPoolSize(int limitPoolSize) {
        this.limitPoolSize = limitPoolSize;
    }

    public int getLimitQps() {
        return limitQps;
    }

    public void setLimitQps(int limitQps) {
        this.limitQps = limitQps;
    }

    public int getLimitTopCount() {
        return limitTopCount;
    }

    public void setLimitTopCount(int limitTopCount) {
        this.limitTopCount = limitTopCount;
    }

    public int getLimitTopNum() {
        return limitTopNum;
    }

    public void setLimitTopNum(int limitTopNum) {
        this.limitTopNum = limitTopNum;
    }

    public boolean isMonitorOnly() {
        return monitorOnly;
    }

    public void setMonitorOnly(boolean monitorOnly) {
        this.monitorOnly = monitorOnly;
    }

    public boolean isLimitApEnable() {
        return limitApEnable;
    }

    public void setLimitApEnable(boolean limitApEnable) {
        this.limitApEnable = limitApEnable;
    }

    public int getLimitApQps() {
        return limitApQps;
    }

    public void setLimitApQps(int limitApQps) {
        this.limitApQps = limitApQps;
    }

    public int getLimitApTime() {
        return limitApTime;
    }

    public void setLimitApTime(int limitApTime) {
        this.limitApTime = limitApTime;
    }

    public List<String> getApWhiteList() {
        return apWhiteList;
    }

    public void setApWhiteList(List<String> apWhiteList) {
        this.apWhiteList = apWhiteList;
    }
}
