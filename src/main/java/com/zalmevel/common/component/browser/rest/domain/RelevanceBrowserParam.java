/*
 * Serializable carrier of a tenant key and the acting user.
 */
package com.zalmevel.common.component.browser.rest.domain;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.Serializable;

/**
 * 查询带有确定人的关联浏览按钮的参数：租户与当前人员。
 */
public class RelevanceBrowserParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;
    /**
     * Held by reference; serializing this object fails with NotSerializableException unless
     * SimpleEmployee is Serializable too.
     */
    private SimpleEmployee user;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public SimpleEmployee getUser() {
        return user;
    }

    public void setUser(SimpleEmployee user) {
        this.user = user;
    }
}
