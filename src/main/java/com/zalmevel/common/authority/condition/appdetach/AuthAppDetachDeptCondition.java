package com.zalmevel.common.authority.condition.appdetach;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * 人员应用脱敏项查询部门的查询条件
 */
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AuthAppDetachDeptCondition {

    /**
     * 租户key
     */
    @NotNull
    private String tenantKey;

    /**
     * 人员ID
     */
    @NotNull
    private Long employeeId;

    /**
     * 脱敏项列表
     */
    @NotEmpty
    private List<AuthAppDetachItem> itemList;

    /**
     * 是否需要处理安全级别
     */
    @Builder.Default
    private boolean isSecLevelSupport = Boolean.FALSE;
}
