/*
 * Registers this class with BaseCache under the security module name, so its constant key names
 * such as APPSCAN_FINGER belong to that module.
 */
package com.zalmevel.common.security.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ModuleCacheInterface;
import com.zalmevel.common.cache.base.exception.IllegalCacheAccessException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 安全框架 模块内的缓存key
 *
 */
@Component
public class SecurityCacheKey implements ModuleCacheInterface {

    @Autowired
    private BaseCache baseCache;
    
    public static final String APPSCAN_FINGER = "APPSCAN_FINGER";

    @Override
    public void register() throws IllegalCacheAccessException, IllegalAccessException {
        // Passes the runtime class of this bean, not an instance, together with the first-level
        // module name.
        baseCache.register(SecurityModuleKey.SECURITY_MODULE, getClass());
    }
}
