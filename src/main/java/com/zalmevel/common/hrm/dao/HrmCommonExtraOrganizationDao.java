/*
 * MyBatis-Plus mapper for HrmExtraOrganization, where BaseMapper gives generic CRUD and one paged
 * query is mapped in SQL.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.dto.result.extra.PageQueryExtraOrgInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonExtraOrganizationDao extends BaseMapper<HrmExtraOrganization> {


    /**
     * When the MyBatis-Plus pagination interceptor is registered, it detects the unannotated
     * IPage, applies its limits and sets its total. The rows themselves come back as the returned
     * list.
     */
    List<PageQueryExtraOrgInfo> queryMyExtraInfos(IPage<PageQueryExtraOrgInfo> page,
                                                  @Param("employeeId") Long employeeId,
                                                  @Param("tenantKey") String tenantKey);
}
