/*
 * Reads the SQL cache settings at startup and pushes the on/off flag, length limit and blacklist
 * into static fields of MonitorSqlCacheInterceptor and MonitorSqlCacheParser. It also sorts the
 * URL whitelist into four static sets by where its stars sit. The static check method tests a
 * request URI against those sets, and HttpMonitorSqlCacheFilter uses it to enable caching per
 * request. The sets are filled only in init, so check matches nothing before this bean is
 * initialised.
 */
package com.zalmevel.common.mybatis.monitor.interceptor.cache;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitorSqlCacheConfig {

    @Value("${weaver.mybatis-plus.sql-cache.flag:false}")
    private boolean sqlCacheFlag = false;

    @Value("${weaver.mybatis-plus.sql-cache.length:1000}")
    private int sqlCacheLength = 1000;

    @Value("${weaver.mybatis-plus.sql-cache.blackList:}")
    private String blackList = "";

    @Value("${weaver.mybatis-plus.sql-cache.whiteUrlList:}")
    private String whiteUrlList = "";

    /**
     * Fragments from patterns with a star at both ends, matched with contains.
     */
    private static Set<String> whiteUrlSetPreAfter = new HashSet<>();

    /**
     * Patterns ending in a star, stored without it and matched as prefixes.
     */
    private static Set<String> whiteUrlSetPre = new HashSet<>();

    /**
     * Patterns starting with a star, stored without it and matched as suffixes.
     */
    private static Set<String> whiteUrlSetAfter = new HashSet<>();

    /**
     * Patterns without stars, matched only by exact equality.
     */
    private static Set<String> whiteUrlSet = new HashSet<>();


    @PostConstruct
    public void init(){
        MonitorSqlCacheInterceptor.SQL_CACHE_FLAG = sqlCacheFlag;
        MonitorSqlCacheParser.MAX_SQL_LENGTH = sqlCacheLength;
        if (StringUtils.isNotEmpty(blackList)) {
            for (String black : blackList.split(",")) {
                MonitorSqlCacheInterceptor.blackHashSet.add(black);
            }
        }
        if (StringUtils.isNotEmpty(whiteUrlList)) {
            for (String match : whiteUrlList.split(",")) {
                int matchType = getMatchType(match);
                if (0 == matchType) {
                    whiteUrlSetPreAfter.add(match.substring(1, Math.max(1, match.length()-1)));
                } else if(1 == matchType) {
                    whiteUrlSetPre.add(match.substring(0, match.length()-1));
                } else if(2 == matchType) {
                    whiteUrlSetAfter.add(match.substring(1));
                } else if (3 == matchType) {
                    whiteUrlSet.add(match);
                }
            }
        }
    }

    /**
     * Tests in a fixed order (contains, prefix, suffix, exact) and returns true on the first hit.
     * A null or empty URI gives false.
     */
    public static boolean check(String api) {
        if (StringUtils.isEmpty(api)) {
            return false;
        }
        if (whiteUrlSetPreAfter != null && !whiteUrlSetPreAfter.isEmpty()) {
            for (String match : whiteUrlSetPreAfter) {
                if (api.contains(match)) {
                    return Boolean.TRUE;
                }
            }
        } if (whiteUrlSetPre != null && !whiteUrlSetPre.isEmpty()) {
            for (String match : whiteUrlSetPre) {
                if (api.startsWith(match)) {
                    return Boolean.TRUE;
                }
            }
        } if (whiteUrlSetAfter != null && !whiteUrlSetAfter.isEmpty()) {
            for (String match : whiteUrlSetAfter) {
                if (api.endsWith(match)) {
                    return Boolean.TRUE;
                }
            }
        } if (whiteUrlSet != null && !whiteUrlSet.isEmpty()) {
            for (String match : whiteUrlSet) {
                if (api.equals(match)) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    private int getMatchType(String match) {
        boolean pre = false, after = false;
        if (match.startsWith("*")) {
            after = true;
        } if (match.endsWith("*")) {
            pre = true;
        }
        if (pre && after) {
            return 0;
        } else if (pre) {
            return 1;
        } else if (after) {
            return 2;
        } else {
            return 3;
        }
    }
}
