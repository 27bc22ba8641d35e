package com.zalmevel.common.component.permission.table.model;

import java.io.Serializable;

/**
 * Data-permission settings of a form list query.
 */
public class PermissionFormListParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
