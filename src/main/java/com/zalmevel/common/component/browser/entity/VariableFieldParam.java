/*
 * Serializable bean with three unchecked fields, each null until set; nothing here validates
 * businessId or browserType.
 */
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 获取联动(变量)字段的参数：业务 id、浏览按钮类型与浏览按钮的其它参数。
 */
public class VariableFieldParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String browserType;
    /**
     * Serialization succeeds only if every value in the map is serializable; the setter keeps the
     * caller's map itself, so later changes to it show through getParams.
     */
    private Map<String, Object> params;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
