// Stands in for the suite's second-development hook registry (loom): a plain hook request carrying its parameters.
package com.zalmevel.loom.context.domain;

import java.util.Map;

public class WeaHookCommonRequest implements WeaHookRequest {

    private Map<String, Object> params;

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
