/*
 * Declares the operations for granting and revoking row-level shares of resources. Targets can be
 * users, departments, companies, groups, roles, positions, or everyone, and each call is scoped by
 * an EntityType module and an acting SimpleEmployee. The add and delete methods return a result
 * map keyed by code, message and data. The last three methods are hooks: an implementation uses
 * them to create the starting bean, derive a permission type, and adjust beans before storing
 * them.
 */
package com.zalmevel.common.mybatis.permission.transfer.service;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

/**
 * Swagger annotation that labels the interface for API documentation.
 */
@Api(value = "资源赋权定义接口")
public interface ResourceShareService {
    /**
     * Each map in userSubActionIdMaps pairs a user id with a sub action id; users who already have
     * a row for a resource are skipped.
     */
    Map<String, Object> addUserShareForMainSub(Long mainActionId, List<Map<Long, Long>> userSubActionIdMaps, List<Long> resourceIds,
                                               Integer shareLevel, EntityType module, Map<String, Object> otherParams,
                                               SimpleEmployee employee);

    Map<String, Object> addAllShareForMainSub(Long mainActionId, List<Long> resourceIds, Integer shareLevel,
                                              Integer minLevel, Integer maxLevel, EntityType module,
                                              Map<String, Object> otherParams,
                                              SimpleEmployee employee);

    /**
     * Either mainActionId or a non-empty subActionIds must be given, or a 500 result comes back.
     */
    Map<String, Object> delShareForMainSub(Long mainActionId, List<Long> subActionIds, EntityType module,
                                           Map<String, Object> otherParams,
                                           SimpleEmployee employee);

    Map<String, Object> addUserShare(List<Long> resourceIds, List<Long> userIds, Integer shareLevel, EntityType module,
                                     Long mainActionId,
                                     Map<String, Object> otherParams,
                                     SimpleEmployee employee);

    /**
     * hasSub and hasStaff choose the target type code and must be non-null; minLevel and maxLevel
     * are set as the target min and max sec level when given.
     */
    Map<String, Object> addDeptShare(List<Long> resourceIds, List<Long> deptIds, Integer shareLevel, Boolean hasSub,
                                     Boolean hasStaff, Integer minLevel, Integer maxLevel, EntityType module,
                                     Long mainActionId,
                                     Map<String, Object> otherParams,
                                     SimpleEmployee employee);

    Map<String, Object> addCompShare(List<Long> resourceIds, List<Long> compIds, Integer shareLevel, Boolean hasSub, Boolean hasStaff,
                                     Integer minLevel, Integer maxLevel, EntityType module, Long mainActionId,
                                     Map<String, Object> otherParams,
                                     SimpleEmployee employee);

    Map<String, Object> addGroupShare(List<Long> resourceIds, List<Long> groupIds, Integer shareLevel, EntityType module, Long mainActionId,
                                      Map<String, Object> otherParams,
                                      SimpleEmployee employee);

    Map<String, Object> addRoleShare(List<Long> resourceIds, List<Long> roleIds, Integer roleLevel, Integer shareLevel,
                                     Integer minLevel, Integer maxLevel, EntityType module, Long mainActionId,
                                     Map<String, Object> otherParams,
                                     SimpleEmployee employee);

    /**
     * postLevel must be 1, 2 or 3 in the abstract implementation, which returns null otherwise;
     * each id in targetObjIds adds one row per resource and post.
     */
    Map<String, Object> addPositionShare(List<Long> resourceIds, List<Long> postIds, Integer postLevel, List<Long> targetObjIds,
                                         Integer shareLevel, Boolean hasStaff, EntityType module, Long mainActionId,
                                         Map<String, Object> otherParams,
                                         SimpleEmployee employee);


    Map<String, Object> addAllShare(List<Long> resourceIds, Integer shareLevel, Integer minLevel, Integer maxLevel,
                                    EntityType module, Long mainActionId, Map<String, Object> otherParams, SimpleEmployee employee);

    Map<String, Object> addAllExternalShare(List<Long> resourceIds, Integer shareLevel, EntityType module, Long mainActionId,
                                            Map<String, Object> otherParams,
                                            SimpleEmployee employee);

    /**
     * The abstract implementation returns null, so callers need a subclass override to get a list.
     */
    List<Long> filerResourceAuth(List<Long> resourceIds, EntityType module, Map<String, Object> otherParams,
                                 SimpleEmployee employee);

    /**
     * Called for every bean that is created, for each delete, and once for the existing-row
     * lookup; the bean must carry the permission id and table name used in that lookup.
     */
    PermissionShareBean getPermissionBean(String tenantKey, Map<String, Object> otherParams);

    /**
     * Called only by addUserShareForMainSub, for null or 1 share levels, when otherParams already
     * holds the resourceId key.
     */
    Integer getPermissionType(Integer shareLevel, Map<String, Object> otherParams);

    /**
     * Receives the complete list just before it is stored and returns the list that actually gets
     * stored.
     */
    List<PermissionShareBean> extendPermissionBeans(List<PermissionShareBean> permissionBeans, SimpleEmployee employee,
                                                    Map<String, Object> otherParams);
}
