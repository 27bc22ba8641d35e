/*
 * MyBatis-Plus mapper for HrmRelMemory entities; all CRUD comes from inherited BaseMapper methods.
 */
package com.zalmevel.common.hrm.dao.relmemory;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemory;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmRelMemoryDao extends BaseMapper<HrmRelMemory> {
}
