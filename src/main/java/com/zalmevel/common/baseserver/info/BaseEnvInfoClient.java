/*
 * Exposes BaseEnvInfoService lookups through static methods. After injection, init stores the
 * Spring-built instance in a static field. Each static method forwards through that field to the
 * injected service. A call made before init has run dereferences a null field.
 */
package com.zalmevel.common.baseserver.info;

import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseEnvInfoClient {
    /**
     * Set only by init. It refers to the single instance that Spring creates.
     */
    private static BaseEnvInfoClient baseEnvInfoClient;

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    @PostConstruct
    private void init() {
        baseEnvInfoClient = this;
        baseEnvInfoClient.baseEnvInfoService = baseEnvInfoService;
    }

    public static List<String> listDisplayModules(String tenantKey){
        return baseEnvInfoClient.baseEnvInfoService.listDisplayModules(tenantKey);
    }

    /**
     * The service returns a primitive boolean, and this method autoboxes it to Boolean.
     */
    public static Boolean checkDisplayModule(String module, String tenantKey){
        return baseEnvInfoClient.baseEnvInfoService.checkDisplayModule(module, tenantKey);
    }

    public static String getLnTenantType(String tenantKey) {
        return baseEnvInfoClient.baseEnvInfoService.getLnTenantType(tenantKey);
    }

    public static String getManagerTenant() {
        return baseEnvInfoClient.baseEnvInfoService.getManagerTenant();
    }
}
