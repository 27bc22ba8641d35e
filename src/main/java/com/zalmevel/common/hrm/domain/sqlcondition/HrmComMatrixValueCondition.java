/*
 * Groups the inputs for a matrix value lookup: a map from Long keys to HrmComValueDescCondition
 * entries, plus config ids, matrix id, selected field and instance id.
 */
package com.zalmevel.common.hrm.domain.sqlcondition;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Lombok generates chained accessors; any field left unset stays null.
 */
@Data
@Accessors(chain = true)
public class HrmComMatrixValueCondition implements Serializable {

	//矩阵组维度条件
	private Map<Long, HrmComValueDescCondition> conditionValueMap;
	//定位到多矩阵模块
	private List<Long> selectConfigIds;
	//矩阵组id
	private Long matrixId;
	//筛选字段
	private String selectField;
	//主要实例id
	private Long busiId;

}
