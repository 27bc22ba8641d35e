/*
 * Carries a permission-check request: the logged-in employee, the employee whose dimission data is
 * checked, and the tenant key, with chained setters.
 */
package com.zalmevel.common.hrm.dto.dimission;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DimissionAuthReqDto implements Serializable {
	private static final long serialVersionUID = 5156440811091759870L;

	/** 当前登陆人Id */
	private Long currentEmployeeId;

	/** 需要判断权限的员工Id */
	private Long targetEmployeeId;

	/** 租户Key */
	private String tenantKey;
}
