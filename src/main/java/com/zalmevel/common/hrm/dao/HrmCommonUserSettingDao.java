/*
 * Declares MyBatis lookups keyed by a source entity type and id plus the user and tenant: two
 * return id lists of users or departments, and one returns a single Long for a source and target
 * type pair. The department flag is exposed to the mapping as isAll, not by its Java name.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.teams.domain.EntityType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonUserSettingDao {

    /**
     * EntityType is passed as the enum itself and converted by whichever type handler MyBatis has
     * registered for it.
     */
    List<Long> queryInvisibleUserId(@Param("sourceType") EntityType sourceType, @Param("sourceId") Long sourceId,
                                    @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     *
     * @param sourceType
     * @param sourceId
     * @param isContainSuperDept 是否包括下级部门
     * @param userId
     * @param tenantKey
     * @return
     */
    List<Long> queryInvisibleDeptId(@Param("sourceType") EntityType sourceType, @Param("sourceId") Long sourceId,
                                    @Param("isAll") boolean isContainSuperDept, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);


    /**
     * A single Long return means the statement may match at most one row: MyBatis returns null for
     * none and throws TooManyResultsException for several.
     */
    Long findSettingByType(@Param("sourceType") EntityType sourceType, @Param("sourceId") Long sourceId,
                           @Param("targetType") EntityType targetType,@Param("tenantKey") String tenantKey);

}
