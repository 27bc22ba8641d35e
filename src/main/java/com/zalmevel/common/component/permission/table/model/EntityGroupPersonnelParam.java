package com.zalmevel.common.component.permission.table.model;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Request of the entity-group personnel routes: the module (and e-builder app) whose entity is
 * asked about, the roles and share records that select members, and the page.
 */
@Getter
@Setter
public class EntityGroupPersonnelParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前程序模块.
     */
    private String module;

    /**
     * 微搭应用id.
     */
    private String ebAppId;

    /**
     * 实体id.
     */
    private String entityId;

    /**
     * 微搭实体组.
     */
    private Long groupId;

    /**
     * 角色id.
     */
    private List<String> roles;

    /**
     * 条目对应实体的主键id.
     */
    private String permissionId;

    /**
     * 人员所属类型.
     */
    private Integer permissionType;

    /**
     * 共享源id.
     */
    private Long sourceId;

    private String tenantKey;

    private int pageNum = 1;

    private int pageSize = 10;
}
