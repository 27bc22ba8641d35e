/*
 * Names the employees to edit and the acting user; ignoreLog is a boxed Boolean that defaults to
 * false but can still be set to null.
 */
package com.zalmevel.common.hrm.dto.emp.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HrmEmpEditParam implements Serializable {

	/** 员工Id列表 */
	private List<Long> employeeIdList;
	/** 操作用户 */
	private Long userId;
	/** 忽略日志 */
	private Boolean ignoreLog = false;
	
}
