/*
 * Pairs a string key with a list of template row configurations; the getter and setter store and
 * return the list reference as given, without copying it.
 */
package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.dto.HrmBrowserTemplateRowDto;

import java.util.List;

public class HrmBrowserTemplateDto {

    private String key;

    private List<HrmBrowserTemplateRowDto> configs;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<HrmBrowserTemplateRowDto> getConfigs() {
        return configs;
    }

    public void setConfigs(List<HrmBrowserTemplateRowDto> configs) {
        this.configs = configs;
    }
}
