/*
 * Declares the string keys under which license data is kept in BaseCache, and registers this class
 * with BaseCache under the LN_MODULE key when register is called.
 */
package com.zalmevel.common.ln.cache;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.base.ModuleCacheInterface;
import com.zalmevel.common.cache.base.exception.IllegalCacheAccessException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LNCacheKey implements ModuleCacheInterface {

    @Autowired
    private BaseCache baseCache;

    public static final String LICENSE_COMINFO = "LICENSE_COMINFO"; // license授权信息; 数据dataKey

    public static final String LICENSE_USED_HRM_NUM = "LICENSE_USED_HRM_NUM"; // 已经使用的人数 数据dataKey

    /**
     * Key names for the PC and app concurrent-user maps.
     */
    public static final String LICENSE_PC_CONCURRENT_USER_MAP = "LICENSE_PC_CONCURRENT_USER_MAP";

    public static final String LICENSE_APP_CONCURRENT_USER_MAP = "LICENSE_APP_CONCURRENT_USER_MAP";

    @Override
    public void register() throws IllegalCacheAccessException, IllegalAccessException {
        // Passes the class object rather than this instance, with LN_MODULE naming the module
        // these keys belong to.
        baseCache.register(LNModuleKey.LN_MODULE, this.getClass());
    }
}
