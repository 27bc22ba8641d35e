package com.zalmevel.common.hrm.dao.external;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.external.HrmCommonEmployeeExternal;

import org.apache.ibatis.annotations.Mapper;

/**
 * (HrmCommonEmployeeExternal)表数据库访问层
 */
@Mapper
public interface HrmCommonEmployeeExternalDao extends BaseMapper<HrmCommonEmployeeExternal> {

}
