/*
 * Generic MyBatis-Plus CRUD for HrmCommonBsetRelate rows, all inherited from BaseMapper.
 */
package com.zalmevel.common.hrm.dao.hrmconfigset;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.hrmconfigset.HrmCommonBsetRelate;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmCommonBsetRelateMapper extends BaseMapper<HrmCommonBsetRelate> {
}
