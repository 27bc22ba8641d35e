/*
 * Holds a type string and a containExtra flag, with setters that return this so they can be
 * chained in one expression.
 */
package com.zalmevel.common.hrm.dto.browser.param;

public class HrmRemoteBrffParam {

    /**
     * Primitive, so it reads false until setContainExtra(true) is called.
     */
    private boolean containExtra;
    private String type;

    public boolean getContainExtra() {
        return containExtra;
    }

    public HrmRemoteBrffParam setContainExtra(boolean containExtra) {
        this.containExtra = containExtra;
        return this;
    }

    public String getType() {
        return type;
    }

    public HrmRemoteBrffParam setType(String type) {
        this.type = type;
        return this;
    }
}
