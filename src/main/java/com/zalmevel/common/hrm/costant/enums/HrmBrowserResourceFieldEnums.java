/*
 * Maps each personnel column a browser dialog can show, from name and employee number through org
 * units, job data, contact details and reporting lines, to the field key used in data, a Chinese
 * label and a multilingual label id.
 */
package com.zalmevel.common.hrm.costant.enums;

public enum HrmBrowserResourceFieldEnums {
    /**
     * 姓名
     */
    NAME("contentDesc", "姓名", 1246L),
    /**
     * 工号
     */
    NUMBER("number", "工号", 1251L),
    /**
     * 别名
     */
    ALIAS("alias", "别名", 2129L),
    /**
     * 性别
     */
    SEX("sex", "性别", 40102L),
    /**
     * 分部
     */
    SUB_DEPARTMENT("subDepartment", "分部", 83881L),
    /**
     * 部门
     */
    DEPARTMENT("department", "部门", 1250L),
    /**
     * 组织
     */
    ORGANIZATION("organization", "组织", 91293L),
    /**
     * 岗位
     */
    POSITION("position", "岗位", 1245L),
    /**
     * 职级
     */
    GRADE("grade", "职级", 1870L),
    /**
     * 职务
     */
    JOB_POST("jobPost", "职务", 50989L),
    /**
     * 职称
     */
    JOB_TITLE("jobTitle", "职称", 10258L),
    /**
     * 状态
     */
    STATUS("status", "状态", 1249L),
    /**
     * 办公地点
     */
    OFFICE_ADDRESS("officeAddress", "办公地点", 91294L),
    /**
     * 手机
     */
    MOBILE("mobile", "手机", 1247L),
    /**
     * 电话
     */
    OFFICE_PHONE("officePhone", "电话", 40105L),
    /**
     * 其他电话
     */
    OTHER_PHONE("otherPhone", "其他电话", 91296L),
    /**
     * 传真
     */
    FAX("fax", "传真", 91297L),
    /**
     * 邮箱
     */
    EMAIL("email", "邮箱", 34183L),
    /**
     * 办公室
     */
    OFFICE("office", "办公室", 91299L),
    /**
     * 直接上级
     */
    SUPERIOR("superior", "直接上级", 21319L),
    /**
     * 助理
     */
    ASSISTANT("assistant", "助理", 34184L),
    /**
     * 主次身份
     */
    ACCOUNTTYPE("accounttype", "主次身份", 290118L);

    /**
     * Keys do not always mirror the constant names: the name column uses contentDesc and the
     * sub-company column uses subDepartment, so look a column up by getName rather than by its
     * constant.
     */
    HrmBrowserResourceFieldEnums(String name, String description, Long labelId) {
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

    /**
     * Returns the id of the multilingual label for this column; the Chinese description is kept
     * alongside it as readable text.
     */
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
