package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.DimissionLog;

import org.apache.ibatis.annotations.Mapper;

/**
    * 离职日志记录表 Mapper 接口
*/
@Mapper
public interface DimissionLogMapper extends BaseMapper<DimissionLog> {

}
