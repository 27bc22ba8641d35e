package com.zalmevel.common.mybatis.permission.transfer.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * What a module's transfer query filters on: the share table (tableName and permissionId), the
 * target (type and targetId), the permission types, the tenant and the alias of the column that
 * holds the source id.
 */
@Getter
@Setter
public class PermissionTransferModuleChange implements Serializable {

    private static final long serialVersionUID = 1L;

    private String permissionId;

    private String tableName;

    private String type;

    private long targetId;

    private String permissionType;

    private String tenantKey;

    private String alias;
}
