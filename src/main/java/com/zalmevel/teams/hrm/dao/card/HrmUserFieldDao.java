/*
 * Declares a MyBatis mapper for HrmUserField that adds nothing to the CRUD methods inherited from
 * BaseMapper.
 */
package com.zalmevel.teams.hrm.dao.card;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.teams.hrm.domain.card.HrmUserField;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmUserFieldDao extends BaseMapper<HrmUserField> {


}
