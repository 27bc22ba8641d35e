/*
 * Bundles the filters for counting employees by department; Lombok's @Data generates getters,
 * setters, equals, hashCode and toString, and @Accessors(chain = true) makes each setter return
 * this. Primitive flags default to false, while the Boolean and object fields stay null until set.
 */
package com.zalmevel.common.hrm.domain.employee;

import com.zalmevel.common.authority.enums.appdetach.AppDetachModuleCode;
import com.zalmevel.common.hrm.dto.appdetach.HrmAppDetachFormType;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 按照各种条件查询人员数量
 */
public @Data @Accessors(chain = true) class HrmDeptUserCountCondition implements Serializable {

	/**
	 * 部门id数组
	 */
	private List<Long> deptIds;

	/**
	 * 是否显示未开通账号的用户
	 */
	private boolean showNoAccount;

	private boolean includeSub;

	/**
	 * 额外的sql条件
	 */
	private String sqlwhere;

	/**
	 * 是否排除dls用户
	 */
	private boolean excludeDls = false;

	/**
	 * 是否排除未配置账号的用户
	 */
	private boolean excludeNoneAccount = false;
	/**
	 * 模块来源
	 */
	private String moduleSource;

	/**
	 * 业务类型
	 */
	private HrmAppDetachFormType appDetachFormType;



	/**
	 * 是否隐藏多账号
	 */
	private Boolean hiddeSecondaryAccount;

	/**
	 * 是否禁用应用分权
	 */
	private Boolean disableAppDetach;

	/**
	 * 应用分权模块
	 */
	private AppDetachModuleCode appDetachModule;

}
