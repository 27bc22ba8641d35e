/*
 * MyBatis mapper with one read, returning the channels for an employee in a tenant and taking a
 * list of isChats values.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.channel.HrmChannel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonGroupDao {
    List<HrmChannel> getChannelByEmployeeId(@Param("employeeId") Long employeeId,
                                       @Param("tenantKey") String tenantKey,
                                            @Param("isChats") List<Integer> isChats);
}
