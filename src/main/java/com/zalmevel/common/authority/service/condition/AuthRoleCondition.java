/*
 * Carries the parameters of a role lookup for a tenant; tenantKey and roleId are the only
 * validated fields, postFlag starts as true and ignoreConvertFlag as false.
 */
package com.zalmevel.common.authority.service.condition;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class AuthRoleCondition implements Serializable {

    @NotBlank(message = "租户key不能为空")
    private String tenantKey;

    /**
     * 角色Id
     */
    @NotNull(message = "角色Id不能为空")
    private Long roleId;

    /**
     * 层级
     */
    private Integer level;

    private Long subCompanyId;

    private Long departmentId;

    private boolean postFlag = true;

    private boolean ignoreConvertFlag;

}
