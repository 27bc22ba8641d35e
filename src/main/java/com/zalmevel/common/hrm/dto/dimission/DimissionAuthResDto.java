/*
 * Holds the result of a dimission permission check; every flag starts false and the department id
 * list starts empty, so an unfilled response grants nothing.
 */
package com.zalmevel.common.hrm.dto.dimission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class DimissionAuthResDto implements Serializable {
	private static final long serialVersionUID = 3842921268626598022L;

	/** 是否可以查看对应的离职流程信息 */
	private boolean dimissionView = false;

	/** 是否可以管理离职的员工 */
	private boolean managerDimissionView = false;

	/** 是否存在权限 */
	private boolean authority = false;

	/** 存在权限的部门Id列表 */
	private List<Long> departmentIds = new ArrayList<Long>();
}
