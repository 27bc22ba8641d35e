package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

import org.apache.ibatis.annotations.Mapper;

/**
    * 新建流程设置表 Mapper 接口
*/
@Mapper
public interface HrmCommonConfigSetDao extends BaseMapper<HrmConfigSet> {

}
