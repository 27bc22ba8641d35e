/*
 * Carries the inputs for a department relation query: the ids, the relation query type, flags for
 * self and disabled rows, an optional field-name mapping and an extra permission SQL fragment.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.function.Function;

/**
 * Lombok generates the accessors; chained setters return this, and any flag left unset stays
 * false.
 */
@Data
@Accessors(chain = true)
public class HrmComDeptRelCondition implements Serializable {

	//对应列表查询条件
	private List<Long> ids;
	//查询类型
	private HrmOrgRelationQueryType queryType;
	//是否包含自己
	private boolean containSelf;
	//是否包含停用数据
	private boolean containDisable;
	//是否需要字段转换
	private boolean needSelectFieldCast;

	//字段转换方式
	private Function<String, String> fieldCastFunction;
	//权限筛选条件
	private String andCidSqlwhere;


}
