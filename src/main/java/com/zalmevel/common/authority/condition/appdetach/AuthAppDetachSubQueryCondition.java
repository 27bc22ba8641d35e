package com.zalmevel.common.authority.condition.appdetach;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 应用分权子查询（部门范围sql）条件
 */
@Data
@Accessors(chain = true)
public class AuthAppDetachSubQueryCondition implements Serializable {

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 人员ID
     */
    private Long employeeId;

    /**
     * 是否需要处理安全级别，默认false
     */
    private boolean isSecLevelSupport = Boolean.FALSE;

    /**
     * 是否只处理组织（部门、分部）项，默认false
     */
    private boolean onlyOrg = Boolean.FALSE;

    /**
     * 人员的应用分权项
     */
    private AuthAppDetachUserItemInfo userItemInfo;

    /**
     * 是否查看好友
     */
    private boolean viewFriend = Boolean.FALSE;

    /**
     * 好友补充类型
     */
    private String friendSupplyType;
}
