package com.zalmevel.common.mybatis.permission.model;

import lombok.Getter;
import lombok.Setter;

/**
 * An employee and the superior it reports to (table employee: user_id, superior).
 */
@Getter
@Setter
public class PermissionHrmBean {

    /**
     * 租户.
     */
    private String tenantKey;

    /**
     * 人员id.
     */
    private long userId;

    /**
     * 上级id.
     */
    private Long superior;
}
