/*
 * MyBatis mapper for employee external-link rows, covering create, update, fetch and delete by id,
 * a batch insert, and reads that take a tenantKey. MyBatis generates the implementation, and each
 * argument is bound under its @Param name.
 */
package com.zalmevel.common.hrm.dao;

import com.zalmevel.common.hrm.entity.HrmEmployeeExternalLink;
import com.zalmevel.teams.domain.user.ExternalLinkType;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonEmployeeExternalLinkDao {
    /**
     * With one unannotated argument, the mapped SQL reads the entity's properties directly by
     * name.
     */
    void insert(HrmEmployeeExternalLink employeeExternalLink);

    void update(HrmEmployeeExternalLink employeeExternalLink);

    /**
     * This is a single-result method, so MyBatis returns null when no row matches and throws
     * TooManyResultsException when more than one row matches.
     */
    HrmEmployeeExternalLink getById(@Param("id") Long id);

    void delete(@Param("id") Long id);

    /**
     * Declared as primitive int, so a null result makes MyBatis throw a BindingException rather
     * than return 0.
     */
    int queryMaxPermission(@Param("employeeId") Long employeeId, @Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    List<HrmEmployeeExternalLink> queryEmployeeExternalLink(@Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    void batchInsert(@Param("links") List<HrmEmployeeExternalLink> links);

    List<HrmEmployeeExternalLink> findBySidAndExternalId(@Param("tenantKey") String tenantKey,@Param("sid") Long sid,
                                                         @Param("externalEmpId")Long externalEmpId);

    /**
     * Returns a boxed Integer that may be null. Unless a custom type handler is registered,
     * MyBatis binds the enum by its name().
     */
    Integer countexternalLinkByType(@Param("employeeId") Long employeeId, @Param("linkType") ExternalLinkType type, @Param("tenantKey") String tenantKey);

    void clearTenantLeaderLink(@Param("tenantKey") String tenantKey);

    List<HrmEmployeeExternalLink> findAllTenantLeaderLink(@Param("tenantKey") String tenantKey);
}
