/*
 * Exposes HTTP maintenance endpoints that read or remove cache entries and report how long each
 * cache call took. Most handlers follow one shape: reject an empty key or class name with an
 * "error" map, resolve a class through ComInfoCache.loadComInfoClass where one is named, wrap the
 * cache call in System.currentTimeMillis readings, and return a map of the data and the elapsed
 * milliseconds. Any exception inside the try becomes an "error" entry holding its message instead
 * of propagating. The Redis and memcached clients are injected as optional beans, while
 * ComInfoCache and CacheService are required.
 */
package com.zalmevel.common.cache.tablecache.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.laycache.core.redis.clinet.RedisClient;
import com.zalmevel.common.cache.tablecache.impl.CacheService;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.cache.tablecache.util.StringUtil;
import com.zalmevel.teams.cache.CacheUtils;
import com.zalmevel.teams.cache.memcached.RedisMemcacheClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 运维接口
 * 缓存查询删除
 */
@RestController
@RequestMapping("/sapi/common/cominfo/")
public class CacheAction {
    @Autowired
    ComInfoCache comInfoCache;

    /**
     * Optional bean: when the context has no RedisClient the field stays null.
     */
    @Autowired(required = false)
    RedisClient redisClient;

    /**
     * Optional as well; cacheDetectedApi and getDynamicCacheKey read from it.
     */
    @Autowired(required = false)
    RedisMemcacheClient memcachedClient;


    @Autowired
    private CacheService cacheService;

    /**
     * Returns, in one success result, the license bean CacheService gives for licenseCode plus the
     * display-modules entry for the tenant. The tenant key is upper-cased and suffixed with the
     * dynamic version, so tenantKey "abc" with stored version 3 gives
     * "ALL_TENANT_DISPLAY_MODULES_ABC_V3" before CacheUtils.getCacheKey is applied. The final key
     * is also the map key under which the cached value appears. Both parameters default to an
     * empty string.
     */
    @RequestMapping("/cacheDetectedApi")
    public WeaResult cacheDetectedApi(@RequestParam(value = "tenantKey", defaultValue = "") String tenantKey,
                                      @RequestParam(value = "licenseCode", defaultValue = "") String licenseCode) {
        Map<String,Object> result = new HashMap<>();
        result.put("license",cacheService.updateLicenseBean(licenseCode));
        String displayModulesKey = CacheUtils.getCacheKey("ALL_TENANT_DISPLAY_MODULES_" + tenantKey.toUpperCase() + "_" + getDynamicCacheKey(), String.class);
        result.put(displayModulesKey,memcachedClient.get(displayModulesKey));
        return WeaResult.success(result);
    }

    /**
     * Builds the suffix "V" + n from the Integer stored under the DISPLAY_MODULE_KEY_DYNAMIC cache
     * key. A missing value counts as 0, so an empty cache gives "V0" and a stored 7 gives "V7".
     */
    private String getDynamicCacheKey() {
        int dynamicVersion = 0;
        // The cast expects the stored value to be an Integer; any other type throws
        // ClassCastException here.
        Integer key_dynamic = (Integer)memcachedClient.get(CacheUtils.getCacheKey("DISPLAY_MODULE_KEY_DYNAMIC", Integer.class));
        if (key_dynamic != null) {
            dynamicVersion = key_dynamic.intValue();
        }
        return "V" + dynamicVersion;
    }

