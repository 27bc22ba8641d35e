/*
 * A serializable holder for one saved custom browser, with plain getters and setters and no
 * checks.
 */
package com.zalmevel.common.component.custombrowser;

import java.io.Serializable;

/**
 * 一个保存好的自定义浏览按钮：id、名称、配置与所属租户；其浏览类型为 customBrowser_{id}。
 */
public class CustomBrowserBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps existing serialized copies readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    /**
     * The config is held by reference, so changes made through the getter's result show in this
     * bean.
     */
    private CustomBrowserConfig config;
    private String tenantKey;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomBrowserConfig getConfig() {
        return config;
    }

    public void setConfig(CustomBrowserConfig config) {
        this.config = config;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
