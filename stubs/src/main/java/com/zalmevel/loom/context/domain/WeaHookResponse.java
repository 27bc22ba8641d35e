// Stands in for the suite's second-development hook registry (loom): what a hook answered.
package com.zalmevel.loom.context.domain;

public class WeaHookResponse {

    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
