/*
 * Builds row-level share records (PermissionShareBean) for lists of resources and writes them
 * through PermissionShareService. Most add methods pick an integer target type from their flags
 * and pass it to one private addShare. addShare makes one bean per resource, target and position
 * target, and stores them all in a single add call. addUserShareForMainSub takes its own path: it
 * first reads existing rows so it can skip targets that already have a share. Subclasses supply
 * getPermissionBean and getPermissionType, and may override extendPermissionBeans. Each call
 * returns a map with code 500 or 200, plus a message or data.
 */
package com.zalmevel.common.mybatis.permission.transfer.service;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Abstract because getPermissionBean and getPermissionType from ResourceShareService are not
 * implemented here; a concrete subclass must supply them before any method below can run.
 */
public abstract class ResouceShareAbstarctService implements ResourceShareService {

    /**
     * Shared by all instances; entry points log their arguments at info level, and failures are
     * also logged at info with the stack trace.
     */
    private static Logger logger = LoggerFactory.getLogger(ResouceShareAbstarctService.class);

    /**
     * Injected by Spring, so these methods work only on a container-managed instance; it reads
     * existing share rows, inserts new ones and deletes them.
     */
    @Autowired
    private PermissionShareService permissionShareService;

    // 行级授权
    public Map<String, Object> addUserShareForMainSub(Long mainActionId, List<Map<Long, Long>> userSubActionIdMaps,
                                                      List<Long> resourceIds, Integer shareLevel,
                                                      EntityType module,
                                                      Map<String, Object> otherParams,
                                                      SimpleEmployee employee) {
        // Grants each resource to users, each given as a one-entry map from user id to sub action
        // id, all under mainActionId as the config source id. Unlike addShare, it skips users who
        // already hold a row for the resource, and it sets a permission type only for read-level
        // requests.
        logger.info(
                "-----------addUserShareForMainSub-----------mainActionId={},userSubActionIdMap={},resourceIds={},shareLevel={},module={},otherParams={}",
                mainActionId, userSubActionIdMaps, resourceIds, shareLevel, module, otherParams);

        Map<String, Object> result = new HashMap<>();
        // The failure code is set first, so every early return and the catch branch report 500; it
        // becomes 200 only after the store succeeds.
        result.put("code", 500);
        if (resourceIds == null || resourceIds.isEmpty()) {
            result.put("message", "source is null!");
            return result;
        }
        if (userSubActionIdMaps==null||userSubActionIdMaps.size() == 0) {
            result.put("message", "userSubActionIdMap is null!");
            return result;
        }
        // This bean is used only to read the permission id and table name for the lookup of
        // existing rows; it is not stored.
        PermissionShareBean shareBean = getPermissionBean(employee.getTenantKey(), otherParams);
        String permissionId = shareBean.getPermissionId();
        String tableName = shareBean.getTableName();
        // 获取旧数据
        List<Map<String, Long>> sourceIdTargetIdByConfigSourceIdGt2MapList = permissionShareService.getSourceIdTargetIdByConfigSourceIdGt2(permissionId, tableName, employee
                .getTenantKey(), resourceIds);
        // Groups existing rows by resource: rows (5,7), (5,8), (6,7) give {5=[7,8], 6=[7]}. A
        // resource with no rows gets no key, so the lookup inside the loop yields null, which the
        // skip check allows for.
        Map<Long, List<Long>> sourceIdTargetIdsMap = sourceIdTargetIdByConfigSourceIdGt2MapList.stream().collect(
                Collectors.groupingBy(map -> map.get("source_id"), Collectors.mapping(map -> map.get("target_id"), Collectors.toList())));
        List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
        try {
            for (Long resourceId : resourceIds) {
                List<Long> exitTargetIds = sourceIdTargetIdsMap.get(resourceId);
                for (Map<Long, Long> userSubIdMap : userSubActionIdMaps) {
                    // Only the first key of the map is checked against the existing rows.
                    Long targetId = userSubIdMap.keySet().iterator().next();
                    // Targets that already had a row for this resource when the rows were read are
                    // skipped, so repeating a call does not add those rows again.
                    if (exitTargetIds != null && exitTargetIds.contains(targetId)) {
                        continue;
                    }

                    // Each user and resource pair gets its own bean; it is put in the list before
                    // its fields are filled, which works because the list holds the same
                    // reference.
                    PermissionShareBean permissionShareBean = getPermissionBean(employee.getTenantKey(), otherParams);
                    permissionShareBeans.add(permissionShareBean);
                    permissionShareBean.setCreator(employee.getId());
                    permissionShareBean.setSourceId(resourceId);
                    permissionShareBean.setModuleId(module == null ? "" : module.name());
                    // For a null or 1 level, the resource id is written into the caller's
                    // otherParams so getPermissionType can see which resource it is typing. For
                    // any other level no permission type is set here, and whatever
                    // getPermissionBean put in stays.
                    if (shareLevel == null || shareLevel == 1) { // 默认给读权限
                        otherParams.put("resourceId", resourceId);
                        permissionShareBean.setPermissionType(getPermissionType(shareLevel, otherParams));
                    }
                    // Target type 1 is the same code that addUserShare passes for user ids.
                    permissionShareBean.setTargetType(1);
                    permissionShareBean.setPermissionConfigSourceId(mainActionId);
                    // For a one-entry map such as {7=42}, the target id becomes 7 and the external
                    // id 42. With more entries, each one overwrites the last, so the final entry
                    // iterated wins.
                    for (Long userId : userSubIdMap.keySet()) {
                        permissionShareBean.setTargetId(userId);
                        permissionShareBean.setPermissionExternalId(userSubIdMap.get(userId));
                    }
                }
            }
            // Everything is stored in one call after the loops, so an exception while building
            // beans stores nothing, and extendPermissionBeans can change the list first. If every
            // target already existed, the call still receives an empty list.
            permissionShareService.add(extendPermissionBeans(permissionShareBeans, employee, otherParams));
            // The guard avoids serializing the whole list to JSON when info logging is off.
            if (logger.isInfoEnabled()) {
                logger.info("---------addUserShareForMainSub------->permissionShareBeans:{}",JSONObject.toJSONString(permissionShareBeans));
            }
        } catch (Exception e) {
            // Any exception, including one from the store, becomes a 500 result instead of being
            // propagated.
            logger.info("---------addUserShareForMainSub------->error,", e);
            result.put("message", "error");
            return result;
        }
        result.put("code", 200);
        // data holds the same bean objects that were passed to the store.
        result.put("data", permissionShareBeans);
        return result;
    }

