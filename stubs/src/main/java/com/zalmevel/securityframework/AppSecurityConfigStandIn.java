// Stands in for the suite's security service (a host), in this process: it answers every tenant with the settings securityframework.app-security.*
// (JSON texts; a missing setting is left out of the answer).
package com.zalmevel.securityframework;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class AppSecurityConfigStandIn implements AppSecurityConfig {

    private static final String PREFIX = "securityframework.app-security.";

    private final Environment env;

    public AppSecurityConfigStandIn(Environment env) {
        this.env = env;
    }

    private String answer(String... keysAndSettings) {
        JSONObject json = new JSONObject();
        json.put("result", true);
        for (int i = 0; i < keysAndSettings.length; i += 2) {
            String value = env.getProperty(PREFIX + keysAndSettings[i + 1]);
            if (value != null && !value.trim().isEmpty()) {
                json.put(keysAndSettings[i], value);
            }
        }
        return json.toJSONString();
    }

    @Override
    public String getSecurityClientAddrConfig(Map params) {
        return answer("securityClientAddrConfig", "client-addr-config");
    }

    @Override
    public String getAllSecurityHeader(Map params) {
        return answer("headers", "headers");
    }

    @Override
    public String getSecurityConfig(Map params) {
        return answer("securityConfig", "security-config", "securityCheckWhiteList", "security-check-white-list",
                "securityBlackIpList", "black-ip-list", "securityWhiteDomainList", "white-domain-list");
    }
}
