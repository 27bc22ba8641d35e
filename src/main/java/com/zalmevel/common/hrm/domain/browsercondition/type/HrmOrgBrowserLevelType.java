package com.zalmevel.common.hrm.domain.browsercondition.type;

/**
 *
 * 人力资源组织浏览按钮查询级别字段枚举类
 **/
public enum  HrmOrgBrowserLevelType {

    /**
     * 显示当前部门
     */
    currentDepartment,
    /**
     * 显示所有部门，连同其上级分部及组织的路径
     */
    allDepartmentPath,
    /**
     * 显示所有的部门和分部及组织的路径
     */
    allorganizationPath,
    /**
     * 显示当前分部
     */
    currentSubCompany,
    /**
     * 显示所有分部，及组织的路径
     */
    allSubCompanyPath
}
