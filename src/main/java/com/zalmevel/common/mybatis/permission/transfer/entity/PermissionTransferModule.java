package com.zalmevel.common.mybatis.permission.transfer.entity;

import java.io.Serializable;

/**
 * A module whose records a permission transfer can move (the transfer service of a module fills it).
 */
public class PermissionTransferModule implements Serializable {

    private static final long serialVersionUID = 1L;
}
