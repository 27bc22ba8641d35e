/*
 * Holds the demotion switch and module values in a refresh-scoped bean. When the scope is
 * refreshed, a later call gets a rebuilt bean that reads the current environment again.
 */
package com.zalmevel.common.baseserver.env;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * refresh env when env change
 */
@Component
@RefreshScope
public class BaseServerEnvUntil {
    /**
     * Defaults to the string "false", not a boolean, when the key is absent.
     */
    @Value("${weaver.demotion.switch:false}")
    private String demotionSwitch;
    /**
     * This key has no default, so it must resolve when the bean is created.
     */
    @Value("${weaver.demotion.module}")
    private String demotionModule;

    public String getDemotionSwitch() {
        return demotionSwitch;
    }

    public void setDemotionSwitch(String demotionSwitch) {
        this.demotionSwitch = demotionSwitch;
    }

    public String getDemotionModule() {
        return demotionModule;
    }

    public void setDemotionModule(String demotionModule) {
        this.demotionModule = demotionModule;
    }
}
