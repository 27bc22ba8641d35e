/*
 * Carries a save request for a custom browser as plain serializable properties. Nothing here
 * checks or fills any field.
 */
package com.zalmevel.common.component.custombrowser;

import java.io.Serializable;

/**
 * 保存一个自定义浏览按钮的请求：名称、配置、租户与创建人；id 为空时新建。
 */
public class CustomBrowserSaveDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This id alone separates a create from an update, and it is not checked here.
     */
    private Long id;
    private String name;
    private CustomBrowserConfig config;
    private String tenantKey;
    /**
     * The creator travels with the request but has no counterpart in CustomBrowserBean.
     */
    private Long creator;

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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }
}
