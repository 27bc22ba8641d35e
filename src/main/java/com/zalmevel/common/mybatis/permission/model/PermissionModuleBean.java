/*
 * Holds a permission module record in private fields; with only the default constructor, each
 * field starts null, and deleteType starts at 0.
 */
package com.zalmevel.common.mybatis.permission.model;

import java.util.Date;

/**
 * 权限bean
 *
 */
public class PermissionModuleBean {

    private Long id;

    private String moduleName;

    private Long moduleLabel;

    private Long creator;

    private Long tenantKey;

    private Date createTime;

    private Date updateTime;

    private int deleteType;
}
