/*
 * Lists who is attached to an entity in another business module, and the roles defined there, by
 * calling the remote EntityGroupPersonnelService chosen from the module name (and, for
 * ebuilderform, the app id). getModuleRole returns the module's roles, dropping those whose id
 * contains "share" or equals "1". getPersonnelList fetches one page of personnel records and turns
 * each into maps with id, role, entityRole and tenantKey. Records with no share bean, or with
 * target type 1, use the record's own id; a fixed set of target types use the share target id; all
 * others are expanded into employees through the permission share services. Departed employees can
 * be dropped by record id, and a failure of the module call is rethrown as HrmBizException.
 */
package com.zalmevel.common.component.permission.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.permission.container.FrontDataContainer;
import com.zalmevel.common.component.permission.service.EntityGroupPersonnelListService;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.exception.HrmBizException;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.i18n.tool.util.I18nContextUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.common.mybatis.permission.service.PermissionShareServiceE10;
import com.zalmevel.common.mybatis.permission.source.PermissionHrmSource;
import com.zalmevel.common.mybatis.permission.transfer.entity.EntityGroupPersonnelResponse;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.common.mybatis.permission.transfer.service.EntityGroupPersonnelService;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class EntityGroupPersonnelListServiceImpl implements EntityGroupPersonnelListService {

    private static final Logger logger = LoggerFactory.getLogger(EntityGroupPersonnelListServiceImpl.class);

    /**
     * One remote client per module group; getEntityGroupPersonnelService picks among these fields
     * by module name, and the CRM client also serves several CRM sub-module names.
     */
    @RpcReference(group = "weaver.permission.transfer.crm")
    private EntityGroupPersonnelService entityGroupPersonnelCrmService;

    @RpcReference(group = "weaver.permission.transfer.workflow")
    private EntityGroupPersonnelService entityGroupPersonnelWorkflowService;
    
    @RpcReference(group = "weaver.permission.transfer.ebuilderworkflow")
    private EntityGroupPersonnelService entityGroupPersonnelEbuilderWorkflowService;

    @RpcReference(group = "weaver.permission.transfer.meeting")
    private EntityGroupPersonnelService entityGroupPersonnelMeetingService;

    @RpcReference(group = "weaver.permission.transfer.cowork")
    private EntityGroupPersonnelService entityGroupPersonnelCoworkService;

    @RpcReference(group = "weaver.permission.transfer.fna")
    private EntityGroupPersonnelService entityGroupPersonnelFnaService;

    @RpcReference(group = "weaver.permission.transfer.mail")
    private EntityGroupPersonnelService entityGroupPersonnelMailService;

    @RpcReference(group = "weaver.permission.transfer.performance")
    private EntityGroupPersonnelService entityGroupPersonnelPerformanceService;

    @RpcReference(group = "weaver.permission.transfer.goal")
    private EntityGroupPersonnelService entityGroupPersonnelGoalService;

    @RpcReference(group = "weaver.permission.transfer.calendar")
    private EntityGroupPersonnelService entityGroupPersonnelCalendarService;

    @RpcReference(group = "weaver.permission.transfer.mainline")
    private EntityGroupPersonnelService entityGroupPersonnelMainlineService;

    @RpcReference(group = "weaver.permission.transfer.portal")
    private EntityGroupPersonnelService entityGroupPersonnelPortalService;

    @RpcReference(group = "weaver.permission.transfer.document")
    private EntityGroupPersonnelService entityGroupPersonnelDocumentService;

    @RpcReference(group = "weaver.permission.transfer.odoc")
    private EntityGroupPersonnelService entityGroupPersonnelODocService;

    @RpcReference(group = "weaver.permission.transfer.task")
    private EntityGroupPersonnelService entityGroupPersonnelTaskService;

    @RpcReference(group = "weaver.permission.transfer.ebuilderform")
    private EntityGroupPersonnelService entityGroupPersonnelebuilderFormService;

    @RpcReference(group = "weaver.permission.transfer.ebproject")
    private EntityGroupPersonnelService entityGroupPersonnelebprojectService;

    /**
     * Turns share beans into employee maps; used both for a bean that already has a target and for
     * share records found by table name.
     */
    @Autowired
    private PermissionShareServiceE10   permissionShareServiceE10;

    /**
     * Looks up share records for a bean once its table name and tenant are set; only used when the
     * bean has no usable target id and type.
     */
    @Autowired
    private PermissionShareService   permissionShareService;

    /**
     * Supplies employee status for the departed-employee filter in getDimissionIdsByRecords.
     */
    @Autowired
    private HrmCommonEmployeeService hrmCommonEmployeeService;

    /**
     * Builds the ebuilderform client per call, scoped to the given ebAppId, instead of using a
     * fixed injected reference.
     */
    @Autowired
    protected PublishKitRuntimeUtil publishKitRuntimeUtil;

    /**
     * Same as the five-argument overload with no eb app id, which is enough for every module
     * except ebuilderform.
     */
    @Override
    public WeaTable getModuleRole(String module, String entityId,String tenantKey,Long currentUserId) {
        return getModuleRole(module,null, entityId,tenantKey,currentUserId);
    }

    /**
     * Returns the roles a module defines for one entity, wrapped in a WeaTable with data only (no
     * total or paging). An unknown module gives a table with an empty list and makes no remote
     * call.
     */
    @Override
    public WeaTable getModuleRole(String module,String ebAppId, String entityId,String tenantKey,Long currentUserId) {
        EntityGroupPersonnelService entityGroupPersonnelService = getEntityGroupPersonnelService(module,ebAppId);
        List<ModuleRoleResponse> moduleRole = new ArrayList<>();
        if (entityGroupPersonnelService != null) {
            // 未传入当前用户id时，从PermissionHrmSource获取当前用户
            if (ObjectUtils.isEmpty(currentUserId)) {
                // The bean is fetched from the context on each call, and only when no user id was
                // passed, so a caller-supplied id is never replaced.
                PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
                currentUserId = permissionHrmSource.getCurrentUserId();
            }
            try {
                //强制调用接口
                WeaverSentinelContext.setDowngradeType(false);
                 // A null answer becomes an empty mutable list, so the filtering loop below needs
                 // no null check and can remove from it.
                 moduleRole = Optional.ofNullable(entityGroupPersonnelService.getModuleRole(module, entityId, tenantKey, currentUserId)).orElse(new ArrayList<>());

                // Iterator.remove is used so entries can be dropped while looping without a
                // ConcurrentModificationException. Example: role ids "1", "share_dept" and "5"
                // leave only "5"; the "share" test is a case-sensitive substring match.
                Iterator<ModuleRoleResponse> moduleRoleIterator = moduleRole.iterator();
                while (moduleRoleIterator.hasNext()){
                    ModuleRoleResponse roleResponse = moduleRoleIterator.next();
                    if (roleResponse.getRoleId().contains("share") || roleResponse.getRoleId().equals("1")){
                        moduleRoleIterator.remove();
                    }
                }

            } catch (Exception e) {
                // Any exception from the call or the filtering loop is logged here and rethrown as
                // HrmBizException with the original exception as the message argument.
                logger.error("调用模块接口异常", e);
                throw new HrmBizException("调用模块接口异常", new Object[]{e});
            }
        }
        WeaTable weaTable = new WeaTable();
        weaTable.setData(moduleRole);
        return weaTable;
    }

    /**
     * Delegates with no eb app id and without filtering departed employees.
     */
    @Override
    public WeaTable getPersonnelList(String module, String entityId, Long groupId, List<String> roles, String permissionId, Integer permissionType, Long sourceId,String tenantKey,int pageNum,int pageSize) {
        return getPersonnelList(module,null, entityId, groupId, roles, permissionId, permissionType, sourceId,tenantKey,pageNum,pageSize,false);
    }

    /**
     * Delegates with the given eb app id and without filtering departed employees.
     */
    @Override
    public WeaTable getPersonnelList(String module,String ebAppId, String entityId, Long groupId, List<String> roles, String permissionId, Integer permissionType, Long sourceId,String tenantKey,int pageNum,int pageSize) {
        return getPersonnelList(module, ebAppId,entityId, groupId, roles, permissionId, permissionType, sourceId,tenantKey,pageNum,pageSize,false);
    }

    /**
     * Delegates with no eb app id, passing the filterDimission choice through.
     */
    @Override
    public WeaTable getPersonnelList(String module, String entityId, Long groupId, List<String> roles, String permissionId, Integer permissionType, Long sourceId,String tenantKey,int pageNum,int pageSize, boolean filterDimission) {
        return getPersonnelList(module,null, entityId, groupId, roles, permissionId, permissionType, sourceId,tenantKey,pageNum,pageSize,filterDimission);
    }

    /**
     * Builds one page of personnel for an entity. The list is set on the table before it is
     * filled, so maps added later still show in the result; an unknown module returns a table with
     * an empty list and no total. The page size of the result can differ from pageSize because
     * records may be skipped or expanded into several employees.
     */
    @Override
    public WeaTable getPersonnelList(String module, String ebAppId, String entityId, Long groupId, List<String> roles, String permissionId, Integer permissionType, Long sourceId, String tenantKey, int pageNum, int pageSize, boolean filterDimission) {
        EntityGroupPersonnelService entityGroupPersonnelService = getEntityGroupPersonnelService(module,ebAppId);
        List<Map<String, Object>> list = new ArrayList<>();
        WeaTable weaTable = new WeaTable();
        weaTable.setData(list);
        if (entityGroupPersonnelService != null) {
            List<EntityGroupPersonnelResponse> records = new ArrayList<>();
            try {
                //强制调用接口
                WeaverSentinelContext.setDowngradeType(false);
                // A null answer becomes an empty page, as getModuleRole does with its list.
                Page<EntityGroupPersonnelResponse> entityGroupPersonnelResponsePage = Optional.ofNullable(entityGroupPersonnelService.get(module, entityId, roles, tenantKey,
                        pageNum, pageSize)).orElse(new Page<>(pageNum, pageSize));
                records = entityGroupPersonnelResponsePage.getRecords();
                weaTable.setTotal(entityGroupPersonnelResponsePage.getTotal());
                // hasMore only compares the raw page size with pageSize. Example: pageSize 10 and
                // 10 records gives true even when that page is the last one; 7 records gives
                // false.
                if (records.size() != pageSize){
                    weaTable.setHasMore(false);
                }else {
                    weaTable.setHasMore(true);
                }
            } catch (Exception e) {
                // Unlike getModuleRole, the failure is not logged before being rethrown.
                throw new HrmBizException("调用模块接口异常", new Object[]{e});
            }
            // 以离职员工id作为过滤条件
            List<Long> dimissionIds = new ArrayList<>();
            // Only when filtering is on is the status lookup made; otherwise the list stays empty
            // and the checks below are skipped by their first condition.
            if (filterDimission) {
                dimissionIds = getDimissionIdsByRecords(records, tenantKey);
            }
            // 封装人员信息
            for (EntityGroupPersonnelResponse entityGroupPersonnelResponse : records) {
                // Only task, project and workflow role names map to a code; every other module
                // gets "".
                String entityRole = getEntityRole(module, entityGroupPersonnelResponse.getRoleName());
                // id 为直接人员id
                PermissionShareBean permissionShareBean = entityGroupPersonnelResponse.getPermissionShareBean();
                // 返回人员不包含permissionShareBean，直接返回的人员
                if (ObjectUtils.isEmpty(permissionShareBean)) {
                    // A direct record is dropped when its id is in the departed list; a record
                    // with no id is always kept.
                    if (filterDimission && ObjectUtils.isNotEmpty(entityGroupPersonnelResponse.getId()) && dimissionIds.contains(entityGroupPersonnelResponse.getId())) {
                        continue;
                    }
                    final Map<String, Object> map = new HashMap<>();
                    map.put("id", entityGroupPersonnelResponse.getId());
                    map.put("role", entityGroupPersonnelResponse.getRole());
                    map.put("entityRole", entityRole);
                    map.put("tenantKey",tenantKey);
                    list.add(map);
                } else {
                    // 如果直接人员已离职，则无需判断，直接过滤掉
                    if (filterDimission && ObjectUtils.isNotEmpty(entityGroupPersonnelResponse.getId()) && dimissionIds.contains(entityGroupPersonnelResponse.getId())) {
                        continue;
                    }
                    // 1个人
                    Integer targetType = permissionShareBean.getTargetType();
                    // A record with an id and target type 1 is returned under its own id, not the
                    // share target id, and no share lookup is made.
                    if (ObjectUtils.isNotEmpty(entityGroupPersonnelResponse.getId()) && Objects.equals(1, targetType)) {
                        final Map<String, Object> map = new HashMap<>();
                        map.put("id", entityGroupPersonnelResponse.getId());
                        map.put("role", entityGroupPersonnelResponse.getRole());
                        map.put("entityRole", entityRole);
                        map.put("tenantKey",tenantKey);
                        list.add(map);
                        continue;
                    }
                    // permissionShareBean分享人员和直接人员的租户一致
                    permissionShareBean.setTenantKey(tenantKey);
                    // 以下类型直接以targetId作为人员id返回
                    if (targetType != null && (targetType==110 || targetType==111 || targetType==1110
                            || targetType==112 || targetType==1120
                            || targetType==17 || targetType==18 || targetType==101 || targetType==102)) {
                            // For these target types the share target id is returned as one
                            // person, with its tenant taken from the employee cache rather than
                            // from the request.
                            final Map<String, Object> map = new HashMap<>();
                            map.put("id", permissionShareBean.getTargetId());
                            map.put("role", entityGroupPersonnelResponse.getRole());
                            map.put("entityRole", entityRole);
                            map.put("tenantKey",getTenantKey(permissionShareBean));
                            list.add(map);
                    } else {
                        // Stays empty when neither lookup below applies, so such a record adds
                        // nothing to the page.
                        List<Map<String, Object>> mapList = new ArrayList<>();
                        // 14群组 1411上级群组  与当前群组相同时跳过
                        if (Objects.equals(14, targetType) || Objects.equals(1411, targetType)) {
                            // A group share pointing at the same group as groupId is skipped; when
                            // groupId is null the share is always expanded.
                            if (ObjectUtils.isNotEmpty(groupId) && groupId.equals(permissionShareBean.getTargetId())) {
                                continue;
                            }
                        }
                        // targetId 和 targetType有意义，PermissionShareServiceE10 查询人员id         按照targetId + targetType查询
                        if (ObjectUtils.isNotEmpty(permissionShareBean.getTargetId()) && ObjectUtils.isNotEmpty(targetType)) {
                            // The bean already carries the target, so it is resolved directly as a
                            // one-element list.
                            mapList = permissionShareServiceE10.queryEmployeeByPermissionShareBean(Arrays.asList(permissionShareBean));
                        } else if (StringUtils.isNotEmpty(permissionShareBean.getPermissionId()) && ObjectUtils.isNotEmpty(permissionShareBean.getSourceId())) {
                            // permissionId + sourceId 根据tableName查询共享记录，再查询人员id
                            String tableName = FrontDataContainer.permissionFrontDataMap.get(permissionShareBean.getPermissionId());
                            // The table name comes from the static FrontDataContainer map keyed by
                            // the bean's permission id.
                            if (StringUtils.isEmpty(tableName)) {
                                // Skips only this record; the remaining records on the page are
                                // still processed.
                                continue;
                            }
                            // Table name and tenant are set on the same bean that is passed to
                            // findPermission, so the bean from the response is changed in place.
                            permissionShareBean.setTableName(tableName);
                            permissionShareBean.setTenantKey(tenantKey);
                            List<PermissionShareBean> permissionShareBeans = permissionShareService.findPermission(permissionShareBean);
                            // No matching share records leaves mapList empty and nothing is added
                            // for this record.
                            if (!CollectionUtils.isEmpty(permissionShareBeans)) {
                                mapList = permissionShareServiceE10.queryEmployeeByPermissionShareBean(permissionShareBeans);
                            }
                        }
                        // Each employee map from the share service is changed in place to add role
                        // and entityRole; its id and tenantKey are whatever that service put
                        // there.
                        for (Map<String, Object> empMap : mapList) {
                            empMap.put("role", entityGroupPersonnelResponse.getRole());
                            empMap.put("entityRole", entityRole);
                            list.add(empMap);
                        }
                    }
                }
            }
        }
        return weaTable;
    }

    /**
     * Returns the tenant of the employee whose id is the share target id, falling back to the
     * bean's own tenant. Earlier in getPersonnelList the bean's tenant was set to the request
     * tenant, so a target missing from the cache ends up with the request tenant.
     */
    private String getTenantKey(PermissionShareBean permissionShareBean) {
        PermissionHrmSource permissionHrmSource = I18nContextUtil.getBean(PermissionHrmSource.class);
        HrmEmployeeComInfo hrmEmployeeComInfo = permissionHrmSource.getEmployeeInfoById(permissionShareBean.getTargetId());
        String tenantKey = "";
        if (ObjectUtils.isEmpty(hrmEmployeeComInfo)){
            tenantKey = permissionShareBean.getTenantKey();
        }else {
            tenantKey = hrmEmployeeComInfo.getTenant_key();
        }
        return tenantKey;
    }

    /**
     * Maps a Chinese role name to a code from "1" to "4" for task or project and for workflow.
     * Example: module "task" with "负责人" gives "2"; an unmatched name or any other module gives "".
     */
    private String getEntityRole(String module, String roleName) {
        String entityRole = "";
        if ("task".equals(module) || "project".equals(module)) {
            if ("创建人".equals(roleName)) {
                entityRole = "1";
            } else if ("负责人".equals(roleName)) {
                entityRole = "2";
            } else if ("参与人".equals(roleName)) {
                entityRole = "3";
            } else if ("共享人".equals(roleName)) {
                entityRole = "4";
            }
        } else if ("workflow".equals(module)) {
            if ("提交人".equals(roleName)) {
                entityRole = "1";
            }else if ("已审批人".equals(roleName)) {
                entityRole = "2";
            }else if ("当前审批人".equals(roleName)) {
                entityRole = "3";
            }else if ("共享人".equals(roleName)) {
                entityRole = "4";
            }
        }
        return entityRole;
    }

    /**
     * Selects the remote client by exact, case-sensitive module name and returns null for an
     * unknown name, which both public methods treat as "no data". The CRM sub-modules (saleChance,
     * customer, contact and so on) all go to the CRM client.
     */
    private EntityGroupPersonnelService getEntityGroupPersonnelService(String module,String ebAppId){
        if ("workflow".equals(module)) {
            return entityGroupPersonnelWorkflowService;
        } else if ("odoc".equals(module)) {
            return entityGroupPersonnelODocService;
        } else if ("ebuilderworkflow".equals(module)) {
            return entityGroupPersonnelEbuilderWorkflowService;
        } else if ("meeting".equals(module)) {
            return entityGroupPersonnelMeetingService;
        } else if ("cowork".equals(module)) {
            return entityGroupPersonnelCoworkService;
        } else if ("fna".equals(module)) {
            return entityGroupPersonnelFnaService;
        } else if ("mail".equals(module)) {
            return entityGroupPersonnelMailService;
        } else if ("performance".equals(module)) {
            return entityGroupPersonnelPerformanceService;
        } else if ("goal".equals(module)) {
            return entityGroupPersonnelGoalService;
        } else if ("calendar".equals(module)) {
            return entityGroupPersonnelCalendarService;
        } else if ("mainline".equals(module)) {
            return entityGroupPersonnelMainlineService;
        } else if ("crm".equals(module)) {
            return entityGroupPersonnelCrmService;
        } else if ("portal".equals(module)) {
            return entityGroupPersonnelPortalService;
        } else if ("document".equals(module)) {
            return entityGroupPersonnelDocumentService;
        } else if ("task".equals(module)) {
            return entityGroupPersonnelTaskService;
        }else if("ebuilderform".equals(module)){
            // A client is built on each call for the given app id; a null ebAppId, as passed by
            // the shorter overloads, is handed on unchanged.
            EntityGroupPersonnelService entityGroupPersonnelebuilderFormServices = publishKitRuntimeUtil.buildRpcService(EntityGroupPersonnelService.class, "weaver.permission.transfer.ebuilderform", ebAppId);
            return entityGroupPersonnelebuilderFormServices;
        }else if("ebproject".equals(module)){
                return entityGroupPersonnelebprojectService;
        } else if ("saleChance".equals(module) || "customer".equals(module) || "contact".equals(module)
                || "production".equals(module) || "contract".equals(module) || "competitor".equals(module)
                || "clue".equals(module)) {
            return entityGroupPersonnelCrmService;
        }
        return null;
    }

    /**
     * Returns the ids of the records' employees whose status equals UserStatus.unavailable, looked
     * up in one batch for the tenant. Empty records make no remote call and return an empty list.
     */
    public List<Long> getDimissionIdsByRecords(List<EntityGroupPersonnelResponse> records, String tenantKey) {
        List<Long> dimissionIds = new ArrayList<>();
        List<Long> userIds = records.stream().map(EntityGroupPersonnelResponse::getId).collect(Collectors.toList());
        if (!userIds.isEmpty()) {
            List<SimpleEmployee> users = hrmCommonEmployeeService.getEmployeeByIds(userIds, tenantKey);
            if (!users.isEmpty()) {
                // Null entries are skipped before the status check, so a missing employee is never
                // treated as departed.
                dimissionIds = users.parallelStream().filter(Objects::nonNull)
                        .filter(s -> Objects.equals(UserStatus.unavailable, s.getStatus()))
                        .map(IdEntity::getId)
                        .collect(Collectors.toList());
            }
        }
        return dimissionIds;
    }
}
