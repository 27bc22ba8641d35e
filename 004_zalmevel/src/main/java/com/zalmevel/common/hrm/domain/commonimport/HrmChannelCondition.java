package com.zalmevel.common.hrm.domain.commonimport;

public class HrmChannelCondition {

    private Object name;
    private String permissionSql;

    public Object getName() {
        return name;
    }

    public HrmChannelCondition setName(Object name) {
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
