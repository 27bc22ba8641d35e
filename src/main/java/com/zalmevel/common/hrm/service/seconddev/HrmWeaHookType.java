/*
 * Marks whether a hook call rewrites request params or a result; each constant carries a data key.
 */
package com.zalmevel.common.hrm.service.seconddev;

public enum HrmWeaHookType {
    paramsRest("params" ),
    resultRest("result");
    private String dataKey;

    HrmWeaHookType(final String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataKey() {
        return dataKey;
    }
}
