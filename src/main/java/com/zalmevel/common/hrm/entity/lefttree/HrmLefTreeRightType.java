/*
 * Gives each of the four add actions in the tree's right-hand menu a fixed right code. Each code
 * is the constant name with underscores turned into hyphens, so add_same_department maps to
 * "add-same-department".
 */
package com.zalmevel.common.hrm.entity.lefttree;

/**
 * 说明 : 左侧树右侧按钮
 * <p>
 */
public enum HrmLefTreeRightType {
    /**
     * 同级新增分部
     */
    add_same_subcompany("add-same-subcompany"),
    /**
     * 同级部门
     */
    add_same_department("add-same-department"),
    /**
     * 下级分部
     */
    add_subcompany("add-subcompany"),
    /**
     * 下级部门
     */
    add_department("add-department");

    private String rightCode;

    HrmLefTreeRightType(String rightCode) {
        this.rightCode = rightCode;
    }

    public String getRightCode() {
        return rightCode;
    }
}
