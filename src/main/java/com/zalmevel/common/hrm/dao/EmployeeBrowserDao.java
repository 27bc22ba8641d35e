package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.HrmEmployeeBrowserCondition;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 四大金刚浏览按钮接口
 * 
 */
@Mapper
public interface EmployeeBrowserDao {

	/**
	 * 查询所有员工
	 */
	List<SimpleEmployee> searchList(HrmEmployeeBrowserCondition condition);
}
