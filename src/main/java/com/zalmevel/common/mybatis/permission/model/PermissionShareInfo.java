package com.zalmevel.common.mybatis.permission.model;

import lombok.Getter;
import lombok.Setter;

/**
 * One share record as shown in a share list: the object shared to, its type and level.
 */
@Getter
@Setter
public class PermissionShareInfo {

    private Long id;

    private Long sourceId;

    private Long targetId;

    /**
     * 对象类型 (resource, department, subcompany, role, group, position, all, external, allExternal).
     */
    private String objType;

    private String objTypeName;

    private String objId;

    private String objIdName;

    /**
     * 对象id和级别, e.g. "88(2)".
     */
    private String onjIdSpan;

    private String level;
}
