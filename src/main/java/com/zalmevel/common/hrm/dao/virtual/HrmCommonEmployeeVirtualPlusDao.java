/*
 * MyBatis-Plus mapper for HrmEmployeeVirtual entities: BaseMapper gives CRUD, and one paged query
 * filters by an HrmEmployeeVirtualCondition.
 */
package com.zalmevel.common.hrm.dao.virtual;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonEmployeeVirtualPlusDao extends BaseMapper<HrmEmployeeVirtual> {
    /**
     * The Page argument supplies page number and size, and the returned Page holds that page's
     * records.
     */
    Page<HrmEmployeeVirtual> pageByCondition(@Param("condition") HrmEmployeeVirtualCondition condition, Page<HrmEmployeeVirtual> pageable);
}
