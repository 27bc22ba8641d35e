package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.position.HrmPosition;

import org.apache.ibatis.annotations.Mapper;

/**
 * 职位信息
 *
 */
@Mapper
public interface HrmCommonPositionPlusDao extends BaseMapper<HrmPosition> {

}
