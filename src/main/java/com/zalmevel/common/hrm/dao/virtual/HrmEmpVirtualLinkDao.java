/*
 * MyBatis-Plus mapper for HrmEmpVirtualLink rows, adding one paged query driven by a link
 * condition.
 */
package com.zalmevel.common.hrm.dao.virtual;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLink;
import com.zalmevel.common.hrm.domain.virtual.HrmEmpVirtualLinkCondition;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmEmpVirtualLinkDao extends BaseMapper<HrmEmpVirtualLink> {

    /**
     * The Page parameter is typed to HrmEmpVirtualLink while the result is a Page of HrmEmployee,
     * so this statement yields employee rows rather than link rows.
     */
    Page<HrmEmployee> pageCidEmpByCondition(@Param("condition") HrmEmpVirtualLinkCondition condition, Page<HrmEmpVirtualLink> pageable);
}
