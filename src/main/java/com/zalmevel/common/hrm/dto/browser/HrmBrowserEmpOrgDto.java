package com.zalmevel.common.hrm.dto.browser;

import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * @Description 人员节点下信息dto
 */
@Data
@Accessors(chain = true)
public class HrmBrowserEmpOrgDto implements Serializable {

	/**
	 * 人员id
	 */
	private Long employeeId;
	/**
	 * 部门
	 */
	private HrmDepartmentComInfo department;
	/**
	 * 部门完整名称
	 */
	private String departmentFullName = "";
	/**
	 * 默认模板下部门完整名称
	 */
	private String defaultDepartmentFullName = "";
	/**
	 * 部门层级路径集合
	 */
	private List<String> fullDepartmentNameDescList = Collections.emptyList();
	/**
	 * 分部
	 */
	private HrmDepartmentComInfo subcompany;
	/**
	 * 分部完整名称
	 */
	private String subcompanyFullName = "";
	/**
	 * 分部层级路径集合
	 */
	private List<String> fullSubcompanyNameDescList = Collections.emptyList();
	/**
	 * 默认模板下分部完整名称
	 */
	private String defaultSubcompanyFullName = "";
}
