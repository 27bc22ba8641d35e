/*
 * Injects a map from special app keys to salts, and a single salt string, from ei.specialapp.*
 * properties; the getters return the stored objects unchanged and add no null defaults.
 */
package com.zalmevel.common.ei.configuration;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EiSpecialAppConfig {

    /**
     * 特殊应用key, value为盐
     */
    @Value("#{${ei.specialapp.onlyOneConfig:{}}}")
    private Map<String, String> onlyOneConfig;

    @Value("${ei.specialapp.salt:SALT_PLACEHOLDER}")
    private String salt;

    public Map<String, String> getOnlyOneConfig() {
        return onlyOneConfig;
    }

    public void setOnlyOneConfig(Map<String, String> onlyOneConfig) {
        this.onlyOneConfig = onlyOneConfig;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
