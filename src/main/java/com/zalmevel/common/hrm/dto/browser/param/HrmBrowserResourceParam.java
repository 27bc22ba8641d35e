/*
 * Carries the inputs of an employee browser resource query: a page position and size, search
 * keywords, a model id and a tenant key. Each setter stores its value and returns the same object,
 * so calls can be chained. All fields are boxed, so a value that was never set reads back as null,
 * not zero.
 */
package com.zalmevel.common.hrm.dto.browser.param;

public class HrmBrowserResourceParam {

    /**
     * Nothing here checks current or pageSize, so null, zero or negative values pass through
     * unchanged to whatever reads them.
     */
    private Long current;
    private String keywords;
    private Long modelId;
    private Long pageSize;
    private String tenantKey;

    public Long getCurrent() {
        return current;
    }

    public HrmBrowserResourceParam setCurrent(Long current) {
        this.current = current;
        return this;
    }

    public String getKeywords() {
        return keywords;
    }

    public HrmBrowserResourceParam setKeywords(String keywords) {
        this.keywords = keywords;
        return this;
    }

    public Long getModelId() {
        return modelId;
    }

    public HrmBrowserResourceParam setModelId(Long modelId) {
        this.modelId = modelId;
        return this;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public HrmBrowserResourceParam setPageSize(Long pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public HrmBrowserResourceParam setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }
}
