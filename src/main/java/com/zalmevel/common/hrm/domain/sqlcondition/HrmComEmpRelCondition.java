/*
 * Carries the inputs for an employee relation query: the ids, the relation type, a normal-only
 * flag and an optional field-name mapping.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.function.Function;

/**
 * Lombok generates the accessors; chained setters return this, so a condition builds in one
 * expression, and both flags start false.
 */
@Data
@Accessors(chain = true)
public class HrmComEmpRelCondition implements Serializable {

	//对应列表查询条件
	private List<Long> ids;
	//查询类型
	private HrmEmpRelationType queryType;
	//是否只包含正常在职
	private boolean onlyNormal;
	//是否需要select语句字段
	private boolean needSelectFieldCast;

	//字段转换方式
	private Function<String, String> fieldCastFunction;
}
