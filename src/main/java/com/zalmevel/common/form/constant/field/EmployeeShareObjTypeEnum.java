/*
 * Maps share-target type strings to enum constants, each carrying a description and a label id for
 * localized text. Callers resolve a raw string with getObjTypeEnum and then read getLabelDesc,
 * which passes labelId and desc to SystemEnv.getHtmlLabelName. Several constants are aliases that
 * share desc and labelId: resource, user and employee; department and dept; group and channel.
 */
package com.zalmevel.common.form.constant.field;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * @Description: 员工共享对象类型
 */
public enum EmployeeShareObjTypeEnum {
    resource("resource", "人员", 109914),
    user("user", "人员", 109914),
    employee("employee", "人员", 109914),
    department("department", "部门", 109916),
    dept("dept", "部门", 109916),
    subcompany("subcompany", "分部", 109917),
    role("role", "角色", 109918),
    group("group", "群组", 109895),
    channel("channel", "群组", 109895),
    position("position", "岗位", 109921),
    all("all", "所有人", 109919),
    external("external", "外部联系人", 109915),
    allExternal("allExternal", "所有外部联系人", 106491),
    employeeManager("employeeManager", "分权管理员", 179235),
    ;
    private String type;
    private String desc;
    private int labelId;

    EmployeeShareObjTypeEnum(String type, String desc,int labelId) {
        this.type = type;
        this.desc = desc;
        this.labelId=labelId;
    }

    /**
     * Matches the type string exactly and case-sensitively, and each type equals its constant
     * name, so "dept" returns dept. A null string, no match or any exception during the scan gives
     * null.
     */
    public static EmployeeShareObjTypeEnum getObjTypeEnum(String objtype) {
        try {
            if (null != objtype) {
                for (EmployeeShareObjTypeEnum typeEnum : values()) {
                    if (objtype.equals(typeEnum.getType())) {
                        return typeEnum;
                    }
                }
            } else {
                return null;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public int getLabelId() {
        return labelId;
    }
    public String getLabelDesc() {
        return SystemEnv.getHtmlLabelName(getLabelId(), getDesc());
    }
}
