/*
 * Fetches one EmployeeManager by id; the customerCode argument is bound as tenantKey, so the
 * mapped statement must use that name.
 */
package com.zalmevel.common.authority.mapper;

import com.zalmevel.authority.api.entity.EmployeeManager;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AuthorityEmployeeMapper {

	/**
	 * 根据主键查询管理人员
	 *
	 * @param id
	 * @param customerCode
	 * @return
	 */
	EmployeeManager selectByPrimaryKey(@Param("id") Long id, @Param("tenantKey") String customerCode);

}
