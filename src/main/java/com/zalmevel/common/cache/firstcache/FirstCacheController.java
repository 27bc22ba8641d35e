/*
 * Serves HTTP endpoints under /sapi/firstCache that read and clear entries in two first-level
 * caches, a CaffeineDefaultClient and the layered CaffeineLayeringCacheClient, and report their
 * sizes and statistics as JSON. Each handler passes the client's raw result to WeaResult.success,
 * so a false or null outcome is still wrapped as a success. module, key and index come straight
 * from request parameters. The layered client throws on an empty module or key.
 */
package com.zalmevel.common.cache.firstcache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.benmanes.caffeine.cache.Cache;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>Description: 一级缓存相关 </p>
 *
 */
@RestController
@RequestMapping("/sapi/firstCache")
public class FirstCacheController {

    @Autowired
    private CaffeineDefaultClient client;

    @Autowired
    private CaffeineLayeringCacheClient layeringCacheClient;

    /**
     * 清除空值缓存
     */
    @RequestMapping("/eteamsCache/nullValueCache/clearAll")
    public WeaResult nullValueCacheClearAll(){
        // Deletes the single entry "NullValueCacheKey" from the default client.
        return WeaResult.success(client.delete("NullValueCacheKey"));
    }

    /**
     * 获取基础缓存的值
     */
    @RequestMapping("/eteamsCache/get")
    public WeaResult getEteamsCache(String key){
        return WeaResult.success(client.get(key));
    }

    /**
     * 清除基础缓存值
     */
    @RequestMapping("/eteamsCache/del")
    public WeaResult delEteamsCache(String key){
        return WeaResult.success(client.delete(key));
    }

    /**
     * 获取模块缓存
     */
    @RequestMapping("/layeringCache/get")
    public WeaResult getLayeringCache(String module, String key,
                                      @RequestParam(value = "index",required = false)String index){
        // An absent or empty index falls back to the two-argument get, which looks the key up as
        // its own index.
        if (StringUtils.isNotEmpty(index)){
            return WeaResult.success(layeringCacheClient.get(module,key,index));
        } else {
            return WeaResult.success(layeringCacheClient.get(module,key));
        }
    }

    /**
     * 清除模块化缓存
     */
    @RequestMapping("/layeringCache/del")
    public WeaResult delLayeringCache(String module, String key,
                                      @RequestParam(value = "index",required = false)String index){
        if (StringUtils.isNotEmpty(index)){
            // With an index only that entry is removed, otherwise the whole inner cache for
            // module+key goes. Both paths publish a message from the client.
            return WeaResult.success(layeringCacheClient.del(module,key,index));
        } else {
            return WeaResult.success(layeringCacheClient.del(module,key));
        }
    }

    /**
     * 获取缓存实例的状态值
     */
    @RequestMapping("/status/get")
    public WeaResult getCacheStatus(){
        JSONObject result= new JSONObject();
        JSONObject eteamsCache= new JSONObject();
        // Reads the default client's cache field directly instead of going through a method.
        eteamsCache.put("size",client.cache.estimatedSize());
        eteamsCache.put("stats",client.cache.stats());
        JSONObject layeringCache= new JSONObject();
        layeringCache.put("size",layeringCacheClient.getModuleCache().estimatedSize());
        layeringCache.put("stats",layeringCacheClient.getModuleCache().stats());
        String key;
        Cache value;
        JSONArray array= new JSONArray();
        // Walks the live outer map and emits one line per module key, such as "key=mk,size=3".
        // estimatedSize is Caffeine's approximate count, so the figures may lag behind removals.
        ConcurrentMap<String,Cache> clientMap= layeringCacheClient.getModuleCache().asMap();
        Set<Map.Entry<String, Cache>> entries= clientMap.entrySet();
        Iterator<Map.Entry<String,Cache>> iterator= entries.iterator();
        while (iterator.hasNext()){
            Map.Entry<String,Cache> entry= iterator.next();
            key= entry.getKey();
            value= entry.getValue();
            array.add("key=".concat(key).concat(",size=").concat(String.valueOf(value.estimatedSize())));
        }
        layeringCache.put("arrays",array);
        result.put("eteamsCache",eteamsCache);
        result.put("layeringCache",layeringCache);
        return WeaResult.success(result);
    }

}
