/*
 * Generic MyBatis-Plus CRUD access to HrmComConfigurationDimission rows, inherited whole from
 * BaseMapper with no custom queries.
 */
package com.zalmevel.common.hrm.dao.dimissioncard;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.dimissioncard.HrmComConfigurationDimission;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmConfigurationDimissionMapper extends BaseMapper<HrmComConfigurationDimission> {

}
