package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * A browser request to be routed to a module's /sapi endpoint: the browser module, its type and
 * the request params. A SapiBrowserMapService converts it to the module and type that serve it.
 */
public class BrowserRouteMapEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String module;
    private String type;
    private Map<String, Object> params;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