    /**
     * 获取cache数据
     *
     * @param key 缓存key
     * @return
     */
    @RequestMapping(value = "/getFromRedisClient", method = {RequestMethod.GET})
    public Map getFromRedisClient(@RequestParam("key") String key) {
        // StringUtils.isEmpty is true for null and for "". Because the key parameter is required,
        // Spring rejects a request that omits it, so this check catches a request sent as "key=".
        if (StringUtils.isEmpty(key)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", "key is null");
            return data;
        }
        try {
            // Timing covers only the Redis read, at millisecond resolution, so a fast hit can
            // report "0 ms".
            long startTime = System.currentTimeMillis();
            Object object = redisClient.get(key, Object.class);
            long endTime = System.currentTimeMillis();
            HashMap<String, Object> data = new HashMap<>();
            data.put("cacheData", object);
            data.put("getCacheTime", (endTime - startTime) + " ms");
            return data;
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }

    /**
     * 删除缓存
     *
     * @param key 缓存key
     * @return
     */
    @RequestMapping(value = "/delFromRedisClient", method = {RequestMethod.GET})
    public Map delFromRedisClient(@RequestParam("key") String key) {
        if (StringUtils.isEmpty(key)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", "key is null");
            return data;
        }
        try {
            long startTime = System.currentTimeMillis();
            // The delete call's return value is echoed under "cacheData", and its duration goes
            // under the same "getCacheTime" key the read endpoint uses.
            Object object = redisClient.delete(key);
            long endTime = System.currentTimeMillis();
            HashMap<String, Object> data = new HashMap<>();
            data.put("cacheData", object);
            data.put("getCacheTime", (endTime - startTime) + " ms");
            return data;
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }

    /**
     * 删除一个类所有缓存
     *
     * @param className 类
     * @return
     */
    @RequestMapping(value = "/removeAllCache", method = {RequestMethod.GET})
    public Map removeAllCache(@RequestParam("className") String className) {
        if (StringUtils.isEmpty(className)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", "className is null");
            return data;
        }
        try {
            // If loadComInfoClass throws for this name, the exception's message is returned under
            // "error".
            Class clazz = ComInfoCache.loadComInfoClass(className);
            long startTime = System.currentTimeMillis();
            // Clears the list cache for the whole class; the response carries a fixed success text
            // instead of data.
            comInfoCache.removeListCache(clazz);
            long endTime = System.currentTimeMillis();
            HashMap<String, Object> data = new HashMap<>();
            data.put("cacheData", "del all success");
            data.put("getCacheTime", (endTime - startTime) + " ms");
            return data;
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }

    /**
     * 获取对应的基础项
     *
     * @param className 基础项类路径
     * @param id        对应的id
     * @return
     */
    @RequestMapping(value = "/getCache", method = {RequestMethod.GET})
    public Map getCache(@RequestParam("className") String className, @RequestParam("id") String id) {
        // Only className is checked; id is passed to getCacheById as received, empty string
        // included.
        if (StringUtils.isEmpty(className)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", "className is null");
            return data;
        }
        try {
            Class clazz = ComInfoCache.loadComInfoClass(className);
            long startTime = System.currentTimeMillis();
            Object object = comInfoCache.getCacheById(clazz, id);
            long endTime = System.currentTimeMillis();
            HashMap<String, Object> data = new HashMap<>();
            data.put("cacheData", object);
            data.put("getCacheTime", (endTime - startTime) + " ms");
            return data;
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }

    /**
     * 删除对应的基础项
     *
     * @param className 基础项类路径
     * @param id        对应的id
     * @return
     */
    @RequestMapping(value = "/removeCache", method = {RequestMethod.GET})
    public Map removeCache(@RequestParam("className") String className, @RequestParam("id") String id) {
        if (StringUtils.isEmpty(className)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", "className is null");
            return data;
        }
        try {
            Class clazz = ComInfoCache.loadComInfoClass(className);
            long startTime = System.currentTimeMillis();
            comInfoCache.removeCacheById(clazz, id);
            long endTime = System.currentTimeMillis();
            HashMap<String, Object> data = new HashMap<>();
            data.put("cacheData", "del成功");
            // This endpoint reports its time under "removeCacheTime" instead of "getCacheTime".
            data.put("removeCacheTime", (endTime - startTime) + " ms");
            return data;
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }

    /**
     * 删除并重新获取对应的基础项
     *
     * @param className 基础项类路径
     * @param id        对应的id
     * @return
     */
    @RequestMapping(value = "/removeAndGetCache", method = {RequestMethod.GET})
    public Map removeAndGetCache(@RequestParam("className") String className, @RequestParam("id") String id) {
        if (StringUtils.isEmpty(className)) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", "className is null");
            return data;
        }
        try {
            Class clazz = ComInfoCache.loadComInfoClass(className);
            long startTime = System.currentTimeMillis();
            // Removal runs first, so the following getCacheById runs with no entry for this id.
            // endTime then doubles as the start of the read's timing, which gives separate
            // "removeCacheTime" and "getCacheTime" figures, written without a space before "ms".
            comInfoCache.removeCacheById(clazz, id);
            long endTime = System.currentTimeMillis();
            Object object = comInfoCache.getCacheById(clazz, id);
            long endTime2 = System.currentTimeMillis();
            HashMap<String, Object> data = new HashMap<>();
            data.put("cacheData", object);
            data.put("removeCacheTime", (endTime - startTime) + "ms");
            data.put("getCacheTime", (endTime2 - endTime) + "ms");
            return data;
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }

    /**
     * 获取对应的list基础项
     *
     * @param className className
     * @param ids       ids
     * @return
     */
    @RequestMapping(value = "/getCacheList", method = {RequestMethod.GET})
    public Object getCacheList(@RequestParam("className") String className, @RequestParam("ids") String ids) {

        // Unlike the other handlers, an empty className or ids returns null instead of an error
        // map.
        if (StringUtils.isEmpty(className) || StringUtils.isEmpty(ids)) {
            return null;
        }

        // String.split drops trailing empty entries, so "4,5," gives two ids.
        String[] idArray = ids.split(",");
        // The element type is chosen once for the whole list from the text with commas removed.
        // For "12,34", StringUtil.isInteger sees "1234"; if it accepts that, every element is
        // parsed with Integer.valueOf. Otherwise every element stays a String, as with "a1,b2".
        String tempStr = ids.replaceAll(",", "");
        List<Object> paramIds = new ArrayList<>();
        if (!StringUtil.isInteger(tempStr)) {
            for (String s : idArray) {
                paramIds.add(s);
            }
        } else {
            for (String s : idArray) {
                paramIds.add(Integer.valueOf(s));
            }
        }

        try {
            Class clazz = ComInfoCache.loadComInfoClass(className);
            // The list from getCacheList is returned directly, not wrapped in a map, so success
            // and error responses differ in shape.
            return comInfoCache.getCacheList(clazz, paramIds);
        } catch (Exception e) {
            HashMap<String, Object> data = new HashMap<>();
            data.put("error", e.getMessage());
            return data;
        }
    }
}
