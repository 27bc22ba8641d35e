/*
 * Holds a name and a permissionSql string, each stored exactly as passed. Both setters return
 * this, so a condition can be built in one chained expression.
 */
package com.zalmevel.common.hrm.domain.commonimport;

public class HrmChannelCondition {

    private String name;
    private String permissionSql;

    public String getName() {
        return name;
    }

    public HrmChannelCondition setName(String name) {
        this.name = name;
        return this;
    }

    public String getPermissionSql() {
        return permissionSql;
    }

    public HrmChannelCondition setPermissionSql(String permissionSql) {
        this.permissionSql = permissionSql;
        return this;
    }


}
