/*
 * Maps each sub-company column a browser dialog can show to its field key, Chinese label and
 * multilingual label id.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmBrowserSubDeptFieldEnums {
    /**
     * 分部名称
     */
    SUB_DEPARTMENT_NAME("content", "分部名称", 83884L),
    /**
     * 上级分部
     */
    SUP_SUB_DEPARTMENT("supSubDepartment", "上级分部", 83887L),
    /**
     * 分部编码
     */
    CODE("code", "分部编码", 83885L),
    /**
     * 网站
     */
    WEB_SITE("webSite", "网站", 91300L),
    /**
     * 备注
     */
    REMARK("remark", "备注", 1360L);

    /**
     * As with the department fields, the name column uses the key content, and REMARK reuses label
     * id 1360, the same id as the department remark.
     */
    HrmBrowserSubDeptFieldEnums(String name, String description, Long labelId) {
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
