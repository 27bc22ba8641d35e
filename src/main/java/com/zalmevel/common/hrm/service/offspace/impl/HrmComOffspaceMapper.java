/*
 * Reads office locations of one tenant from hrm_offspace by a list of ids, and returns only rows
 * whose delete_type is 0.
 */
package com.zalmevel.common.hrm.service.offspace.impl;

import com.zalmevel.common.hrm.domain.offspace.HrmComOffspace;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 办公地点表 hrm_offspace。
 */
@Mapper
public interface HrmComOffspaceMapper {

    /**
     * The foreach expands ids into an IN (...) list, so callers must pass at least one id.
     */
    @Select("<script>SELECT id, name, data_id, tenant_key FROM hrm_offspace WHERE tenant_key = #{tenantKey} AND delete_type = 0"
            + " AND id IN <foreach collection='ids' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    List<HrmComOffspace> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);
}
