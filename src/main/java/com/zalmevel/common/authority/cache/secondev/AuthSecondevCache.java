/*
 * Tells whether a second-development config code is on for a tenant by reading Spring Environment
 * properties; a per-tenant property overrides the global one, and the code is off when neither is
 * set.
 */
package com.zalmevel.common.authority.cache.secondev;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 授权二次开发配置：各租户开启的配置项（ConfigCodeEnum）
 * 配置 authority.secondev.{configCode}=true 对所有租户开启，authority.secondev.{tenantKey}.{configCode} 按租户开启或关闭。
 */
@Component
public class AuthSecondevCache {

    @Autowired
    private Environment environment;

    /**
     * 租户是否开启了该配置项，未配置时不开启
     */
    public boolean enableConfig(String tenantKey, String configCode) {
        Boolean tenantEnable = environment.getProperty("authority.secondev." + tenantKey + "." + configCode, Boolean.class);
        // A tenant value of either true or false wins. For example, authority.secondev.t1.X=false
        // keeps tenant t1 off even when authority.secondev.X=true.
        if (tenantEnable != null) {
            return tenantEnable;
        }
        return environment.getProperty("authority.secondev." + configCode, Boolean.class, Boolean.FALSE);
    }
}
