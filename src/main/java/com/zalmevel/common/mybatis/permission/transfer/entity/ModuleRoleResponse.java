package com.zalmevel.common.mybatis.permission.transfer.entity;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A role of an entity's management group, as a module reports it.
 */
@Getter
@Setter
public class ModuleRoleResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleId;

    private String roleName;
}
