// Stands in for the suite's second-development hook registry (loom): the request handed to a hook.
package com.zalmevel.loom.context.domain;

import java.util.Map;

public interface WeaHookRequest {

    Map<String, Object> getParams();

    void setParams(Map<String, Object> params);
}
