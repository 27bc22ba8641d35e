package com.zalmevel.common.mybatis.permission.model;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;

/**
 * A source type that a permission id accepts (table permission_module_source).
 */
@Getter
@Setter
public class PermissionModuleSourceBean {

    private Long id;

    /**
     * 权限主id.
     */
    private String permissionId;

    /**
     * source type; 0 when not set (find then returns every type of the permission id).
     */
    private int sourceType;

    private String tenantKey;

    private Integer deleteType;

    private Timestamp createTime;

    private Timestamp updateTime;

    private Long creator;
}
