/*
 * Serializable carrier for the context of a third-party call. It holds the tenant, the employee,
 * the workflow or document id, the source module, and the app and flow ids. It is populated field
 * by field through setters and read back through getters, with no validation anywhere.
 */
package com.zalmevel.common.formula.core.bean;

import java.io.Serializable;

public class EsbThirdData implements Serializable {

    /**
     * Fixed serial id, so serialized instances stay readable across builds. Changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 8536502981260714763L;
    /**
     * 租户key
     */
    private String tenantKey;
    /**
     * 员工id
     */
    private String employeeId;

    /**
     * 流程或文档id
     */
    private String requestId;

    /**
     * 来源模块
     */
    private String sourceModule;

    /**
     * 所需参数，对应的应用id
     */
    private String appId;
    /**
     * 所需参数，对应的流程id
     */
    private String flowId;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSourceModule() {
        return sourceModule;
    }

    public void setSourceModule(String sourceModule) {
        this.sourceModule = sourceModule;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }
}
