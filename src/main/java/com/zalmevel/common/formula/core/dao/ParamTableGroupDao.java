/*
 * Reads esb_param_table_group rows and moves a row to another tenant. Both declared statements
 * skip the tenant interceptor: one filters only by the wrapper's own conditions, and the other
 * rewrites tenant_key directly.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.common.formula.core.bean.ParamTableGroupEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 参数表分组 (esb_param_table_group). The wrapper query carries its own tenant conditions.
 */
@Mapper
public interface ParamTableGroupDao extends BaseMapper<ParamTableGroupEntity> {

    /**
     * Returns at most one row through LIMIT 1. With an empty wrapper the row can belong to any
     * tenant.
     */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT * FROM esb_param_table_group ${ew.customSqlSegment} LIMIT 1")
    ParamTableGroupEntity getParamTableGroupById(@Param(Constants.WRAPPER) QueryWrapper<ParamTableGroupEntity> wrapper);

    /**
     * Matches by id only and overwrites tenant_key. If the interceptor added the current tenant's
     * condition, a row could not be moved away from that tenant.
     */
    @InterceptorIgnore(tenantLine = "1")
    @Update("UPDATE esb_param_table_group SET tenant_key = #{tenantKey} WHERE id = #{id}")
    void updateTenantKeyById(@Param("id") Long id, @Param("tenantKey") String tenantKey);
}
