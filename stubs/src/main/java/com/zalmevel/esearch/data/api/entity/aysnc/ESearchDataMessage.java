// Stands in for the search service's index message: a record (module, id, tenant) to index again with an operation.
package com.zalmevel.esearch.data.api.entity.aysnc;

import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;

import java.io.Serializable;

public class ESearchDataMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String id;
    private String tenantKey;
    private IndexOperateTypeEnum optType;

    public ESearchDataMessage() {
    }

    public ESearchDataMessage(String module, String id, String tenantKey, IndexOperateTypeEnum optType) {
        this.module = module;
        this.id = id;
        this.tenantKey = tenantKey;
        this.optType = optType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public IndexOperateTypeEnum getOptType() {
        return optType;
    }

    public void setOptType(IndexOperateTypeEnum optType) {
        this.optType = optType;
    }
}
