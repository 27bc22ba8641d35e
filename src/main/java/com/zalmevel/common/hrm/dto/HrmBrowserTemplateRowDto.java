/*
 * Holds one template row for a browser: a key and a list of config maps, set through chained
 * setters.
 */
package com.zalmevel.common.hrm.dto;

import java.util.HashMap;
import java.util.List;

public class HrmBrowserTemplateRowDto {

    /**
     * Each config is a HashMap from a String name to any Object value.
     */
    private List<HashMap<String,Object>> configs;
    private String key;

    public List<HashMap<String,Object>> getConfigs() {
        return configs;
    }

    public HrmBrowserTemplateRowDto setConfigs(List<HashMap<String,Object>> configs) {
        this.configs = configs;
        return this;
    }

    public String getKey() {
        return key;
    }

    public HrmBrowserTemplateRowDto setKey(String key) {
        this.key = key;
        return this;
    }
}
