package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.position.HrmPositionLink;

import org.apache.ibatis.annotations.Mapper;

/**
 * 职位架构
 *
 */
@Mapper
public interface HrmCommonPositionLinkPlusDao extends BaseMapper<HrmPositionLink> {

}
