/*
 * Exposes two endpoints that fetch ComInfoCache entries for a class named in the request: one
 * takes a single id and the other a posted list of ids. Both resolve the class through a static
 * name-to-class map shared by every instance, calling ComInfoCache.loadComInfoClass only when the
 * map has no entry. Each call is logged. Both endpoints return null for an empty className and
 * also for any exception, which is logged with its stack trace.
 */
package com.zalmevel.common.cache.tablecache.controller;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sapi/hrm/cache/load")
public class LoadHrmCacheController {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    ComInfoCache comInfoCache;

    /**
     * 缓存已加载的类，避免重复 Class.forName
     */
    private static ConcurrentHashMap<String, Class> comInfoConcurrentCache = new ConcurrentHashMap<>();

    /**
     * 单个刷新缓存的方法
     * @param className 对应类名
     * @param id 对应的id
     * @return
     */
    @RequestMapping(value = "/refreshCache", method = {RequestMethod.GET})
    public Object getCache(@RequestParam("className") String className, @RequestParam("id") String id) {
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        try{
            // The lookup and the put are separate steps, so two first requests for the same name
            // can both load the class; the later put replaces the earlier entry.
            Class clazz = comInfoConcurrentCache.get(className);
            if(clazz == null){
                clazz = ComInfoCache.loadComInfoClass(className);
                comInfoConcurrentCache.put(className,clazz);
            }
            Object res = comInfoCache.getCacheById(clazz,id);
            logger.info("hrmRefreshCacheInfoLog-ComInfoRemoveCacheById, className = {} id = {}  ", className, id);
            return res;

        }catch (Exception e){
            // Passing e as the last argument after the placeholders makes SLF4J log its stack
            // trace.
            logger.error("hrmRefreshCacheInfoLog-ComInfoRemoveCacheById, className = {} id = {}  ", className, id,e);
            return null;
        }

    }


    /**
     * 批量刷新缓存
     * @param className  对应类名
     * @param ids 对应的id的列表
     * @return
     */
    @RequestMapping(value = "/refreshCacheList", method = {RequestMethod.POST})
    public Object refreshCacheList(@RequestParam("className") String className, @RequestBody List<Object> ids) {

        // The ids are the request body's list elements, handed to getCacheList without conversion,
        // whereas CacheAction.getCacheList splits and parses a comma string.
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        try{
            Class clazz = comInfoConcurrentCache.get(className);
            if(clazz == null){
                clazz = ComInfoCache.loadComInfoClass(className);
                comInfoConcurrentCache.put(className,clazz);
            }
            List res = comInfoCache.getCacheList(clazz,ids);
            logger.info("hrmRefreshCacheInfoLog-ComInfoRemoveCacheByList, className = {} id = {}  ", className, ids);
            return res;
        }catch (Exception e){
            logger.error("hrmRefreshCacheInfoLog-ComInfoRemoveCacheByList, className = {} id = {} ", className, ids,e);
            return null;
        }

    }


}
