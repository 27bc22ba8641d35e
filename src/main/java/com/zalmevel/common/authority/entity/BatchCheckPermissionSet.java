package com.zalmevel.common.authority.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 批量权限检查项：菜单编码、权限项编码（可空），检查后填入结果
 */
@Data
public class BatchCheckPermissionSet implements Serializable {

    /**
     * 菜单编码
     */
    private String menuCode;

    /**
     * 权限项编码，为空时检查菜单本身
     */
    private String permissionSetCode;

    /**
     * 检查结果，未检查时为空
     */
    private Boolean result;
}
