package com.zalmevel.common.hrm.entity;

public class HrmConfigSet {

    private String configValue;

    public String getConfigValue() {
        return configValue;
    }

    public HrmConfigSet setConfigValue(String configValue) {
        this.configValue = configValue;
        return this;
    }
}
