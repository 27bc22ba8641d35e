package com.zalmevel.common.mybatis.permission.model;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A target type that a permission id accepts (table permission_module_target).
 */
@Getter
@Setter
public class PermissionModuleTargetBean {

    private Long id;

    /**
     * 权限主id.
     */
    private String permissionId;

    /**
     * target type; 0 when not set (find then returns every type of the permission id).
     */
    private int targetType;

    /**
     * 业务表名, keys the permission cache of the table.
     */
    private String tableName;

    private String tenantKey;

    private Integer deleteType;

    private Timestamp createTime;

    private Timestamp updateTime;

    private Long creator;
}
