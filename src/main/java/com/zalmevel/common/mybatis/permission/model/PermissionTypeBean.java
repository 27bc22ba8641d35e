package com.zalmevel.common.mybatis.permission.model;

import com.zalmevel.common.base.entity.base.BaseEntity;

import lombok.Getter;
import lombok.Setter;

/**
 * A permission type label of one permission id (table permission_type_detail).
 */
@Getter
@Setter
public class PermissionTypeBean extends BaseEntity {

    /**
     * 权限主id.
     */
    private String permissionId;

    /**
     * 权限类型.
     */
    private Integer permissionType;

    /**
     * 权限类型名称.
     */
    private String permissionTypeLabel;
}
