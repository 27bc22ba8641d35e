// Stands in for the ESB platform's trigger request of an action flow (the ESB is another program of the suite): the flow, the asking module and employee, the event and its parameters (JSON text), or the interface's custom parameters.
package com.zalmevel.esb.api.entity;

import java.io.Serializable;
import java.util.Map;

public class EventParams implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long esbFlowId;

    private String eventType;

    private String source;

    private String employeeId;

    private String eventParams;

    private Map<String, Object> customParams;

    public Long getEsbFlowId() {
        return esbFlowId;
    }

    public void setEsbFlowId(Long esbFlowId) {
        this.esbFlowId = esbFlowId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getEventParams() {
        return eventParams;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }
}
