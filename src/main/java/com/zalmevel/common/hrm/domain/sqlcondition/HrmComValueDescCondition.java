/*
 * Describes the condition on one value in a matrix lookup, used as the value type of
 * HrmComMatrixValueCondition's map.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import com.zalmevel.common.hrm.domain.orgrelation.HrmOrgRelationQueryType;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates chained accessors; valueList and orgQueryType stay null unless set, and the
 * three flags start false.
 */
@Data
@Accessors(chain = true)
public class HrmComValueDescCondition implements Serializable {

	//维度值
	private List<String> valueList;
	//是否包含下级
	private boolean containSubordinates;
	//是否通配其他字段
	private boolean emptyValue;
	//多矩阵相关，维度配置组织对象查询类型
	private HrmOrgRelationQueryType orgQueryType;
	//是否包含自己
	private boolean containOrgSelf;

}
