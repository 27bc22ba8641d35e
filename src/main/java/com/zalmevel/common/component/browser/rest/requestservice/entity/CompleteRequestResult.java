/*
 * Serializable pair of an id and its display text, with no checks; both are null until set.
 */
package com.zalmevel.common.component.browser.rest.requestservice.entity;

import java.io.Serializable;

/**
 * 浏览框联想搜索(complete)的一条结果：数据 id 与显示名称。
 */
public class CompleteRequestResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id is a String, so numeric and text ids share one form.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
