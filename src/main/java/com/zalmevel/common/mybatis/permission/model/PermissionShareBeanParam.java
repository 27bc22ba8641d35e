package com.zalmevel.common.mybatis.permission.model;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Query of share records: the fields of a share record that are set filter the rows; when
 * permissionTypeCompare is given, the permission type must be one of permissionTypes.
 */
@Getter
@Setter
public class PermissionShareBeanParam extends PermissionShareBean {

    /**
     * 权限类型比较方式; switches the permissionTypes filter on.
     */
    private String permissionTypeCompare;

    /**
     * 权限类型.
     */
    private List<Integer> permissionTypes;
}
