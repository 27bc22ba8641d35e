package com.zalmevel.common.authority.condition.appdetach;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 *              人员查看权限查询条件
 */
@Data
@Accessors(chain = true)
public class AuthAppDetachViewCondition {

    /** 租户Key */
    @NotEmpty
    private String tenantKey;

    /** 员工ID */
    @NotNull
    private Long employeeId;

    /** 查询员工ID范围 */
    private List<Long> targetEmpIds;

    /** 是否根据好友查询 */
    private boolean isViewFriend = false;

    /** 好友供应类型 */
    private String friendSupplyType;

}
