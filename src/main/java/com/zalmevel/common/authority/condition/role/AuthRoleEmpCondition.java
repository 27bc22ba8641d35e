/*
 * Carries the inputs of a role-member query: Bean Validation requires a non-blank tenantKey and a
 * non-null roleId, while level, the security-level range and the nested employee filter have no
 * constraints and may be null.
 */
package com.zalmevel.common.authority.condition.role;

import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Data
public class AuthRoleEmpCondition {

    /**
     * 租户key
     */
    @NotBlank(message = "租户key不能为空")
    private String tenantKey;

    /**
     * 角色Id
     */
    @NotNull(message = "角色Id不能为空")
    private Long roleId;

    private Integer level;

    /**
     * 安全级别范围-起始值
     */
    private Integer secLevelFrom;

    /**
     * 安全级别范围-结束值
     */
    private Integer secLevelTo;

    private HrmOrgEmpCondition hrmOrgEmpCondition;

}
