/*
 * MyBatis mapper for external-employee shares on a target within a module. It queries shares,
 * saves them in batch, and deletes them one employee at a time, by id list, or all at once for a
 * target.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.ExternalShareEmployee;
import com.zalmevel.teams.domain.EntityType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonExternalShareDao {

    List<ExternalShareEmployee> queryExternalShareEmployee(@Param("targetId") Long targetId,@Param("module") EntityType module,@Param("tenantKey") String tenantKey);

    /**
     * Differs from deleteByTargetId only by the extra externalEmployeeId argument.
     */
    void deleteExternalShareEmployee(@Param("targetId") Long targetId,@Param("module") EntityType module,@Param("externalEmployeeId") Long externalEmployeeId,@Param("tenantKey")  String tenantKey);

    void batchSaveShareEmployees(@Param("shareEmployees") List<ExternalShareEmployee> shareEmployees);

    void delBatch(@Param("delIds") List<Long> delIds, @Param("tenantKey") String tenantKey);

    /**
     * Unlike the other methods, it takes no tenantKey. Unless a custom type handler is registered,
     * the EntityType module is bound by its name().
     */
    List<ExternalShareEmployee> queryExternalSharePermission(@Param("externalEmployeeId") Long externalEmployeeId,@Param("targetId") Long targetId,@Param("module") EntityType module);

    public void deleteByTargetId(@Param("targetId") Long targetId, @Param("module") EntityType module, @Param("tenantKey") String tenantKey);
}
