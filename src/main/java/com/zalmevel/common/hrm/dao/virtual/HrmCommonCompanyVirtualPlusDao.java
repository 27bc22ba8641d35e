/*
 * MyBatis-Plus mapper for HrmCompanyVirtual entities, relying entirely on BaseMapper's inherited
 * CRUD and query methods.
 */
package com.zalmevel.common.hrm.dao.virtual;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface HrmCommonCompanyVirtualPlusDao extends BaseMapper<HrmCompanyVirtual> {
}
