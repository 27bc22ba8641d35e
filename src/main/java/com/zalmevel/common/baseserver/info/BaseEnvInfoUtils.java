/*
 * Gives static access to the two server-name module lookups. It uses the same pattern as
 * BaseEnvInfoClient: init stores the Spring-built instance in a static field, and each call
 * forwards through it. Calls made before init throw NullPointerException.
 */
package com.zalmevel.common.baseserver.info;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BaseEnvInfoUtils {
    private static BaseEnvInfoUtils baseEnvInfoUtils;

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    @PostConstruct
    private void init() {
        baseEnvInfoUtils = this;
        baseEnvInfoUtils.baseEnvInfoService = baseEnvInfoService;
    }

    public static Map<String, Boolean> listDisplayModuleByServerName(String serverName, String tenantKey) {
        return baseEnvInfoUtils.baseEnvInfoService.listDisplayModuleByServerName(serverName, tenantKey);
    }

    public static Map<String, Map<String, Boolean>> listDisplayModuleByServerNames(List<String> serverNames, String tenantKey) {
        return baseEnvInfoUtils.baseEnvInfoService.listDisplayModuleByServerNames(serverNames, tenantKey);
    }

}
