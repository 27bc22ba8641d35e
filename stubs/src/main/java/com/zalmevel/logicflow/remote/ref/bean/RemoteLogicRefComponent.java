// Stands in for the logic-flow service's referenced component (the logic flow is another program of the suite); the form API passes it through only.
package com.zalmevel.logicflow.remote.ref.bean;

import java.util.Map;

import java.io.Serializable;

public class RemoteLogicRefComponent implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private Map<String, Object> config;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getConfig() {
        return config;
    }

    public void setConfig(Map<String, Object> config) {
        this.config = config;
    }
}
