package com.zalmevel.common.hrm.domain.organization;

import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/***
 * 员工关联查询条件
 */
@Data
@Builder
public class HrmEmpRelationCondition implements Serializable {


	// 关联查询的主键id集合  员工为空表示为所有员工, 分部或部门为部门ids
	private List<Long> ids;


	// 关联类型
	private HrmEmpRelationType relationType;

	// 租户key
	private String tenantKey;

	// 是否只查询正式员工
	private boolean normalEmp;

	// 是否包含兼职的查询
	private boolean inCludeExtraOrg;

}
