/*
 * Lists the permission items of the condition matrix pages and of its batch-maintenance pages,
 * each pairing a code string with a Chinese display label.
 */
package com.zalmevel.common.hrm.dto.matrix.enums;

/**
 * 权限配置
 */
public enum HrmMatrixPerm {

    /**
     * 条件矩阵主页面菜单
     */
    MATRIX_MENU("conditionMatrix_menu", "条件矩阵菜单"),
    /**
     * 条件矩阵账号默认具备权限项
     */
    MATRIX_MENU_DEFAULT("conditionMatrix_default", "默认权限项"),
    /**
     * 新增条件矩阵按钮权限点
     */
    MATRIX_MENU_ADD("conditionMatrix_add", "新增矩阵信息"),
    /**
     * 删除条件矩阵按钮权限点
     */
    MATRIX_MENU_DELETE("conditionMatrix_delete", "删除矩阵信息"),
    /**
     * 条件矩阵批量维护菜单
     */
    MATRIX_BATCH_MENU("conditionMatrixBatch_menu", "条件矩阵批量维护菜单"),
    /**
     * 条件矩阵批量维护账号默认具备权限项
     */
    MATRIX_BATCH_DEFAULT("conditionMatrixBatch_default", "条件矩阵批量维护默认权限项"),

    ;

    /**
     * Enum constructors are implicitly private, so these six constants are the only instances, and
     * each code and description is fixed once at creation.
     */
    HrmMatrixPerm(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public final String code;

    public final String description;


}
