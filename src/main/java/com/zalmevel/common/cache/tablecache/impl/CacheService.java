package com.zalmevel.common.cache.tablecache.impl;

import com.zalmevel.common.cache.base.BaseCache;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * What the cache holds for the operations checks of CacheAction.
 */
@Service
public class CacheService {

    @Autowired
    private BaseCache baseCache;

    /**
     * The licence bean cached for a licence code: the licence module keeps it under module
     * LN_MODULE, key LICENSE_COMINFO, index licenseCode + "LNBean" (null when none is cached).
     */
    public Object updateLicenseBean(String licenseCode) {
        return baseCache.get("LN_MODULE", "LICENSE_COMINFO", licenseCode + "LNBean");
    }
}
