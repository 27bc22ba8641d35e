package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.organization.HrmEmpPosnLink;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 人员岗位关系表
 * </p>
 *
 */
@Mapper
public interface HrmEmpPosnLinkMapper extends BaseMapper<HrmEmpPosnLink> {

}
