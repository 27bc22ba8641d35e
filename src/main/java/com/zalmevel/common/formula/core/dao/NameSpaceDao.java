/*
 * Mapper for NameSpaceEntity that adds one list query built from a caller-supplied QueryWrapper to
 * the inherited BaseMapper operations.
 */
package com.zalmevel.common.formula.core.dao;

import com.baomidou.mybatisplus.annotation.InterceptorIgnore;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.common.formula.core.entity.NameSpaceEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NameSpaceDao extends BaseMapper<NameSpaceEntity> {

    /**
     * The wrapper is bound under Constants.WRAPPER ("ew"), the name MyBatis-Plus uses for wrapper
     * conditions in mapped SQL; tenant-line filtering is skipped here.
     */
    @InterceptorIgnore(tenantLine = "1")
    List<NameSpaceEntity> getNameSpaceList(@Param(Constants.WRAPPER) QueryWrapper wrapper);
}
