/*
 * Reads esb_param_table rows and moves them between tenants. The tenant interceptor is skipped on
 * each statement declared here, so tenant scoping comes only from the caller's wrapper, or from
 * the key the SQL sets.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.common.formula.core.bean.ParamTableEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 参数表 (esb_param_table). The wrapper queries carry their own tenant conditions.
 */
@Mapper
public interface ParamTableDao extends BaseMapper<ParamTableEntity> {

    /**
     * ${ew.customSqlSegment} is spliced in as raw text and holds the wrapper's WHERE and ORDER BY.
     * An empty wrapper therefore selects the rows of every tenant.
     */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT * FROM esb_param_table ${ew.customSqlSegment}")
    List<ParamTableEntity> getListByGroupId(@Param(Constants.WRAPPER) QueryWrapper<ParamTableEntity> wrapper);

    /**
     * LIMIT 1 keeps the result to a single row even when the wrapper matches several, so the
     * wrapper's ordering decides which row comes back.
     */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT * FROM esb_param_table ${ew.customSqlSegment} LIMIT 1")
    ParamTableEntity getByIdAndTenantKey(@Param(Constants.WRAPPER) QueryWrapper<ParamTableEntity> wrapper);

    /**
     * Picks the row by id alone, whatever tenant owns it, and returns null when no row has that
     * id.
     */
    @InterceptorIgnore(tenantLine = "1")
    @Select("SELECT * FROM esb_param_table WHERE id = #{id}")
    ParamTableEntity getByTableId(@Param("id") Long id);

    /**
     * The foreach expands ids into one IN list, so [3, 7] becomes WHERE id IN (?, ?). Callers need
     * a non-empty list for the IN list to have values.
     */
    @InterceptorIgnore(tenantLine = "1")
    @Update("<script>UPDATE esb_param_table SET tenant_key = #{tenantKey} WHERE id IN "
            + "<foreach collection='ids' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    void updateTenantKeyByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);
}
