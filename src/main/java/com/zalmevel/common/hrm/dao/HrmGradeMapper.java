package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.HrmGrade;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 任职资格表
 * </p>
 *
 */
@Mapper
public interface HrmGradeMapper extends BaseMapper<HrmGrade> {

}
