/*
 * Lists the kinds of operation a log entry can record, each paired with an int label and a default
 * display name.
 */
package com.zalmevel.common.hrm.domain.emporglog;

public enum HrmLogOperateType {

    /**
     * 新建
     */
    createDepartment(69,"新建"),
    /**
     * 修改
     */
    UPDATE(93293,"修改"),
    /**
     * 删除
     */
    delete(40164,"删除"),
    /**
     * 停用
     */
    disable(74261,"停用"),
    /**
     * 启用
     */
    enable(40196,"启用"),
    /**
     * 添加
     */
    ADD(61655,"添加"),
    /**
     * 触发
     */
    action(106162,"触发"),

    /**
     * 返聘
     */
    rehire(34118,"返聘"),

    BATCH_UPDATE(115964,"批量编辑"),
    /**
     * 禁用
     */
    forbidden(40195,"禁用"),


    ;

    private int label;
    private String defaultName;

    HrmLogOperateType(int label, String defaultName){
        this.label = label;
        this.defaultName = defaultName;
    }
    public int getLabel() {
        return label;
    }

    /**
     * Enum constants are single shared instances, so this setter, like setDefaultName, changes the
     * value for every holder of the constant in the JVM.
     */
    public HrmLogOperateType setLabel(int label) {
        this.label = label;
        return this;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public HrmLogOperateType setDefaultName(String defaultName) {
        this.defaultName = defaultName;
        return this;
    }

    /**
     * Matches desc against constant names, not labels or display names, and ignores case. "update"
     * and "Update" both return UPDATE, while an unknown or null desc falls through to null.
     */
    public static HrmLogOperateType find(String desc) {
        for (HrmLogOperateType v : values()) {
            if (v.name().equalsIgnoreCase(desc)) {
                return v;
            }
        }
        return null;
    }
}
