// Stands in for the ESB platform's request to copy action flows (the ESB is another program of the suite): the flows, their new names, the asking module and object, and the ids the copies take over.
package com.zalmevel.esb.api.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class EsbCopyActionFlowDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tenantKey;

    private Map<Long, String> esbFlowIdNameMap;

    private String workflowModule;

    private Long creator;

    private Map<String, Map<Object, Object>> otherModuleIdMap;

    private Long workflowId;

    private List<String> exportIds;

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Map<Long, String> getEsbFlowIdNameMap() {
        return esbFlowIdNameMap;
    }

    public void setEsbFlowIdNameMap(Map<Long, String> esbFlowIdNameMap) {
        this.esbFlowIdNameMap = esbFlowIdNameMap;
    }

    public String getWorkflowModule() {
        return workflowModule;
    }

    public void setWorkflowModule(String workflowModule) {
        this.workflowModule = workflowModule;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Map<String, Map<Object, Object>> getOtherModuleIdMap() {
        return otherModuleIdMap;
    }

    public void setOtherModuleIdMap(Map<String, Map<Object, Object>> otherModuleIdMap) {
        this.otherModuleIdMap = otherModuleIdMap;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public List<String> getExportIds() {
        return exportIds;
    }

    public void setExportIds(List<String> exportIds) {
        this.exportIds = exportIds;
    }
}
