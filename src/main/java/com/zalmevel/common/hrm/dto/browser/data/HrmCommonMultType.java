/*
 * Holds an id, a content string, a list of data and a template map, set through setters that
 * return this object for chaining.
 */
package com.zalmevel.common.hrm.dto.browser.data;

import java.util.List;

import java.util.Map;

public class HrmCommonMultType {

    private String content;
    /**
     * The wildcard lets any list be set, but through getData no element other than null can be
     * added.
     */
    private List<?> data;
    private String id;
    /**
     * A map from String keys to any Object values; it stays null until set.
     */
    private Map<String,Object> template;

    public String getContent() {
        return content;
    }

    public HrmCommonMultType setContent(String content) {
        this.content = content;
        return this;
    }

    public List<?> getData() {
        return data;
    }

    public HrmCommonMultType setData(List<?> data) {
        this.data = data;
        return this;
    }

    public String getId() {
        return id;
    }

    public HrmCommonMultType setId(String id) {
        this.id = id;
        return this;
    }

    public Map<String,Object> getTemplate() {
        return template;
    }

    public HrmCommonMultType setTemplate(Map<String,Object> template) {
        this.template = template;
        return this;
    }
}
