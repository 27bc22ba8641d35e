/*
 * Deletes one BaseCache entry on request, addressed by module and key, and also by index when one
 * is given. It returns true when the entry is already absent; otherwise it returns whatever
 * BaseCache.del reports.
 */
package com.zalmevel.common.cache.tablecache.controller;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/sapi/common/cache")
public class DelCacheController {

    @Autowired
    ComInfoCache comInfoCache;
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    BaseCache baseCache;

    @RequestMapping(value = "/delCache", method = {RequestMethod.GET})
    public boolean getCache(@RequestParam String cacheModule, @RequestParam String cacheKey, String index) {
        boolean data = false;
        if (index != null && !"".equals(index)) {
            if (!baseCache.containsKey(cacheModule, cacheKey,index)) {
                return true;
            }

            data = baseCache.del(cacheModule, cacheKey,index);
            return data;
        }else {
            if (!baseCache.containsKey(cacheModule, cacheKey)) {
                return true;
            }

            data = baseCache.del(cacheModule, cacheKey);
            return data;
        }

    }
}
