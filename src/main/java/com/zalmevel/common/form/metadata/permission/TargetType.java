/*
 * Lists the kinds of target a permission can point at, each with a Chinese label; dept and
 * department carry the same label.
 */
package com.zalmevel.common.form.metadata.permission;

public enum TargetType {
    user("用户"),dept("部门"),department("部门"),group("群组"),all("所有人"),field("字段"),
    subDept("子部门"),operatorTrans("创建人交接");

    private String description;

    TargetType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

}
