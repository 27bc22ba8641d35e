/*
 * Wraps one async flag for a tree; build(async) returns an instance with it set, while a plain new
 * instance reads false.
 */
package com.zalmevel.common.hrm.dto.browser;

public class HrmCommonTreeProp {
    private boolean async;

    public boolean isAsync() {
        return async;
    }

    public static HrmCommonTreeProp build(boolean async) {
        HrmCommonTreeProp prop = new HrmCommonTreeProp();
        prop.setAsync(async);
        return prop;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }
}
