package com.zalmevel.common.mybatis.permission.transfer.entity;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A member of an entity's management group, as a module reports it: a person (id) in a role, or a
 * share record whose target (department, group, ...) stands for its members.
 */
@Getter
@Setter
public class EntityGroupPersonnelResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 人员id.
     */
    private Long id;

    private String role;

    private String roleName;

    private PermissionShareBean permissionShareBean;
}
