package com.zalmevel.common.authority.condition.appdetach;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachItem;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 生成sql脚本查询条件
 */
@Data
@Accessors(chain = true)
public class AuthAppDetachSqlCondition implements Serializable {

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
     * 是否需要处理安全级别， 默认false
     */
    private boolean isSecLevelSupport = Boolean.FALSE;

    /**
     * 是否需要排除人员的部门角色和岗位角色，默认false
     * 部门用户根据部门用户权限控制，岗位用户根据岗位用户权限控制
     */
    private boolean excludeDeptPost = Boolean.FALSE;

    /**
     * 字段别名
     */
    private String alias;

}
