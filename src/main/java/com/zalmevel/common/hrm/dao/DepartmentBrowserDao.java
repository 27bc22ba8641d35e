package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.HrmDepartmentBrowserCondition;
import com.zalmevel.teams.domain.department.SimpleDepartment;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 四大金刚浏览按钮接口
 *
 */
@Mapper
public interface DepartmentBrowserDao {

    /**
     * 查询所有部门
     */
    List<SimpleDepartment> searchList(HrmDepartmentBrowserCondition condition);
}
