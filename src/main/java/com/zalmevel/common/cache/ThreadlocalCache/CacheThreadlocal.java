/*
 * Stores a per-thread HashMap through E10CacheThreadLocal.cacheThread. It also keeps a static set
 * of key prefixes that containsKey checks against.
 */
package com.zalmevel.common.cache.ThreadlocalCache;

import com.zalmevel.common.util.cache.E10CacheThreadLocal;

import java.util.HashMap;
import java.util.HashSet;

public class CacheThreadlocal {
    // 二级缓存白名单
    private static HashSet<String> cacheKeySet = new HashSet<String>();

    static {
        cacheKeySet.add("i18n:userlanguage:");
    }

    public   static void set(HashMap<String, Object> value  ) {
        E10CacheThreadLocal.cacheThread.set(value);
    }

    public   static HashMap<String, Object> get() {
       return (HashMap<String, Object>)E10CacheThreadLocal.cacheThread.get();
    }

    public   static void remove() {
        E10CacheThreadLocal.cacheThread.remove();
    }

    /**
     * Matches by prefix, so "i18n:userlanguage:42" returns true. A null key throws
     * NullPointerException, because the set always holds the entry added in the static block.
     */
    public static boolean containsKey(String key) {
        for (String cacheKey : cacheKeySet) {
            if (key.startsWith(cacheKey)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The prefix goes into the one static set that containsKey reads on every thread.
     */
    public static void addWhiteList(String whiteKey) {
        cacheKeySet.add(whiteKey);
    }

}
