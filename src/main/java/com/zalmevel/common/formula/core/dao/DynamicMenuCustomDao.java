/*
 * MyBatis-Plus mapper for DynamicMenuCustom rows, also marked as a Spring repository bean; all its
 * operations come from BaseMapper.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.DynamicMenuCustom;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface DynamicMenuCustomDao extends BaseMapper<DynamicMenuCustom> {

}
