package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.department.HrmEmpDepLink;

import org.apache.ibatis.annotations.Mapper;

/**
    * 人员和部门关联表 Mapper 接口
*/
@Mapper
public interface EmpDepLinkMapper extends BaseMapper<HrmEmpDepLink> {

}
