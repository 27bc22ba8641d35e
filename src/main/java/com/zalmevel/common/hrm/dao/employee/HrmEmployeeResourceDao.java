/*
 * Paged employee search that returns SimpleEmployee rows for one tenant, filtered by an
 * HrmEmpQueryParam.
 */
package com.zalmevel.common.hrm.dao.employee;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpQueryParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 员工表
 *
 */
@Mapper
public interface HrmEmployeeResourceDao {

    Page<SimpleEmployee> pageQueryByCondition(Page<SimpleEmployee> page, @Param("tenantKey") String tenantKey, @Param("queryParam") HrmEmpQueryParam hrmEmpQueryParam);

}
