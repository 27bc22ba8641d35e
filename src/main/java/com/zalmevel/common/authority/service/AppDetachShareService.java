/*
 * Fetches the application detach share data and the detach cache version number over RPC for one
 * tenant and employee. Each result is cached per tenant key and employee index through the cache
 * annotation. Neither method lets a remote failure reach the caller: errors are logged and
 * replaced with a fallback value.
 */
package com.zalmevel.common.authority.service;

import com.zalmevel.common.authority.entity.UserAppDetachShare;
import com.zalmevel.authority.api.rest.RemoteAppDetachService;
import com.zalmevel.authority.api.rest.RemoteAuthDetachService;
import com.zalmevel.common.authority.constant.AuthorityConstant;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheComInfo;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 应用分权共享数据service
 *
 */
@Service
@AopClass
public class AppDetachShareService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppDetachShareService.class);

    /**
     * 应用分权remote
     */
    @RpcReference
    private RemoteAppDetachService remoteAppDetachService;

    @RpcReference
    private RemoteAuthDetachService remoteAuthDetachService;


    /**
     * A null payload, or any exception including a null result, yields a new empty
     * UserAppDetachShare, so callers never receive null.
     */
    @WeaverCacheComInfo(cacheModule = "AUTHORITY:APP_DETACH:SHARE", cacheKey = "#tenantKey", index = "#employeeId", depict = "应用分权共享数据缓存", expireTime = 10 * 60 * 60)
    public UserAppDetachShare getUserAppDetachShareV2(String tenantKey, Long employeeId) {
        UserAppDetachShare userAppDetachShare = null;
        try {
            WeaResult<UserAppDetachShare> result = remoteAppDetachService.getUserAppDetachShare(tenantKey,
                    employeeId);
            userAppDetachShare = result.getData();
            // A non-success code is only logged; the payload already read above is still returned
            // if present.
            if (result.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                LOGGER.error("[AppDetachShareService] fails to invoke getUserAppDetachShare. result msg:" + result.getMsg());
            }
        } catch (Exception e) {
            LOGGER.error("[AppDetachShareService] fails to invoke getUserAppDetachShare." + e.getMessage(), e);
        }

        if (userAppDetachShare == null) {
            userAppDetachShare = new UserAppDetachShare();
        }
        return userAppDetachShare;
    }
    /**
     * @return 当前租户的用户缓存数据的版本号
     */
    @WeaverCacheComInfo(cacheModule = "AUTHORITY:APP_DETACH:VERSION_NUMBER", cacheKey = "#tenantKey", index = "#employeeId", depict = "应用分权缓存数据版本号", expireTime = 10 * 60 * 60)
    public String getAppDetachVersionNumber(String tenantKey, Long employeeId){
        // Any failure, including a null version from the remote call that makes toString throw,
        // falls back to AuthorityConstant.MAX_LONG_STR.
        try {
            return remoteAuthDetachService.getCacheVersionNumber(tenantKey, employeeId).toString();
        }catch (Exception e){
            LOGGER.error("fails to invoke remoteAuthDetachService#getCacheVersionNumber.", e);
            return AuthorityConstant.MAX_LONG_STR;
        }
    }
}
