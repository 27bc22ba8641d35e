/*
 * Holds a type string and two flags, containUnavailable and roleLevelIgnoreOrg, each with a setter
 * that returns this for chaining.
 */
package com.zalmevel.common.hrm.dto.bt.resource.param;

public class HrmRemoteBtResourceFilterParam {

    private String type;

    public String getType() {
        return type;
    }

    public HrmRemoteBtResourceFilterParam setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Both flags are primitive booleans, so an object built without calling their setters reports
     * false for each.
     */
    private boolean containUnavailable;

    public boolean getContainUnavailable() {
        return containUnavailable;
    }

    public HrmRemoteBtResourceFilterParam setContainUnavailable(boolean containUnavailable) {
        this.containUnavailable = containUnavailable;
        return this;
    }

    private boolean roleLevelIgnoreOrg;

    public boolean getRoleLevelIgnoreOrg() {
        return roleLevelIgnoreOrg;
    }

    public HrmRemoteBtResourceFilterParam setRoleLevelIgnoreOrg(boolean roleLevelIgnoreOrg) {
        this.roleLevelIgnoreOrg = roleLevelIgnoreOrg;
        return this;
    }
}
