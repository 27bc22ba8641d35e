/*
 * MyBatis mapping of tenant service assignments: insert writes a full row, while update and query
 * find rows by service and tenant among those with delete_type 0.
 */
package com.zalmevel.common.ei.dao;

import com.zalmevel.common.ei.bean.EIAssignedServiceInfo;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * The services assigned to tenants (table ei_assigned_service), one row in use per service and
 * tenant.
 */
@Mapper
public interface EiAssignedServiceMapper {

    @Insert("INSERT INTO ei_assigned_service (id, tenant_key, assigned_service, service_info, create_time, update_time, delete_type)"
            + " VALUES (#{id}, #{tenantKey}, #{assignedService}, #{serviceInfo}, #{createTime}, #{updateTime}, #{deleteType})")
    int insert(EIAssignedServiceInfo info);

    /**
     * Changes every row in use of that service and tenant and ignores the row's id; it returns 0
     * when no such row exists.
     */
    @Update("UPDATE ei_assigned_service SET service_info = #{serviceInfo}, update_time = #{updateTime}"
            + " WHERE assigned_service = #{assignedService} AND tenant_key = #{tenantKey} AND delete_type = 0")
    int update(EIAssignedServiceInfo info);

    /**
     * Returns null when nothing matches; when several rows are in use, the one with the highest id
     * wins.
     */
    @Select("SELECT id, tenant_key, assigned_service, service_info, create_time, update_time, delete_type FROM ei_assigned_service"
            + " WHERE assigned_service = #{assignedService} AND tenant_key = #{tenantKey} AND delete_type = 0 ORDER BY id DESC LIMIT 1")
    EIAssignedServiceInfo query(@Param("assignedService") String assignedService, @Param("tenantKey") String tenantKey);
}
