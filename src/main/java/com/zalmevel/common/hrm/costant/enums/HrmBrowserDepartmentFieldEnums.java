/*
 * Maps each department column shown in the browser dialog to its field key, Chinese label and
 * multilingual label id; the department name uses the key content rather than a name-like key.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmBrowserDepartmentFieldEnums {
    /**
     * 部门名称
     */
    DEPARTMENT_NAME("content", "部门名称", 1353L),
    /**
     * 上级部门
     */
    SUP_DEPARTMENT("supDepartment", "上级部门", 1356L),
    /**
     * 部门编码
     */
    CODE("code", "部门编码", 1354L),
    /**
     * 备注
     */
    REMARK("remark", "备注", 1360L);

    /**
     * The fields are declared after the methods; all three are final and set only here.
     */
    HrmBrowserDepartmentFieldEnums(String name, String description, Long labelId) {
        this.labelId = labelId;
        this.name = name;
        this.description = description;
    }


    public String getDescription() {
        return this.description;
    }

    public String getName() {
        return name;
    }

    public Long getLabelId() {
        return labelId;
    }

    //字段名称
    private final String name;
    //字段描述
    private final String description;
    //多语id
    private final Long labelId;

}