    // 行级授权
    public Map<String, Object> addAllShareForMainSub(Long mainActionId, List<Long> resourceIds, Integer shareLevel,
                                                     Integer minLevel, Integer maxLevel, EntityType module,
                                                     Map<String, Object> otherParams,
                                                     SimpleEmployee employee) {
        // Uses the same target type 11 and single target id 0 as addAllShare; the min and max
        // levels are passed on, and mainActionId becomes the config source id.
        Integer type = 11;
        // Double-brace initialization makes an anonymous ArrayList subclass holding just 0, so the
        // share loop makes one bean per resource.
        List<Long> objs = new ArrayList<Long>() {
            {
                add(0L);
            }
        };
        return this.addShare(resourceIds, objs, type, shareLevel, minLevel, maxLevel, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    public Map<String, Object> delShareForMainSub(Long mainActionId, List<Long> subActionIds, EntityType module,
                                                  Map<String, Object> otherParams,
                                                  SimpleEmployee employee) {
        // Deletes share rows for mainActionId, with one delete per sub action id.
        logger.info("-----------delUserShareForModule-----------mainSourceId={},subSourceIds={}", mainActionId,
                subActionIds);
        Map<String, Object> result = new HashMap<>();
        result.put("code", 500);
        // Fails only when both the main id and the sub ids are missing; a main id alone, or sub
        // ids alone, is enough.
        if (mainActionId == null && (subActionIds == null || subActionIds.size() == 0)) {
            result.put("message", "module source is null!");
            return result;
        }
        // A copy of the caller's list is used, so the null added below never lands in it.
        subActionIds = subActionIds == null ? new ArrayList<>() : new ArrayList<>(subActionIds);
        // With no sub ids, a single null is added so the loop still runs once and deletes by main
        // id with a null external id.
        if (subActionIds.size() == 0) {
            subActionIds.add(null);
        }
        List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
        try {
            for (Long subActionId : subActionIds) {
                // Each delete uses a bean from getPermissionBean with the config source and
                // external id set; mainActionId may itself be null here when sub ids were given.
                PermissionShareBean permissionShareBean = getPermissionBean(employee.getTenantKey(), otherParams);
                permissionShareBean.setPermissionConfigSourceId(mainActionId);
                permissionShareBean.setPermissionExternalId(subActionId);
                // Deletes run one at a time, so an exception stops the remaining deletes and
                // returns 500.
                permissionShareService.deleteNew(permissionShareBean);
            }
        } catch (Exception e) {
            logger.info("---------delUserShareForModule------->error,", e);
            result.put("message", "error");
            return result;
        }

        result.put("code", 200);
        result.put("data", permissionShareBeans);
        return result;
    }

    // 行级授权
    @Override
    public Map<String, Object> addUserShare(List<Long> resourceIds, List<Long> userIds, Integer shareLevel,
                                            EntityType module, Long mainActionId,
                                            Map<String, Object> otherParams,
                                            SimpleEmployee employee) {
        logger.info("-----------addUserShare-----------resourceIds={},shareLevel={},userIds={}", resourceIds,
                shareLevel, userIds);

        // Target type 1 marks user ids; no min or max level applies.
        Integer type = 1;
        return this.addShare(resourceIds, userIds, type, shareLevel, null, null, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addDeptShare(List<Long> resourceIds, List<Long> deptIds, Integer shareLevel,
                                            Boolean hasSub, Boolean hasStaff, Integer minLevel, Integer maxLevel,
                                            EntityType module, Long mainActionId,
                                            Map<String, Object> otherParams,
                                            SimpleEmployee employee) {
        logger.info(
                "-----------addDeptShare-----------resourceIds={},shareLevel={},deptIds={},hasSub={},hasStaff={},minLevel={},maxLevel={}",
                resourceIds, shareLevel, deptIds, hasSub, hasStaff, minLevel, maxLevel);

        // hasStaff and hasSub are unboxed, so both must be non-null. The four cases map to: both
        // 3002, staff only 2002, sub only 3, neither 2.
        Integer type;
        if (hasStaff && hasSub) {
            type = 3002;
        } else if (hasStaff && !hasSub) {
            type = 2002;
        } else if (!hasStaff && hasSub) {
            type = 3;
        } else {
            type = 2;
        }
        return this.addShare(resourceIds, deptIds, type, shareLevel, minLevel, maxLevel, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addCompShare(List<Long> resourceIds, List<Long> compIds, Integer shareLevel,
                                            Boolean hasSub, Boolean hasStaff, Integer minLevel, Integer maxLevel,
                                            EntityType module, Long mainActionId,
                                            Map<String, Object> otherParams,
                                            SimpleEmployee employee) {
        // Same pattern as addDeptShare with different codes: both 502, staff only 501, sub only 6,
        // neither 5. Both flags must be non-null.
        Integer type;
        if (hasStaff && hasSub) {
            type = 502;
        } else if (hasStaff && !hasSub) {
            type = 501;
        } else if (!hasStaff && hasSub) {
            type = 6;
        } else {
            type = 5;
        }
        return this.addShare(resourceIds, compIds, type, shareLevel, minLevel, maxLevel, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addGroupShare(List<Long> resourceIds, List<Long> groupIds, Integer shareLevel,
                                             EntityType module,
                                             Long mainActionId, Map<String, Object> otherParams,
                                             SimpleEmployee employee) {
        // Target type 1411 for group ids, with no min or max level.
        Integer type = 1411;
        return this.addShare(resourceIds, groupIds, type, shareLevel, null, null, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addRoleShare(List<Long> resourceIds, List<Long> roleIds, Integer roleLevel,
                                            Integer shareLevel, Integer minLevel, Integer maxLevel,
                                            EntityType module,
                                            Long mainActionId,
                                            Map<String, Object> otherParams,
                                            SimpleEmployee employee) {
        // Target type 10; roleLevel goes into the role-level slot of the full addShare and is set
        // on every bean.
        Integer type = 10;
        return this.addShare(resourceIds, roleIds, type, roleLevel, shareLevel, minLevel, maxLevel, null, null, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addPositionShare(List<Long> resourceIds, List<Long> postIds, Integer postLevel,
                                                List<Long> targetObjIds, Integer shareLevel, Boolean hasStaff,
                                                EntityType module,
                                                Long mainActionId,
                                                Map<String, Object> otherParams,
                                                SimpleEmployee employee) {
        Integer type;
        // postLevel is unboxed in the comparisons, so null throws. Levels 1 to 3 each have a staff
        // code and a non-staff code; for example, level 2 with hasStaff gives 13110.
        if (postLevel == 1) {
            if (hasStaff) {
                type = 13111;
            } else {
                type = 1311;
            }
        } else if (postLevel == 2) {
            if (hasStaff) {
                type = 13110;
            } else {
                type = 13;
            }
        } else if (postLevel == 3) {
            if (hasStaff) {
                type = 12111;
            } else {
                type = 12;
            }
        } else {
            // Any other level returns null instead of a result map, so callers must handle null
            // here.
            return null;
        }
        // Position target ids multiply the beans: each resource, post and target id gives one row
        // that carries that target id as the station business id.
        return this.addShare(resourceIds, postIds, type, null, shareLevel, null, null, postLevel, targetObjIds, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addAllShare(List<Long> resourceIds, Integer shareLevel, Integer minLevel, Integer maxLevel,
                                           EntityType module,
                                           Long mainActionId,
                                           Map<String, Object> otherParams,
                                           SimpleEmployee employee) {
        // Target type 11 with one target id 0, so exactly one bean is made per resource.
        Integer type = 11;
        List<Long> objs = new ArrayList<Long>() {
            {
                add(0L);
            }
        };
        return this.addShare(resourceIds, objs, type, shareLevel, minLevel, maxLevel, module, mainActionId, employee, otherParams);
    }

    // 行级授权
    @Override
    public Map<String, Object> addAllExternalShare(List<Long> resourceIds, Integer shareLevel, EntityType module,
                                                   Long mainActionId,
                                                   Map<String, Object> otherParams,
                                                   SimpleEmployee employee) {
        // Same single target id 0 as addAllShare, but with target type 1101 and no min or max
        // level.
        Integer type = 1101;
        List<Long> objs = new ArrayList<Long>() {
            {
                add(0L);
            }
        };
        return this.addShare(resourceIds, objs, type, shareLevel, null, null, module, mainActionId, employee, otherParams);
    }

    @Override
    public List<Long> filerResourceAuth(List<Long> resourceIds, EntityType module,
                                        Map<String, Object> otherParams,
                                        SimpleEmployee employee) {
        // Always returns null at this level; a subclass that filters resources must override it.
        return null;
    }

    private Map<String, Object> addShare(List<Long> resourceIds, List<Long> objIds, Integer objType,
                                         Integer shareLevel, Integer minLevel, Integer maxLevel,
                                         EntityType module,
                                         Long mainActionId,
                                         SimpleEmployee employee,
                                         Map<String, Object> otherParams) {
        // Convenience overload that leaves the role level, position level and position target ids
        // null.
        return this.addShare(resourceIds, objIds, objType, null, shareLevel, minLevel, maxLevel, null, null, module, mainActionId, employee, otherParams);
    }

    private Map<String, Object> addShare(List<Long> resourceIds, List<Long> objIds, Integer objType,
                                         Integer roleLevel, Integer shareLevel, Integer minLevel, Integer maxLevel,
                                         Integer postLevel, List<Long> postTargetIds,
                                         EntityType module,
                                         Long mainActionId,
                                         SimpleEmployee employee,
                                         Map<String, Object> otherParams) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", 500);
        // Missing resources or targets return 500 with a message and store nothing.
        if (resourceIds == null || resourceIds.isEmpty()) {
            result.put("message", "source is null!");
            return result;
        }
        if (objIds == null || objIds.size() == 0) {
            result.put("message", "objIds is null!");
            return result;
        }
        List<PermissionShareBean> permissionShareBeans = new ArrayList<>();
        try {
            // A null or empty list becomes [0], so the innermost loop runs once; 0 is then not set
            // as the station id, because only positive ids are.
            postTargetIds = postTargetIds == null || postTargetIds.isEmpty() ? Arrays.asList(0L) : postTargetIds;
            // One bean is built for each resource, target and position target combination: 2
            // resources, 3 targets and no position targets give 2 × 3 × 1 = 6 beans.
            for (Long resourceId : resourceIds) {
                for (Long objId : objIds) {
                    for (Long postTargetId : postTargetIds) {
                        PermissionShareBean permissionShareBean = getPermissionBean(employee.getTenantKey(), otherParams);
                        permissionShareBeans.add(permissionShareBean);
                        permissionShareBean.setCreator(employee.getId());
                        permissionShareBean.setSourceId(resourceId);
                        permissionShareBean.setModuleId(module == null ? "" : module.name());
                        // Unlike addUserShareForMainSub, the level itself is stored here; a missing
                        // level gives read (1).
                        permissionShareBean.setPermissionType(shareLevel == null ? 1 : shareLevel); // 默认给读权限
                        // The optional fields are set only when given; otherwise whatever
                        // getPermissionBean put in stays.
                        if (minLevel != null) {
                            permissionShareBean.setTargetMinSecLevel(minLevel);
                        }
                        if (maxLevel != null) {
                            permissionShareBean.setTargetMaxSecLevel(maxLevel);
                        }
                        if (mainActionId != null) {
                            permissionShareBean.setPermissionConfigSourceId(mainActionId);
                        }
                        if (roleLevel != null) {
                            permissionShareBean.setTargetRoleLevel(roleLevel);
                        }
                        if (postLevel != null) {
                            permissionShareBean.setTargetStationLevel(postLevel);
                        }
                        if (postTargetId != null && postTargetId > 0L) {
                            permissionShareBean.setTargetStationBsId(postTargetId);
                        }
                        // Target type and id are set last and without conditions, from the
                        // method's own code and the current target.
                        permissionShareBean.setTargetType(objType);
                        permissionShareBean.setTargetId(objId);
                    }
                }
            }
            // A single store call covers all beans, after extendPermissionBeans has had its chance
            // to change them.
            permissionShareService.add(extendPermissionBeans(permissionShareBeans, employee, otherParams));
        } catch (Exception e) {
            logger.info("---------addShare------->error,", e);
            result.put("message", "error");
            return result;
        }

        result.put("code", 200);
        result.put("data", permissionShareBeans);
        return result;
    }

    /**
     * Hook called just before storing. Here it returns the list unchanged; a subclass can override
     * it to add or alter beans using the employee and otherParams.
     */
    public List<PermissionShareBean> extendPermissionBeans(List<PermissionShareBean> permissionBeans, SimpleEmployee employee,
                                                           Map<String, Object> otherParams) {
        return permissionBeans;
    }

}
