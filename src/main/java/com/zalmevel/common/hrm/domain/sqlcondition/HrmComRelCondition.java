/*
 * Same ids, query type and self and disabled flags as HrmComDeptRelCondition, but without the
 * field mapping or the SQL fragment.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates chained accessors; both boolean flags default to false.
 */
@Data
@Accessors(chain = true)
public class HrmComRelCondition implements Serializable {

	//对应列表查询条件
	private List<Long> ids;
	//查询类型
	private HrmOrgRelationQueryType queryType;
	//是否包含自己
	private boolean containSelf;
	//是否包含停用数据
	private boolean containDisable;

}
