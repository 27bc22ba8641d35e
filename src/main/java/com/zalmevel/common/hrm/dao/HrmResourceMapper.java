/*
 * Declares one MyBatis query returning Avatar rows for a tenant.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.teams.domain.user.Avatar;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmResourceMapper {
    /**
     * Ids arrive already grouped into sublists under groupIdList.
     */
    List<Avatar> listAvatarByTenantKeyAndIdIn(@Param("tenantKey") String tenantKey,@Param("groupIdList") List<List<Long>> groupIdList);
}
