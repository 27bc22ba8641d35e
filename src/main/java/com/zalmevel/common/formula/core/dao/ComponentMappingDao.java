/*
 * MyBatis-Plus mapper for ComponentMapping that adds a single-row lookup driven by a QueryWrapper.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.formula.core.entity.ComponentMapping;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ComponentMappingDao extends BaseMapper<ComponentMapping> {

    /**
     * Setting tenantLine to "1" makes the MyBatis-Plus tenant interceptor skip this statement, so
     * no tenant condition is appended. The wrapper is bound as ew so the statement can read its
     * conditions.
     */
    @InterceptorIgnore(tenantLine = "1")
    ComponentMapping getByComponentId( @Param("ew")
                            QueryWrapper<ComponentMapping> queryWrapper);
}
