/*
 * A plain serializable pair holding the id and display name of a browse-box selection, both
 * strings, with getters and setters and no checks.
 */
package com.zalmevel.common.authority.format;

import java.io.Serializable;

/**
 * 浏览框选中值：id 与显示名称
 */
public class BrowserBean implements Serializable {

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
