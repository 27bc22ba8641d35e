/*
 * Generic MyBatis-Plus CRUD for HrmField rows; every method comes from BaseMapper.
 */
package com.zalmevel.common.hrm.dao.hrmfield;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.hrmfield.HrmField;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmFieldDao extends BaseMapper<HrmField> {

}
