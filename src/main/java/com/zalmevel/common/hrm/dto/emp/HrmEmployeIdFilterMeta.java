/*
 * Three switches for employee id filtering: converting extra-organization staff, keeping deleted
 * employees and keeping other tenants' staff; each defaults to false.
 */
package com.zalmevel.common.hrm.dto.emp;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmEmployeIdFilterMeta implements Serializable {

	/** 是否转换编外人员 */
	private boolean corvertExtraOrg;

	/** 是否包含已删除员工 */
	private boolean includeDelete;

	/** 是否包含其他租户的人员 */
	private boolean includeDifTenantKey;
}
