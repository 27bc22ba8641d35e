/*
 * Declares one paged employee query. The implementation filters by the query parameters and then,
 * depending on the build DTO flags, decrypts fields and adds translated names, avatars,
 * departments, positions and grades.
 */
package com.zalmevel.common.hrm.service.employee;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.dto.emp.HrmEmpResourceBuildDto;
import com.zalmevel.common.hrm.dto.emp.param.HrmEmpQueryParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface HrmEmployeeResourceService {


	/**
	 * 根据条件获取员工列表
	 * @param page
	 * @param tenantKey
	 * @param employeeId
	 * @param buildDto
	 * @param queryParam
	 * @return
	 */
	Page<SimpleEmployee> pageQueryByCondition(Page<SimpleEmployee> page, String tenantKey, Long employeeId
            , HrmEmpResourceBuildDto buildDto, HrmEmpQueryParam queryParam);
}
