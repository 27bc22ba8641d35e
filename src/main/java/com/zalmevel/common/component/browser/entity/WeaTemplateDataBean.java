package com.zalmevel.common.component.browser.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One node of a browser list template: the data key it shows, its style, and the nodes laid out
 * inside it (a column holds rows, a row holds keys).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WeaTemplateDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String key;
    private Map<String, String> style;
    private List<WeaTemplateDataBean> configs;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Map<String, String> getStyle() {
        return style;
    }

    public void setStyle(Map<String, String> style) {
        this.style = style;
    }

    public List<WeaTemplateDataBean> getConfigs() {
        return configs;
    }

    public void setConfigs(List<WeaTemplateDataBean> configs) {
        this.configs = configs;
    }
}
