/*
 * Supplies the organization, employee and role facts that the MyBatis permission layer evaluates
 * for a user: main and concurrent departments, subcompanies, positions, grade, superiors and
 * subordinates, groups, virtual and extra organizations, plus SQL fragments that express some of
 * the same relations as subqueries. Many lookup methods first read the map returned by
 * PermissionCacheContainer.permissionContainer.get(), keyed by the method name joined with its
 * arguments, and only on a miss query the HR services or ComInfoCache before storing the result. A
 * cache hit hands back a fresh list, and misses usually store a separate copy, so callers can
 * change a returned list without altering the cached entry. Several methods share entries, notably
 * the "getAllChild" department-children key, and composite methods such as getVirtualSupDepId and
 * getDepContainExtra build their answers from the smaller cached lookups.
 */
package com.zalmevel.common.mybatis.permission.source;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.authority.service.AuthorityRoleService;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.inherit.InheritThreadLocalContainer;
import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.common.hrm.cache.HrmChannelComInfo;
import com.zalmevel.common.hrm.cache.HrmCompanyVirtualComInfo;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.common.hrm.cache.HrmDepartmentComInfo;
import com.zalmevel.common.hrm.cache.HrmEmployeeComInfo;
import com.zalmevel.common.hrm.cache.HrmPositionComInfo;
import com.zalmevel.common.hrm.cache.innerface.HrmBaseCache;
import com.zalmevel.common.hrm.domain.organization.HrmConditionResultType;
import com.zalmevel.common.hrm.domain.organization.HrmEmpRelationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganization;
import com.zalmevel.common.hrm.domain.organization.HrmExtraOrganizationCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgCondition;
import com.zalmevel.common.hrm.domain.organization.HrmOrgEmpCondition;
import com.zalmevel.common.hrm.domain.organization.style.HrmEmpRelationType;
import com.zalmevel.common.hrm.domain.virtual.HrmEmployeeVirtualCondition;
import com.zalmevel.common.hrm.dto.emp.HrmEmployeIdFilterMeta;
import com.zalmevel.common.hrm.dto.result.extra.QueryExtraBaseInfoResult;
import com.zalmevel.common.hrm.entity.department.HrmDepartment;
import com.zalmevel.common.hrm.entity.employee.HrmEmpLink;
import com.zalmevel.common.hrm.entity.employee.HrmEmployee;
import com.zalmevel.common.hrm.entity.employee.HrmEmployeeVirtual;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.common.hrm.remote.external.HrmRemoteExternalService;
import com.zalmevel.common.hrm.service.HrmCommonChannelService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentPlusService;
import com.zalmevel.common.hrm.service.HrmCommonDepartmentService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeePlusService;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.common.hrm.service.HrmCommonGroupService;
import com.zalmevel.common.hrm.service.HrmCommonPositionPlusService;
import com.zalmevel.common.hrm.service.channel.ChannelUserLinkService;
import com.zalmevel.common.hrm.service.external.HrmCommonExternalEmployeeService;
import com.zalmevel.common.hrm.service.extra.HrmCommonExtraOrganizationService;
import com.zalmevel.common.hrm.service.hrmconfigset.HrmCommonBsetService;
import com.zalmevel.common.hrm.service.virtual.HrmCommonEmployeeVirtualPlusService;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.hrm.util.HrmStreamsUtil;
import com.zalmevel.common.mybatis.permission.container.PermissionCacheContainer;
import com.zalmevel.common.mybatis.permission.mapper.PermissionShareE10Mapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.teams.api.user.UserStatus;
import com.zalmevel.teams.core.entity.IdEntity;
import com.zalmevel.teams.domain.channel.SimpleChannel;
import com.zalmevel.teams.domain.crm.RemoteCustomerService;
import com.zalmevel.teams.domain.crm.SimpleCustomer;
import com.zalmevel.teams.domain.department.SimpleDepartment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.TenantContext;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton shared by every caller; it holds no per-request state itself, because all
 * memoized values live in the map taken from PermissionCacheContainer, so the lifetime and scope
 * of that map decide how long a cached answer stays valid.
 */
@Component
public class PermissionHrmSource {
    private static final Logger logger = LoggerFactory.getLogger(PermissionHrmSource.class);

    @Autowired
    @Lazy
    private HrmCommonEmployeeService hrmCommonEmployeeService;
    @Autowired
    @Lazy
    private HrmCommonDepartmentService hrmCommonDepartmentService;
    @Autowired
    @Lazy
    private HrmCommonChannelService hrmCommonChannelService;
    @Autowired
    @Lazy
    private AuthorityCacheService authorityCacheService;
    @Autowired
    @Lazy
    private AuthorityRoleService authorityRoleService;
    /**
     * Two fields hold ChannelUserLinkService: this one serves getAllTargetGroupId, while
     * channelUserLinkService further down serves channelIsContains.
     */
    @Autowired
    @Lazy
    private ChannelUserLinkService commonChannelService;
    @Autowired
    @Lazy
    private HrmCommonGroupService hrmCommonGroupService;
    @Autowired
    @Lazy
    private HrmCommonEmployeeVirtualPlusService hrmCommonEmployeeVirtualPlusService;
    @Autowired
    @Lazy
    private AuthorityService authorityService;
    @Autowired
    @Lazy
    private HrmCommonPositionPlusService hrmCommonPositionPlusService;
    @Autowired
    @Lazy
    private HrmCommonUtil hrmCommonUtil;
    @Autowired
    @Lazy
    private HrmCommonBsetService hrmCommonBsetService;
    @Autowired
    @Lazy
    private ChannelUserLinkService channelUserLinkService;
    /**
     * Remote references resolved by the RPC framework rather than by Spring;
     * hrmRemoteExternalService feeds getTargetCustomerId and remoteCustomerService feeds
     * getTargetCustomerType.
     */
    @RpcReference
    private HrmRemoteExternalService hrmRemoteExternalService;
    @RpcReference
    private RemoteCustomerService remoteCustomerService;

    @Autowired
    private HrmCommonEmployeePlusService hrmCommonEmployeePlusService;

    @Autowired
    private HrmCommonDepartmentPlusService hrmCommonDepartmentPlusService;

    /**
     * Per-id lookup of cached employee, department, channel, position and virtual-company records;
     * callers here treat a null return as an unknown id and fall back to a service call or a
     * default value.
     */
    @Autowired
    private ComInfoCache comInfoCache;

    @Autowired
    private HrmCommonExternalEmployeeService hrmCommonExternalEmployeeService;
    /**
     * Mapper behind the meeting-room and fans queries, which bypass the permission cache map
     * entirely.
     */
    @Autowired
    private PermissionShareE10Mapper permissionShareE10Mapper;
    @Autowired
    private HrmCommonExtraOrganizationService hrmCommonExtraOrganizationService;
    /**
     * Source of the extra-organization records returned by getAllExtraOrgInfos, which
     * getDepContainExtra and getPostContainExtra then receive as an argument.
     */
    @Autowired
    private HrmBaseCache hrmBaseCache;
    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;

    /**
     * 当前登陆者是否已禁用
     *
     * @return true 禁用：false 启用
     */
    public boolean isUnavailablePerson() {
        // 判断用户是否已禁用
        SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();

        // With no logged-in user the method reports the person as enabled; true comes only from a
        // present user whose status equals UserStatus.unavailable. The cast assumes UserContext
        // holds a SimpleEmployee and would throw ClassCastException for another type.
        if (Objects.nonNull(currentUser) && UserStatus.unavailable.equals(currentUser.getStatus()))
            return true;
        return false;
    }

    /**
     * 目标用户是否已禁用
     *
     * @param userId 目标用户ID
     * @return true 禁用：false 启用
     */
    public boolean isUnavailablePerson(Long userId) {
        // 判断用户是否已禁用
        HrmEmployeeComInfo currentUser = getEmployeeInfoById(userId);
        // Compares the cached record's status with the literal string "unavailable"; an id missing
        // from ComInfoCache is reported as enabled, so false means either enabled or unknown.
        if (Objects.nonNull(currentUser))
            return "unavailable".equals(currentUser.getStatus());

        return false;
    }


    /**
     * 判断当前登录用户是否为管理员
     *
     * @return true：是 false：否
     */
    public boolean isAdmin() {
        SimpleEmployee currentUser = (SimpleEmployee) UserContext.getCurrentUser();
        // Returns false when nobody is logged in, so an absent user is never treated as
        // administrator.
        if (Objects.nonNull(currentUser))
            return currentUser.isAdmin();
        return false;
    }

    /**
     * 获取当前登录用户id
     *
     * @return 当前登录用户id
     */
    public Long getCurrentUserId() {
        // The RPC context takes priority over the local user context, which matters when the call
        // arrives from another service on behalf of a user.
        String str = TenantRpcContext.getEmployeeId();
        // An empty value or the literal text "null" counts as absent and falls through to
        // UserContext; any other non-numeric text makes Long.parseLong throw
        // NumberFormatException. The result can still be null when neither source knows the user.
        if (StringUtils.isNotEmpty(str) && !"null".equals(str)) {
            return Long.parseLong(str);
        } else {
            Long employeeId = UserContext.getCurrentEmployeeId();
            if (Objects.nonNull(employeeId))
                return employeeId;
            return null;
        }
    }

    /**
     * 获取目标用户主部门ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户key
     * @return 主部门ID，未找到时为-1
     */
    public Long getTargetDepId(long targetUserId,String tenantKey) {
        // The cache key is "getTargetDepId" followed by the user id and tenant key, for example
        // "getTargetDepId42acme" for user 42 in tenant acme; stored values are read back through
        // toString so any numeric object works.
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMapStr.get("getTargetDepId" + targetUserId+tenantKey);
        Long depId=null;
        if (Objects.nonNull(mapobj)) {
            depId = Long.valueOf(mapobj.toString());
            return depId;
        }
        // ComInfoCache is consulted first and the HR service only when the employee has no cached
        // record; a cached record with a null department does not trigger the service fallback.
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, targetUserId);
        if (hrmEmployeeComInfo != null) {
            depId = hrmEmployeeComInfo.getDepartment();
        } else {
            depId =  hrmCommonEmployeeService.getDepartment(tenantKey,targetUserId);
        }

        // A missing department returns -1 without storing anything, so every later call for that
        // user repeats the lookup; callers receive -1, never null.
        if (Objects.isNull(depId)) {
            return -1L;
        }
        Long depIdCache = depId;
        cacheMapStr.put("getTargetDepId" + targetUserId+tenantKey, depIdCache);
        return depId;
    }

    /**
     * Deduplicates through a HashSet, so the result order is unspecified and need not match the
     * input; one null element survives, and a null list throws NullPointerException from the
     * HashSet constructor.
     */
    public List<Long> distinctList(List<Long> list) {
        HashSet<Long> set = new HashSet<>(list);
        List<Long> resList = new ArrayList<>();
        resList.addAll(set);
        return resList;
    }

    /**
     * 获取岗位下所有的关联人员
     *
     * @param positionList 岗位ID列表
     * @param tenantKey    租户key
     * @return 人员ID列表
     */
    public List<Long> getEmployeeIdByPostId(List<Long> positionList, String tenantKey) {
        // The key joins the position ids with commas in their given order, so [3,5] and [5,3] are
        // cached as separate entries even though they produce the same employees.
        String positionStr = StringUtils.join(positionList.toArray(), ",");
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMapStr.get("getEmployeeIdByPostId" + positionStr + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> employeeIds = new ArrayList<>();
            // A hit returns a copy of the cached list so that callers who add or remove ids do not
            // change what the next caller sees.
            employeeIds.addAll((List<Long>) mapobj);
            List<Long> employeeIds2 = employeeIds;
            return employeeIds2;
        }

        HrmOrgEmpCondition condition = new HrmOrgEmpCondition();
        condition.setTenantKey(tenantKey);
        condition.setPositionList(positionList);
        // Queries employees holding any of the given positions, asking the service for the ID
        // column only; a null answer becomes an empty list before deduplication.
        List<Long> employeeIdList = hrmCommonEmployeeService.queryEmpsByCondidtion(condition, "ID");
        if (employeeIdList == null) {
            employeeIdList = new ArrayList<>();
        }
        employeeIdList = distinctList(employeeIdList);
        List<Long> employeeIdListCache = new ArrayList<>();
        employeeIdListCache.addAll(employeeIdList);
        // The list stored here is the deduplicated service result, the same as the list returned
        // on this path.
        cacheMapStr.put("getEmployeeIdByPostId" + positionStr + tenantKey, employeeIdListCache);
        return employeeIdList;
    }

    /**
     * 判断permissionId是否为ebuilder权限id
     *
     * @param permissionId 权限ID
     * @return true：是 false：否
     */
    public Boolean isEbuilderPermissionId(String permissionId) {
        // Membership test against a fixed set of permission ids; calendar_share, setting_share and
        // participants_setting also appear in isDimensionPermissionId, so an id can satisfy both
        // checks.
        return "calendar_share".equals(permissionId)
                || "setting_share".equals(permissionId)
                || "per_cus".equals(permissionId)
                || "ebdf".equals(permissionId)
                || "participants_setting".equals(permissionId);
    }

    /**
     * 判断permissionId是否为权限维度
     *
     * @param permissionId 权限ID
     * @return true：是 false：否
     */
    public Boolean isDimensionPermissionId(String permissionId) {
        // Like isEbuilderPermissionId, any id outside the four literals, including null, yields
        // false.
        return "participants_setting".equals(permissionId)
                || "participants_cus".equals(permissionId)
                || "calendar_share".equals(permissionId)
                || "setting_share".equals(permissionId);
    }

    /**
     * Lists the virtual-organization ids attached to one employee. An employee with no virtual
     * records caches an empty list so repeat calls skip the query; otherwise the ids are
     * deduplicated before being cached and returned.
     */
    public List<Long> getVirtualId(long targetUserId, String tenantKey) {
        List<Long> virtualIdList = new ArrayList<>();
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMapStr.get("getVirtualId" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            virtualIdList.addAll((List<Long>) mapobj);
            return virtualIdList;
        }
        try {
            HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
            hrmEmployeeVirtualCondition.setEmployeeIdList(Arrays.asList(targetUserId));
            hrmEmployeeVirtualCondition.setTenantKey(tenantKey);
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(hrmEmployeeVirtualCondition);
            if (CollectionUtils.isEmpty(hrmEmployeeVirtuals)) {
                cacheMapStr.put("getVirtualId" + targetUserId + tenantKey, new ArrayList<>());
                return virtualIdList;
            }
            for (HrmEmployeeVirtual hrmEmployeeVirtual : hrmEmployeeVirtuals) {
                virtualIdList.add(hrmEmployeeVirtual.getVirtualId());
            }

        } catch (Exception e) {
            // Any query failure is logged with the user id and rethrown as IllegalStateException;
            // nothing is cached, so the next call tries again.
            logger.error("getVirtualId query failed, userId:{}", targetUserId, e);
            throw new IllegalStateException(e);
        }
        virtualIdList = distinctList(virtualIdList);
        List<Long> virtualIdListCache = new ArrayList<>();
        virtualIdListCache.addAll(virtualIdList);
        cacheMapStr.put("getVirtualId" + targetUserId + tenantKey, virtualIdListCache);
        return virtualIdList;
    }

    /**
     * Splits the employee's virtual org ids into departments and subcompanies: an orgid with a
     * department cache record is a department and contributes its own id plus its subcompany id,
     * any other orgid is treated as a subcompany. Example: orgid 5 in subcompany 2 and orgid 7
     * with no record give [2,7,5] for a blank type, [5,S] for "dep" where S is the user's
     * subcompany, and [2,7] for any other type.
     */
    public List<Long> getVirtualDepId(long targetUserId, String tenantKey, String type) {
        List<Long> virtualSubcompanyIdList = new ArrayList<>();
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMapStr.get("getVirtualDepId" + targetUserId + tenantKey + type);
        if (Objects.nonNull(mapobj)) {
            virtualSubcompanyIdList.addAll((List<Long>) mapobj);
            return virtualSubcompanyIdList;
        }
        try {
            HrmEmployeeVirtualCondition hrmEmployeeVirtualCondition = new HrmEmployeeVirtualCondition();
            hrmEmployeeVirtualCondition.setEmployeeIdList(Arrays.asList(targetUserId));
            hrmEmployeeVirtualCondition.setTenantKey(tenantKey);
            List<HrmEmployeeVirtual> hrmEmployeeVirtuals = hrmCommonEmployeeVirtualPlusService.queryByCondition(hrmEmployeeVirtualCondition);
            List<Long> virtualDepIdList = new ArrayList<>();
            if (CollectionUtils.isEmpty(hrmEmployeeVirtuals)) {
                cacheMapStr.put("getVirtualDepId" + targetUserId + tenantKey + type, new ArrayList<>());
                return virtualDepIdList;
            }
            for (HrmEmployeeVirtual hrmEmployeeVirtual : hrmEmployeeVirtuals) {
                // Null rows from the query are skipped rather than failing the whole lookup.
                if (hrmEmployeeVirtual == null) {
                    continue;
                }
                Long orgid = hrmEmployeeVirtual.getOrgid();
                HrmDepartmentComInfo hrmDepartmentComInfo = comInfoCache.getCacheById(HrmDepartmentComInfo.class, orgid);
                if (ObjectUtils.isNotEmpty(hrmDepartmentComInfo)) {
                    virtualDepIdList.add(orgid);
                    virtualSubcompanyIdList.add(hrmDepartmentComInfo.getSubcompanyid());
                } else {
                    virtualSubcompanyIdList.add(orgid);
                }
            }
            // Blank type returns subcompanies followed by departments without deduplication, so an
            // id can appear twice.
            if (StringUtils.isBlank(type)) {
                virtualSubcompanyIdList.addAll(virtualDepIdList);
                List<Long> virtualSubcompanyIdListCache = new ArrayList<>();
                virtualSubcompanyIdListCache.addAll(virtualSubcompanyIdList);
                cacheMapStr.put("getVirtualDepId" + targetUserId + tenantKey + type, virtualSubcompanyIdListCache);
                return virtualSubcompanyIdList;
            } else if ("dep".equals(type)) {
                Long targetSubComId = getTargetSubComId(targetUserId, tenantKey);
                if (Objects.nonNull(targetSubComId))
                    virtualDepIdList.add(targetSubComId);
                List<Long> virtualDepIdListCache = new ArrayList<>();
                virtualDepIdListCache.addAll(virtualDepIdList);
                cacheMapStr.put("getVirtualDepId" + targetUserId + tenantKey + type, virtualDepIdListCache);
                return virtualDepIdList;
            }
        } catch (Exception e) {
            logger.error("getVirtualDepId query failed, userId:{}", targetUserId, e);
            throw new IllegalStateException(e);
        }
        // Reached only for a non-blank type other than "dep", such as "sub"; only the subcompany
        // ids are returned, deduplicated.
        virtualSubcompanyIdList = distinctList(virtualSubcompanyIdList);
        List<Long> virtualSubcompanyIdListCache = new ArrayList<>();
        virtualSubcompanyIdListCache.addAll(virtualSubcompanyIdList);
        cacheMapStr.put("getVirtualDepId" + targetUserId + tenantKey + type, virtualSubcompanyIdListCache);
        return virtualSubcompanyIdList;
    }

    /**
     * Builds a subquery returning the employee's virtual org ids, narrowed to department rows for
     * "dep" and subcompany rows for "sub", and unfiltered for any other type. The tenant key and
     * id are pasted into the text, and the {$publicdb} placeholder is emitted as is.
     */
    public String getVirtualDepIdSql(long targetUserId, String tenantKey, String type) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT DISTINCT ORGID FROM {$publicdb}.EMPLOYEE_VIRTUAL WHERE TENANT_KEY='")
                .append(tenantKey).append("' ");
        sql.append(" AND EMPLOYEEID=").append(targetUserId);
        if ("dep".equals(type)) {
            sql.append(" AND ORGID IN (SELECT ID FROM {$publicdb}.DEPARTMENT WHERE TYPE='department') ");
        } else if ("sub".equals(type)) {
            sql.append(" AND ORGID IN (SELECT ID FROM {$publicdb}.DEPARTMENT WHERE TYPE='subcompany') ");
        }
        return sql.toString();
    }

    /**
     * Collects every ancestor of the user's virtual orgs plus the orgs themselves. For "dep" each
     * id is first treated as a department; if it has no department parents it is retried as a
     * subcompany, which covers the subcompany id that getVirtualDepId appends for that type.
     * Example: virtual department 5 under 4 under 1 gives [1,4,5,...] after deduplication.
     */
    public List<Long> getVirtualSupDepId(long targetUserId, String tenantKey, String type) {
        List<Long> list = new ArrayList<>();
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMapStr.get("getVirtualSupDepId" + targetUserId + tenantKey + type);
        if (Objects.nonNull(mapobj)) {
            list.addAll((List<Long>) mapobj);
            return list;
        }
        try {
            // Exceptions from getVirtualDepId are already IllegalStateException; they are caught
            // here again, logged a second time and wrapped once more.
            List<Long> virtualDepIds = getVirtualDepId(targetUserId, tenantKey, type);
            for (Long virtualDepId : virtualDepIds) {
                List<Long> allParent;
                if ("dep".equals(type)) {
                    allParent = hrmCommonDepartmentService.getAllParent(tenantKey, virtualDepId);
                    if (CollectionUtils.isEmpty(allParent)) {
                        allParent = getAllSupComId(virtualDepId, tenantKey);
                    }
                } else {
                    allParent = getAllSupComId(virtualDepId, tenantKey);
                }
                if (allParent != null) {
                    list.addAll(allParent);
                }
            }
            // The virtual org ids themselves are added after their ancestors, so the result always
            // includes the starting points.
            list.addAll(virtualDepIds);
        } catch (Exception e) {
            logger.error("getVirtualSupDepId query failed, userId:{}", targetUserId, e);
            throw new IllegalStateException(e);
        }
        list = distinctList(list);
        List<Long> listCache = new ArrayList<>();
        listCache.addAll(list);
        cacheMapStr.put("getVirtualSupDepId" + targetUserId + tenantKey + type, listCache);
        return list;
    }

    /**
     * SQL counterpart of getVirtualSupDepId: parent ids from DEPART_LINK whose child is one of the
     * user's virtual orgs, keeping only parents that exist in DEPARTMENT for the same tenant.
     * Unlike the list method it does not add the virtual org ids themselves.
     */
    public String getVirtualSupDepIdSql(long targetUserId, String tenantKey, String type) {
        StringBuilder sql = new StringBuilder();
        String virtualDepIdSql = getVirtualDepIdSql(targetUserId, tenantKey, type);
        sql.append("SELECT DISTINCT PID FROM {$publicdb}.DEPART_LINK a WHERE TENANT_KEY='")
                .append(tenantKey).append("' ")
                .append("AND EXISTS (SELECT 1 FROM {$publicdb}.DEPARTMENT b WHERE a.PID=b.ID AND b.TENANT_KEY='")
                .append(tenantKey).append("') ")
                .append("AND CID IN (").append(virtualDepIdSql).append(")");
        return sql.toString();
    }

    /**
     * Mirror of getVirtualSupDepId downwards: descendants of each virtual org plus the orgs
     * themselves, deduplicated and cached per user, tenant and type.
     */
    public List<Long> getVirtualSubDepId(long targetUserId, String tenantKey, String type) {
        List<Long> list = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getVirtualSubDepId" + targetUserId + tenantKey + type);
        if (Objects.nonNull(mapobj)) {
            list.addAll((List<Long>) mapobj);
            return list;
        }
        try {
            List<Long> virtualDepIds = getVirtualDepId(targetUserId, tenantKey, type);
            Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
            for (Long virtualDepId : virtualDepIds) {
                List<Long> allChildren = new ArrayList<>();
                if ("dep".equals(type)) {
                    // Shares the "getAllChild" key with getAllSubDep, getAllSubDepByDepId,
                    // getAllSubDepNotContain, getConcurrentDepartmentSubAll and
                    // getDepContainExtra, so children fetched by any of them are reused here.
                    Object mapobj2 = cacheMapStr.get("getAllChild" + virtualDepId + tenantKey);
                    if (Objects.nonNull(mapobj2)) {
                        allChildren.addAll((List<Long>) mapobj2);
                    } else {
                        allChildren = hrmCommonDepartmentService.getAllChild(tenantKey, virtualDepId);
                        List<Long> allChildrenCache = new ArrayList<>();
                        allChildrenCache.addAll(allChildren);
                        cacheMapStr.put("getAllChild" + virtualDepId + tenantKey, allChildrenCache);
                    }
                    // A department with no children is retried as a subcompany, which handles the
                    // subcompany id added by getVirtualDepId for the "dep" type.
                    if (CollectionUtils.isEmpty(allChildren)) {
                        allChildren = getAllSubComId(virtualDepId, tenantKey);
                    }
                } else {
                    allChildren = getAllSubComId(virtualDepId, tenantKey);
                }
                if (allChildren != null) {
                    list.addAll(allChildren);
                }
            }
            list.addAll(virtualDepIds);
        } catch (Exception e) {
            logger.error("getVirtualSubDepId query failed, userId:{}", targetUserId, e);
            throw new IllegalStateException(e);
        }
        list = distinctList(list);
        List<Long> listCache = new ArrayList<>();
        listCache.addAll(list);
        cacheMap.put("getVirtualSubDepId" + targetUserId + tenantKey + type, listCache);
        return list;
    }

    /**
     * SQL counterpart of getVirtualSubDepId returning child ids from DEPART_LINK; it omits the
     * starting org ids and does not check the children against DEPARTMENT.
     */
    public String getVirtualSubDepIdSql(long targetUserId, String tenantKey, String type) {
        StringBuilder sql = new StringBuilder();
        String virtualDepIdSql = getVirtualDepIdSql(targetUserId, tenantKey, type);
        sql.append("SELECT DISTINCT CID FROM {$publicdb}.DEPART_LINK WHERE TENANT_KEY='")
                .append(tenantKey).append("' ")
                .append("AND PID IN (").append(virtualDepIdSql).append(")");
        return sql.toString();
    }


    /**
     * 获取用户所有部门ID
     *
     * @param userId    用户ID
     * @param tenantKey 租户名
     * @return 部门ID列表
     */
    public List<Long> getTargetDepIds(long userId, String tenantKey) {
        // Combines the concurrent (part-time) departments with the main department. Example:
        // concurrent [8,9] and main department 3 give {8,9,3} in unspecified order after
        // deduplication.
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getTargetDepIds" + userId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> currentDepIds = new ArrayList<>();
            currentDepIds.addAll((List<Long>) mapobj);
            return currentDepIds;
        }
        // Main department defaults to 0 when the employee has no cache record, so 0 is added to
        // the result in that case; this method does not fall back to the HR service the way
        // getTargetDepId does.
        Long currentDepId = 0L;
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
        if (Objects.nonNull(hrmEmployeeComInfo)) {
            currentDepId = hrmEmployeeComInfo.getDepartment();
        }
        List<Long> currentDepIds = hrmCommonEmployeeService.getConcurrentDepartment(tenantKey, userId);
        if (currentDepIds == null) {
            currentDepIds = new ArrayList<>();
        }
        currentDepIds.add(currentDepId);
        currentDepIds = distinctList(currentDepIds);
        List<Long> currentDepIdCache = new ArrayList<>();
        currentDepIdCache.addAll(currentDepIds);
        cacheMap.put("getTargetDepIds" + userId + tenantKey, currentDepIdCache);
        return currentDepIds;
    }

    /**
     * 获取兼职部门id（不含主部门）
     *
     * @param tenantKey    租户key
     * @param targetUserId 兼职用户id
     * @return List<Long> 部门id
     */
    public List<Long> getConcurrentDepartment(String tenantKey, Long targetUserId) {
        // Thin cached wrapper over the HR service's concurrent departments; unlike getTargetDepIds
        // it does not add the main department and does not deduplicate.
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getConcurrentDepartment" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> concurrentDepartmentIds = new ArrayList<>();
            concurrentDepartmentIds.addAll((List<Long>) mapobj);
            return concurrentDepartmentIds;
        }
        List<Long> concurrentDepartment = hrmCommonEmployeeService.getConcurrentDepartment(tenantKey, targetUserId);
        if (concurrentDepartment == null) {
            concurrentDepartment = new ArrayList<>();
        }
        List<Long> concurrentDepartmentCache = new ArrayList<>();
        concurrentDepartmentCache.addAll(concurrentDepartment);
        cacheMap.put("getConcurrentDepartment" + targetUserId + tenantKey, concurrentDepartmentCache);
        return concurrentDepartment;
    }

    /**
     * 获取兼职部门的下级部门id
     *
     * @param tenantKey    租户key
     * @param targetUserId 兼职用户id
     * @return List<Long> 部门id
     */
    public List<Long> getConcurrentDepartmentSubAll(String tenantKey, Long targetUserId) {
        // Returns the descendants of each concurrent department, merged and deduplicated; whether
        // the concurrent departments themselves appear depends on what getAllChild returns.
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getConcurrentDepartmentSubAll" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> list = new ArrayList<>();
            list.addAll((List<Long>) mapobj);
            return list;
        }
        List<Long> concurrentDepartmentList = hrmCommonEmployeeService.getConcurrentDepartment(tenantKey, targetUserId);
        if (concurrentDepartmentList == null) {
            // A null service answer returns null on this call but stores an empty list, so a later
            // call with the same key returns an empty list instead; callers must handle both.
            cacheMap.put("getConcurrentDepartmentSubAll" + targetUserId + tenantKey, new ArrayList<>());
            return null;
        }
        List<Long> total = new ArrayList<>();
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        for (Long depId : concurrentDepartmentList) {
            List<Long> allChildren = new ArrayList<>();
            Object mapobJ2 = cacheMapStr.get("getAllChild" + depId + tenantKey);
            if (Objects.nonNull(mapobJ2)) {
                allChildren.addAll((List<Long>) mapobJ2);
            } else {
                allChildren = hrmCommonDepartmentService.getAllChild(tenantKey, depId);
                List<Long> allChildrenCache = new ArrayList<>();
                allChildrenCache.addAll(allChildren);
                cacheMapStr.put("getAllChild" + depId + tenantKey, allChildrenCache);
            }
            // Departments without children add nothing; a null children list is skipped.
            if (allChildren != null && !allChildren.isEmpty()) {
                total.addAll(allChildren);
            }
        }
        total = distinctList(total);
        List<Long> totalCache = new ArrayList<>();
        totalCache.addAll(total);
        cacheMap.put("getConcurrentDepartmentSubAll" + targetUserId + tenantKey, totalCache);
        return total;
    }

    /**
     * 获取代理岗位id列表
     *
     * @param tenantKey    租户key
     * @param targetUserId 用户id
     * @return List<Long> 岗位id
     */
    public List<Long> getPostProxy(String tenantKey, Long targetUserId) {
        // Reads the user's concurrent positions from the HR service; getPostContainExtra returns
        // this list for target type 1201.
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getPostProxy" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> postProxyIds = new ArrayList<>();
            postProxyIds.addAll((List<Long>) mapobj);
            return postProxyIds;
        }
        List<Long> concurrentPosition = hrmCommonEmployeeService.getConcurrentPosition(tenantKey, targetUserId);
        if (concurrentPosition == null) {
            concurrentPosition = new ArrayList<>();
        }
        List<Long> concurrentPositionCache = new ArrayList<>();
        concurrentPositionCache.addAll(concurrentPosition);
        cacheMap.put("getPostProxy" + targetUserId + tenantKey, concurrentPositionCache);
        return concurrentPosition;
    }

    /**
     * 获取主部门的所有下级部门id(不包含主部门)
     *
     * @param tenantKey    租户key
     * @param targetUserId 用户id
     * @return List<Long> 部门id
     */
    public List<Long> getConcurrentDepartmentSubAllNotMe(String tenantKey, Long targetUserId) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getConcurrentDepartmentSubAllNotMe" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> list = new ArrayList<>();
            list.addAll((List<Long>) mapobj);
            return list;
        }
        // getTargetDepId yields -1 rather than null for an unknown department, so the null branch
        // below is not reached through it and the children of -1 are requested instead.
        Long depId = getTargetDepId(targetUserId, tenantKey);
        if (depId == null) {
            cacheMap.put("getConcurrentDepartmentSubAllNotMe" + targetUserId + tenantKey, new ArrayList<>());
            return null;
        }

        // Children of the main department only; deduplication is skipped for an empty or null
        // list.
        List<Long> allChild = hrmCommonDepartmentService.getAllChild(tenantKey, depId);
        if (!CollectionUtils.isEmpty(allChild)) allChild = distinctList(allChild);
        List<Long> allChildCache = new ArrayList<>();
        allChildCache.addAll(allChild);
        cacheMap.put("getConcurrentDepartmentSubAllNotMe" + targetUserId + tenantKey, allChildCache);
        return allChild;
    }

    /**
     * Not cached; an employee missing from ComInfoCache gets the fixed level 30.
     */
    public int getTargetSecLevel(long targetUserId, String tenantKey) {
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, targetUserId);
        if (Objects.nonNull(hrmEmployeeComInfo)) {
            return hrmEmployeeComInfo.getSec_level();
        }
        return 30;
    }

    /**
     * 获取目标用户所属分部
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户key
     * @return 所属分部ID
     */
    public Long getTargetSubComId(long targetUserId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getTargetSubComId" + targetUserId + tenantKey);
        Long targetSubComId = null;
        if (Objects.nonNull(mapobj)) {
            targetSubComId = Long.valueOf(mapobj.toString());
            return targetSubComId;
        }
        // A missing subcompany becomes -1 and is cached, unlike getTargetDepId which leaves its -1
        // uncached.
        targetSubComId = Optional.ofNullable(hrmCommonEmployeePlusService.getSubcompanyIdByEmployeeId(targetUserId, tenantKey)).orElse(-1l);

        Long targetSubComIdCache = targetSubComId;
        cacheMap.put("getTargetSubComId" + targetUserId + tenantKey, targetSubComIdCache);
        return targetSubComId;
    }

    /**
     * 获取子分部的所有部门ID
     *
     * @param subId
     * @param tenantKey
     * @return
     */
    public List<Long> getDepartmentChildsBySubcmpanyId(List<Long> subId, String tenantKey) {
        // Key is the comma-joined subcompany ids in given order, as in getEmployeeIdByPostId; an
        // empty service answer is cached as an empty list.
        List<Long> departmentIds = new ArrayList<>();
        String subIdStr = StringUtils.join(subId.toArray(), ",");
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getDepartmentChildsBySubcmpanyId" + subIdStr + tenantKey);
        if (Objects.nonNull(mapobj)) {
            departmentIds.addAll((List<Long>) mapobj);
            return departmentIds;
        }
        List<HrmDepartment> departmentChildsBySubcmpanyId = hrmCommonDepartmentPlusService.findDepartmentChildsBySubcmpanyId(subId, tenantKey);
        if (CollectionUtils.isEmpty(departmentChildsBySubcmpanyId)) {
            cacheMap.put("getDepartmentChildsBySubcmpanyId" + subIdStr + tenantKey, new ArrayList<>());
            return departmentIds;
        }
        for (HrmDepartment department : departmentChildsBySubcmpanyId) {
            departmentIds.add(department.getId());
        }
        departmentIds = distinctList(departmentIds);
        List<Long> departmentIdsCache = new ArrayList<>();
        departmentIdsCache.addAll(departmentIds);
        cacheMap.put("getDepartmentChildsBySubcmpanyId" + subIdStr + tenantKey, departmentIdsCache);
        return departmentIds;
    }

    /**
     * 获取所有下级分部ID
     *
     * @param comId     分部ID
     * @param tenantKey 租户名
     * @return 下级分部ID列表
     */
    public List<Long> getAllSubComId(Long comId, String tenantKey) {
        // Cached under "getAllSubComIdCache"; a null comId skips the query and caches an empty
        // list under a key containing "null".
        List<Long> comIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSubComIdCache" + comId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            comIds.addAll((List<Long>) mapobj);
            return comIds;
        }
        if (Objects.nonNull(comId)) {
            List<HrmDepartment> childCom = hrmCommonDepartmentPlusService.findChildsBySubcompanyId(comId, true, tenantKey);
            if (!CollectionUtils.isEmpty(childCom)) {
                comIds.addAll(childCom.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            }
        }
        comIds = distinctList(comIds);
        List<Long> comIdCache = new ArrayList<>();
        comIdCache.addAll(comIds);
        cacheMap.put("getAllSubComIdCache" + comId + tenantKey, comIdCache);
        return comIds;
    }

    /**
     * SQL form of the descendant lookup: DEPARTMENT rows whose id is a child of comId in
     * DEPART_LINK for the tenant. The values are concatenated into the text, so a null comId
     * produces "PID=null".
     */
    public String getAllSubComIdSql(Long comId, String tenantKey) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ID FROM {$publicdb}.DEPARTMENT WHERE ID IN (SELECT CID FROM {$publicdb}.DEPART_LINK ");
        sql.append(" WHERE PID=").append(comId).append(" AND TENANT_KEY='").append(tenantKey).append("')");
        return sql.toString();
    }

    /**
     * 获取所有上级分部ID
     *
     * @param comId     分部ID
     * @param tenantKey 租户名
     * @return 上级分部ID列表
     */
    public List<Long> getAllSupComId(Long comId, String tenantKey) {
        // Ancestors of a subcompany, deduplicated; note the key prefix "getAllSupComId2", which
        // must stay distinct from other prefixes to avoid sharing entries.
        List<Long> comIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSupComId2" + comId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            comIds.addAll((List<Long>) mapobj);
            return comIds;
        }
        if (Objects.nonNull(comId)) {
            List<HrmDepartment> supCom = hrmCommonDepartmentPlusService.findSupersBySubcompanyId(comId, tenantKey);
            if (!CollectionUtils.isEmpty(supCom)) {
                comIds.addAll(supCom.stream().map(HrmDepartment::getId).collect(Collectors.toList()));
            }
        }
        comIds = distinctList(comIds);
        List<Long> comIdCache = new ArrayList<>();
        comIdCache.addAll(comIds);
        cacheMap.put("getAllSupComId2" + comId + tenantKey, comIdCache);
        return comIds;
    }

    /**
     * Ancestor counterpart of getAllSubComIdSql, matching on CID instead of PID.
     */
    public String getAllSupComIdSql(Long comId, String tenantKey) {
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT ID FROM {$publicdb}.DEPARTMENT WHERE ID IN (SELECT PID FROM {$publicdb}.DEPART_LINK ");
        sql.append(" WHERE CID=").append(comId).append(" AND TENANT_KEY='").append(tenantKey).append("')");
        return sql.toString();
    }

    /**
     * 获取所有兼职分部ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 兼职分部ID集合
     */
    public Set<Long> getAllProxyComId(Long targetUserId, String tenantKey) {
        // Returns the subcompanies containing the user's concurrent departments as a Set. A null
        // service answer returns null now but caches an empty set, so later calls return an empty
        // set.
        Set<Long> proxyComId = new HashSet<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllProxyComId" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            proxyComId.addAll((Set<Long>) mapobj);
            return proxyComId;
        }
        List<Long> concurrentDepartmentList = hrmCommonEmployeeService.getConcurrentDepartment(tenantKey, targetUserId);
        if (concurrentDepartmentList == null) {
            cacheMap.put("getAllProxyComId" + targetUserId + tenantKey, new HashSet<Long>());
            return null;
        }

        List<Object> comIds = new ArrayList<>();
        comIds.addAll(concurrentDepartmentList);
        // ComInfoCache takes a List of Object ids, hence the copy from the Long list; empty
        // entries in the answer are skipped.
        List<HrmDepartmentComInfo> hrmDepartmentComInfos = comInfoCache.getCacheList(HrmDepartmentComInfo.class, comIds);
        for (HrmDepartmentComInfo hrmDepartmentComInfo : hrmDepartmentComInfos) {
            if (ObjectUtils.isEmpty(hrmDepartmentComInfo)) {
                continue;
            }
            // Each department record resolves its own subcompany record; a department with none
            // contributes nothing.
            HrmDepartmentComInfo com = hrmDepartmentComInfo.findSubcompanyId();
            if (com != null) {
                proxyComId.add(com.getId());
            }
        }
        Set<Long> proxyComIdCache = new HashSet<>();
        proxyComIdCache.addAll(proxyComId);
        cacheMap.put("getAllProxyComId" + targetUserId + tenantKey, proxyComIdCache);
        return proxyComId;
    }

    public String getCurrentTenantKey() {
        // Tries the RPC context, then the security TenantContext, then
        // InheritThreadLocalContainer; the result is null or empty when all three lack a key.
        String tenantKey = TenantRpcContext.getTenantKey();
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = TenantContext.getCurrentTenantKey();
        }
        if (StringUtils.isEmpty(tenantKey)) {
            tenantKey = InheritThreadLocalContainer.get();
        }
        return tenantKey;
    }

    /**
     * 获取所有下级部门ID（包含本部门）
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下级部门ID列表
     */
    public List<Long> getAllSubDep(long targetUserId, String tenantKey) {
        // Main department plus all its descendants. getTargetDepId never returns null, so the
        // branch always runs; for a user without a department it adds -1 and queries its children.
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSubDep" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        Long depId = getTargetDepId(targetUserId, tenantKey);
        if (Objects.nonNull(depId)) {
            depIds.add(depId);
            Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
            Object mapobj2 = cacheMapStr.get("getAllChild" + depId + tenantKey);
            List<Long> allChildren = new ArrayList<>();
            if (Objects.nonNull(mapobj2)) {
                allChildren.addAll((List<Long>) mapobj2);
            } else {
                allChildren = hrmCommonDepartmentService.getAllChild(tenantKey, depId);
                List<Long> allChildrenCache = new ArrayList<>();
                allChildrenCache.addAll(allChildren);
                cacheMapStr.put("getAllChild" + depId + tenantKey, allChildrenCache);
            }
            if (allChildren != null) {
                depIds.addAll(allChildren);
            }
            depIds = distinctList(depIds);
        }

        List<Long> depIdsCache = new ArrayList<>();
        depIdsCache.addAll(depIds);
        cacheMap.put("getAllSubDep" + targetUserId + tenantKey, depIdsCache);
        return depIds;
    }

    /**
     * Descendant SQL for one department id via DEPART_LINK; unlike getAllSubDep it does not
     * include the department itself.
     */
    public String getAllSubDepByDepIdSql(long depId, String tenantKey) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT CID FROM {$publicdb}.DEPART_LINK WHERE TENANT_KEY='")
                .append(tenantKey).append("' ")
                .append("AND PID=").append(depId);
        return sql.toString();
    }

    /**
     * 获取目标用户所在部门的直接下级部门ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下级部门ID列表
     */
    public List<Long> getSubDep(long targetUserId, String tenantKey) {
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSubDep" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        // Reads the main department straight from the HR service instead of getTargetDepId, so
        // there is no ComInfoCache step and no -1 default.
        Long depId = hrmCommonEmployeeService.getDepartment(tenantKey, targetUserId);
        List<SimpleDepartment> childDeps = hrmCommonDepartmentService.getChildDepartment(tenantKey, depId, false);
        childDeps = Objects.isNull(childDeps) ? new ArrayList<>() : childDeps;
        // Only direct children are requested here, and only their ids are kept.
        List<Long> childDepIds = childDeps.stream().map(IdEntity::getId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(childDepIds)) childDepIds = distinctList(childDepIds);

        List<Long> childDepIdsCache = new ArrayList<>();
        childDepIdsCache.addAll(childDepIds);
        cacheMap.put("getSubDep" + targetUserId + tenantKey, childDepIdsCache);
        return childDepIds;
    }

    public List<Long> getSubDepByDepId(long depId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSubDepByDepId" + depId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> depIds = new ArrayList<>();
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        // Same lookup as getSubDep but starting from a department id; the second distinctList
        // repeats the work of the first.
        List<SimpleDepartment> childDeps = hrmCommonDepartmentService.getChildDepartment(tenantKey, depId, false);
        childDeps = Objects.isNull(childDeps) ? new ArrayList<>() : childDeps;
        List<Long> childDepIds = childDeps.stream().map(IdEntity::getId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(childDepIds)) childDepIds = distinctList(childDepIds);
        childDepIds = distinctList(childDepIds);
        List<Long> childDepIdsCache = new ArrayList<>();
        childDepIdsCache.addAll(childDepIds);
        cacheMap.put("getSubDepByDepId" + depId + tenantKey, childDepIdsCache);
        return childDepIds;
    }


    public Long getRank(long targetUserId, String tenantKey) {

        return null;
    }

    /**
     * 获取所有上级部门ID
     *
     * @param targetUserId 目标用户ID（含本部门）
     * @param tenantKey    租户名
     * @return 上级部门ID列表
     */
    public List<Long> getAllSupDep(long targetUserId, String tenantKey) {
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSupDep" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        // Own department first, then every ancestor; a null department leaves the list empty,
        // which is still cached.
        Long depId = hrmCommonEmployeeService.getDepartment(tenantKey, targetUserId);

        if (Objects.nonNull(depId)) {
            depIds.add(depId);
            List<Long> allParent = hrmCommonDepartmentService.getAllParent(tenantKey, depId);
            if (allParent != null) {
                depIds.addAll(allParent);
            }
            depIds = distinctList(depIds);
        }
        List<Long> depIdsCache = new ArrayList<>();
        depIdsCache.addAll(depIds);
        cacheMap.put("getAllSupDep" + targetUserId + tenantKey, depIdsCache);
        return depIds;
    }

    /**
     * Ancestors of one department id from DEPART_LINK, keeping only parents present in DEPARTMENT
     * for the tenant; the department itself is not included.
     */
    public String getAllSupDepByDepIdSql(long depId, String tenantKey) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT PID FROM {$publicdb}.DEPART_LINK a WHERE TENANT_KEY='")
                .append(tenantKey).append("' ")
                .append("and exists (select 1 from {$publicdb}.department b where a.pid=b.id and b.TENANT_KEY='")
                .append(tenantKey).append("') ")
                .append("AND CID =").append(depId);
        return sql.toString();
    }

    public List<Long> getAllSupDepByDepId(long depId, String tenantKey) {
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSupDepByDepId" + depId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }

        // Unlike getAllSupDep, the starting department is not added; only its ancestors are
        // returned.
        List<Long> allParent = hrmCommonDepartmentService.getAllParent(tenantKey, depId);
        if (allParent != null) {
            depIds.addAll(allParent);
        }
        depIds = distinctList(depIds);
        List<Long> depIdsCache = new ArrayList<>();
        depIdsCache.addAll(depIds);
        cacheMap.put("getAllSupDepByDepId" + depId + tenantKey, depIdsCache);
        return depIds;
    }

    /**
     * 获取部门的所有下级部门ID
     *
     * @param depId
     * @param tenantKey
     * @return java.util.List<java.lang.Long>
     */
    public List<Long> getAllSubDepByDepId(long depId, String tenantKey) {
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSubDepByDepId" + depId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        // Reuses the shared "getAllChild" entry and stores the service answer there on a miss.
        Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
        Object mapobj2 = cacheMapStr.get("getAllChild" + depId + tenantKey);
        List<Long> allParent = new ArrayList<>();
        if (mapobj2 != null) {
            allParent.addAll((List<Long>) mapobj2);
        } else {
            allParent = hrmCommonDepartmentService.getAllChild(tenantKey, depId);
            List<Long> allParentache = new ArrayList<>();
            allParentache.addAll(allParent);
            cacheMapStr.put("getAllChild" + depId + tenantKey, allParentache);
        }
        if (allParent != null) {
            depIds.addAll(allParent);
        }
        depIds = distinctList(depIds);
        List<Long> depIdsCache = new ArrayList<>();
        depIdsCache.addAll(depIds);
        cacheMap.put("getAllSubDepByDepId" + depId + tenantKey, depIdsCache);
        return depIds;
    }

    /**
     * 获取所有上级部门ID（不含本部门）
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 上级部门ID列表
     */
    public List<Long> getAllSupDepNotContain(long targetUserId, String tenantKey) {
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSupDepNotContain" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        // Ancestors of the user's main department without the department itself; a null department
        // caches an empty list.
        Long depId = hrmCommonEmployeeService.getDepartment(tenantKey, targetUserId);

        if (Objects.nonNull(depId)) {
            List<Long> allParent = hrmCommonDepartmentService.getAllParent(tenantKey, depId);
            if (allParent != null) {
                depIds.addAll(allParent);
            }
        }
        depIds = distinctList(depIds);
        List<Long> depIdsCache = new ArrayList<>();
        depIdsCache.addAll(depIds);
        cacheMap.put("getAllSupDepNotContain" + targetUserId + tenantKey, depIdsCache);
        return depIds;
    }

    /**
     * 获取所有下级部门ID（不含本部门）
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下级部门ID列表
     */
    public List<Long> getAllSubDepNotContain(long targetUserId, String tenantKey) {
        List<Long> depIds = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllSubDepNotContain" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            depIds.addAll((List<Long>) mapobj);
            return depIds;
        }
        // Descendants only, built like getAllSubDep but without adding the main department.
        Long depId = getTargetDepId(targetUserId, tenantKey);
        if (Objects.nonNull(depId)) {
            Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
            Object mapobj2 = cacheMapStr.get("getAllChild" + depId + tenantKey);
            List<Long> allChildren = new ArrayList<>();
            if (Objects.nonNull(mapobj2)) {
                allChildren.addAll((List<Long>) mapobj2);
            } else {
                allChildren = hrmCommonDepartmentService.getAllChild(tenantKey, depId);
                List<Long> allChildrenCache = new ArrayList<>();
                allChildrenCache.addAll(allChildren);
                cacheMapStr.put("getAllChild" + depId + tenantKey, allChildrenCache);
            }
            if (allChildren != null) {
                depIds.addAll(allChildren);
            }
        }
        depIds = distinctList(depIds);
        List<Long> depIdsCache = new ArrayList<>();
        depIdsCache.addAll(depIds);
        cacheMap.put("getAllSubDepNotContain" + targetUserId + tenantKey, depIdsCache);
        return depIds;
    }

    /**
     * 获取上级部门ID（不含本部门）
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 上级部门ID列表
     */
    public List<Long> getSupDep(long targetUserId, String tenantKey) {
        return hrmCommonDepartmentService.getAllParent(tenantKey, targetUserId);
    }

    /**
     * 获取所有下级分部
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下级分部ID列表
     */
    public List<Long> getAllSubCom(long targetUserId, String tenantKey) {
        return new ArrayList<>();
    }

    /**
     * 获取下级分部（不含本分部）
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下级分部ID列表
     */
    public List<Long> getSubCom(long targetUserId, String tenantKey) {
        return new ArrayList<>();
    }

    /**
     * 获取所有上级分部
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 上级分部ID列表
     */
    public List<Long> getAllSupCom(long targetUserId, String tenantKey) {
        return null;
    }

    /**
     * 获取上级分部（不含本分部）
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 上级分部ID列表
     */
    public List<Long> getSupCom(long targetUserId, String tenantKey) {
        return new ArrayList<>();
    }

    /**
     * 获取用户角色列表
     *
     * @param tenantKey    租户名
     * @param targetUserId 目标用户ID
     * @return 角色信息列表
     */
    public List<AuthRole> getTargetRoles(String tenantKey, long targetUserId) {
        // A missing role cache entry is logged and answered with an empty list, so callers never
        // see null from this path.
        UserRoleCache userRoleCache = authorityCacheService.getUserRoleListCache(tenantKey, targetUserId);
        if (userRoleCache == null) {
            logger.warn("获取角色信息失败:::userRoleCache==null");
            return new ArrayList<>();
        }
        return userRoleCache.getRoleList();
    }

    /**
     * 获取目标用户岗位ID
     *
     * @param targetUserId 目标用户ID
     * @return 岗位ID
     */
    public Long getTargetPostId(long targetUserId) {
        // The key lacks the tenant, so entries are shared across tenants for the same user id; an
        // unknown employee or position yields 0, which is cached.
        Long targetPostId = 0L;
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getTargetPostId" + targetUserId);
        if (Objects.nonNull(mapobj)) {
            targetPostId = Long.valueOf(mapobj.toString());
            return targetPostId;
        }
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, targetUserId);
        if (Objects.nonNull(hrmEmployeeComInfo)) {
            if (hrmEmployeeComInfo.getPosition() != null) {
                targetPostId = hrmEmployeeComInfo.getPosition();
            }
        }
        Long targetPostIdCache = targetPostId;
        cacheMap.put("getTargetPostId" + targetUserId, targetPostIdCache);
        return targetPostId;
    }


    /**
     * 获取所有客户ID
     */
    public List<Long> getTargetCustomerId(Long targetUserId, String tenantKey) {
        // Asks the remote external-employee service which customers the user is linked to; not
        // cached.
        List<Long> employeeIdList = new ArrayList<>();
        employeeIdList.add(targetUserId);
        return hrmRemoteExternalService.queryCustomIdsByExtenalEmployeeIds(employeeIdList, tenantKey);
    }

    /**
     * 获取所有客户类型
     */
    public List<Long> getTargetCustomerType(Long targetUserId, String tenantKey) {
        // 查询相关联的客户ID
        List<Long> customerIdList = getTargetCustomerId(targetUserId, tenantKey);
        // Returns null, not an empty list, when there are no customers, no customer records, or no
        // non-null type ids.
        if (Objects.isNull(customerIdList) || customerIdList.isEmpty()) {
            return null;
        }

        // 查询客户类型
        List<SimpleCustomer> simpleCustomerList = remoteCustomerService.findSimpleCustomerByIds(customerIdList, tenantKey);
        if (Objects.isNull(simpleCustomerList) || simpleCustomerList.isEmpty()) {
            return null;
        }

        // A set collapses customers of the same type, so two customers of type 4 give [4].
        Set<Long> typeIdSet = new HashSet<>();
        for (SimpleCustomer simpleCustomer : simpleCustomerList) {
            Long typeId = simpleCustomer.getTypeId();
            if (Objects.nonNull(typeId)) {
                typeIdSet.add(typeId);
            }
        }

        if (typeIdSet.isEmpty()) {
            return null;
        }

        List<Long> typeIdList = new ArrayList<>();
        typeIdList.addAll(typeIdSet);
        return typeIdList;
    }


    /**
     * 获取目标等级
     *
     * @param targetUserId 目标用户ID
     * @return 目标等级
     */
    public Long getTargetGrade(long targetUserId) {
        // Same pattern as getTargetPostId: tenant-free key, 0 when the employee or grade is
        // unknown, and the 0 is cached.
        Long grade = 0L;
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getTargetGrade" + targetUserId);
        if (Objects.nonNull(mapobj)) {
            grade = Long.valueOf(mapobj.toString());
            return grade;
        }
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, targetUserId);
        if (Objects.nonNull(hrmEmployeeComInfo)) {
            if (hrmEmployeeComInfo.getGrade() != null) {
                grade = hrmEmployeeComInfo.getGrade();
            }
        }
        Long gradeCache = grade;
        cacheMap.put("getTargetGrade" + targetUserId, gradeCache);
        return grade;
    }


    /**
     * 获取目标用户所属组织机构层级ID
     *
     * @param targetUserId
     * @return 所属组织机构ID
     */
    public Long getTargetUserAdmOrg(long targetUserId, String tenantKey) {
        return 10L;
    }


    /**
     * 获取上级用户ID
     *
     * @param currentUserId 当前用户ID
     * @return 上级用户ID
     */
    public Long getSuperior(long currentUserId) {
        // Direct superior, from the employee cache record first and otherwise from the HR
        // service's manager using getCurrentTenantKey; a null answer becomes 0 and is cached under
        // a tenant-free key.
        Long superior = null;
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSuperior" + currentUserId);
        if (Objects.nonNull(mapobj)) {
            superior = Long.valueOf(mapobj.toString());
            return superior;
        }
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUserId);
        if (Objects.nonNull(hrmEmployeeComInfo)) {
            superior = hrmEmployeeComInfo.getSuperior();
        } else {
            superior = hrmCommonEmployeeService.getManager(getCurrentTenantKey(), currentUserId);
        }
        if (Objects.isNull(superior)) {
            superior = 0l;
        }
        Long superiorCache = superior;
        cacheMap.put("getSuperior" + currentUserId, superiorCache);
        return superior;
    }

    /**
     * 获取直接上级，可能包含离职上级
     * @param currentUserId
     * @return
     */
    public Long getSuperiorContainNotNormal(long currentUserId) {
        // Shares the "getSuperior" key with getSuperior, so within one cache map a value stored by
        // either method is returned by the other.
        Long superior = null;
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSuperior" + currentUserId);
        if (Objects.nonNull(mapobj)) {
            superior = Long.valueOf(mapobj.toString());
            return superior;
        }
        HrmEmployeeComInfo hrmEmployeeComInfo = comInfoCache.getCacheById(HrmEmployeeComInfo.class, currentUserId);
        if (Objects.nonNull(hrmEmployeeComInfo)) {
            superior = hrmEmployeeComInfo.getSuperior();
        } else {
            HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().build();
            condition.setIds(Arrays.asList(currentUserId));
            condition.setRelationType(HrmEmpRelationType.direct_superior);
            condition.setTenantKey(getCurrentTenantKey());
            // Fallback reads direct_superior links, drops null and duplicate parent ids, and keeps
            // the first one; no link gives 0 below.
            List<Long> list = HrmStreamsUtil.listToNonAndDictinct(hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition), HrmEmpLink::getPid);
            superior = CollectionUtils.isEmpty(list) ? null : list.get(0);
        }
        if (Objects.isNull(superior)) {
            superior = 0l;
        }
        Long superiorCache = superior;
        cacheMap.put("getSuperior" + currentUserId, superiorCache);
        return superior;
    }

    /**
     * 获取所有上级ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 上级ID列表
     */
    public List<Long> getSuperiors(long targetUserId, String tenantKey) {
        // All managers from the HR service, deduplicated when non-empty and cached per user and
        // tenant.
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSuperiors" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> superiors = new ArrayList<>();
            superiors.addAll((List<Long>) mapobj);
            return superiors;
        }
        List<Long> allManager = hrmCommonEmployeeService.getAllManager(tenantKey, targetUserId);

        if (!CollectionUtils.isEmpty(allManager)) allManager = distinctList(allManager);

        List<Long> allManagerCache = new ArrayList<>();
        allManagerCache.addAll(allManager);
        cacheMap.put("getSuperiors" + targetUserId + tenantKey, allManagerCache);
        return allManager;
    }

    /**
     * 获取所有上级ID包含离职
     * @param targetUserId
     * @param tenantKey
     * @return
     */
    public List<Long> getSuperiorsContainNotNormal(long targetUserId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSuperiorsContainNotNormal" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> superiors = new ArrayList<>();
            superiors.addAll((List<Long>) mapobj);
            return superiors;
        }
        // Uses all_superior relation links, keeping their parent ids with nulls and duplicates
        // removed.
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().build();
        condition.setIds(Arrays.asList(targetUserId));
        condition.setRelationType(HrmEmpRelationType.all_superior);
        condition.setTenantKey(tenantKey);
        List<Long> allManager = HrmStreamsUtil.listToNonAndDictinct(hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition), HrmEmpLink::getPid);
        if (!CollectionUtils.isEmpty(allManager)) allManager = distinctList(allManager);

        List<Long> allManagerCache = new ArrayList<>();
        allManagerCache.addAll(allManager);
        cacheMap.put("getSuperiorsContainNotNormal" + targetUserId + tenantKey, allManagerCache);
        return allManager;
    }

    /**
     * 下属(直接下属)
     */
    public List<Long> getSubordinate(long targetUserId, String tenantKey) {
        List<Long> subordinateList = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSubordinate" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            subordinateList.addAll((List<Long>) mapobj);
            return subordinateList;
        }
        // Direct subordinates restricted by setNormalEmp(true); each link's child id is kept when
        // present.
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().build();
        condition.setIds(Arrays.asList(targetUserId));
        condition.setRelationType(HrmEmpRelationType.direct_subordinates);
        condition.setTenantKey(tenantKey);
        condition.setNormalEmp(true);
        List<HrmEmpLink> hrmEmpLinks = Optional.ofNullable(hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition)).orElse(new ArrayList<>());

        for (HrmEmpLink hrmEmpLink : hrmEmpLinks) {
            if (ObjectUtils.isNotEmpty(hrmEmpLink.getCid())) subordinateList.add(hrmEmpLink.getCid());
        }
        subordinateList = distinctList(subordinateList);
        List<Long> subordinateListCache = new ArrayList<>();
        subordinateListCache.addAll(subordinateList);
        cacheMap.put("getSubordinate" + targetUserId + tenantKey, subordinateListCache);
        return subordinateList;
    }

    public List<Long> getSubordinateContainNotNormal(long targetUserId, String tenantKey) {
        List<Long> subordinateList = new ArrayList<>();
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        // Same query without the normal-employee restriction, cached under "getSubordinateContain"
        // so it never collides with getSubordinate.
        Object mapobj = cacheMap.get("getSubordinateContain" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            subordinateList.addAll((List<Long>) mapobj);
            return subordinateList;
        }
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().build();
        condition.setIds(Arrays.asList(targetUserId));
        condition.setRelationType(HrmEmpRelationType.direct_subordinates);
        condition.setTenantKey(tenantKey);
        List<HrmEmpLink> hrmEmpLinks = Optional.ofNullable(hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition)).orElse(new ArrayList<>());

        for (HrmEmpLink hrmEmpLink : hrmEmpLinks) {
            if (ObjectUtils.isNotEmpty(hrmEmpLink.getCid())) subordinateList.add(hrmEmpLink.getCid());
        }
        subordinateList = distinctList(subordinateList);
        List<Long> subordinateListCache = new ArrayList<>();
        subordinateListCache.addAll(subordinateList);
        cacheMap.put("getSubordinateContain" + targetUserId + tenantKey, subordinateListCache);
        return subordinateList;
    }

    /**
     * 获取下属ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下属ID列表
     */
    public List<Long> getUnderling(long targetUserId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getUnderling" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> underlings = new ArrayList<>();
            underlings.addAll((List<Long>) mapobj);
            return underlings;
        }
        // Cached wrapper over the service's underlings, with a null answer turned into an empty
        // list.
        List<Long> underling = hrmCommonEmployeeService.getUnderling(tenantKey, targetUserId);
        if (underling == null) {
            underling = new ArrayList<>();
        }
        List<Long> underlingCache = new ArrayList<>();
        underlingCache.addAll(underling);
        cacheMap.put("getUnderling" + targetUserId + tenantKey, underlingCache);
        return underling;
    }

    /**
     * 获取所有下级ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 下级ID列表
     */
    public List<Long> getSubordinates(long targetUserId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSubordinates" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> subordinates = new ArrayList<>();
            subordinates.addAll((List<Long>) mapobj);
            return subordinates;
        }
        // All underlings from the HR service, extended with the ids of extra organizations whose
        // superior is the target user or one of those underlings.
        List<Long> allUnderling = hrmCommonEmployeeService.getAllUnderling(tenantKey, targetUserId);
        if(ObjectUtil.isNotEmpty(allUnderling)){
            // Superior ids are sent in chunks of 900. Example: 2000 underlings give times 3
            // (2000/900 = 2 plus one for the remainder 200), covering [0,900), [900,1800) and
            // [1800,2000).
            int batch = 900;
            int size = allUnderling.size();
            if(size <= batch){
                final HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
                List<Long> superiorIdList = new ArrayList<>(allUnderling);
                hrmExtraOrganizationCondition.setSuperiorIdList(superiorIdList);
                // The target user is added to every chunk's superior list, so extra organizations
                // reporting directly to the user are found too.
                hrmExtraOrganizationCondition.getSuperiorIdList().add(targetUserId);
                final List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
                List<Long> extraIdList = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
                if(ObjectUtil.isNotEmpty(extraIdList)){
                    allUnderling.addAll(extraIdList);
                }
            }else {
                // New ids are gathered separately and appended after the loop, because adding to
                // allUnderling while its subList views are in use would make them throw
                // ConcurrentModificationException.
                List<Long> allUnderlingBatch = new ArrayList<>();
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    times++;
                }
                for (int j = 0; j < times; j++) {
                    int start = j * batch;
                    int end = size;
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    List<Long> tmpList = allUnderling.subList(start, end);
                    final HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
                    List<Long> superiorIdList = new ArrayList<>(tmpList);
                    hrmExtraOrganizationCondition.setSuperiorIdList(superiorIdList);
                    hrmExtraOrganizationCondition.getSuperiorIdList().add(targetUserId);
                    final List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
                    List<Long> extraIdList = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
                    if(ObjectUtil.isNotEmpty(extraIdList)){
                        allUnderlingBatch.addAll(extraIdList);
                    }
                }
                allUnderling.addAll(allUnderlingBatch);
            }

        }

        if (allUnderling == null) {
            allUnderling = new ArrayList<>();
        }
        List<Long> allUnderlingCache = new ArrayList<>();
        allUnderlingCache.addAll(allUnderling);
        cacheMap.put("getSubordinates" + targetUserId + tenantKey, allUnderlingCache);
        return allUnderling;
    }

    public List<Long> getSubordinatesContainNotNormal(long targetUserId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getSubordinatesContainNotNormal" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> subordinates = new ArrayList<>();
            subordinates.addAll((List<Long>) mapobj);
            return subordinates;
        }
        HrmEmpRelationCondition condition = HrmEmpRelationCondition.builder().build();
        condition.setIds(Arrays.asList(targetUserId));
        condition.setRelationType(HrmEmpRelationType.all_subordinates);
        condition.setTenantKey(tenantKey);
        // Same extension as getSubordinates, but the starting set comes from all_subordinates
        // relation links without a normal-employee filter, with null and duplicate child ids
        // removed.
        List<Long> allUnderling = HrmStreamsUtil.listToNonAndDictinct(hrmCommonEmployeeService.queryEmpRelationIdsByCondition(condition), HrmEmpLink::getCid);
        if(ObjectUtil.isNotEmpty(allUnderling)){
            int batch = 900;
            int size = allUnderling.size();
            if(size <= batch){
                final HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
                List<Long> superiorIdList = new ArrayList<>(allUnderling);
                hrmExtraOrganizationCondition.setSuperiorIdList(superiorIdList);
                hrmExtraOrganizationCondition.getSuperiorIdList().add(targetUserId);
                final List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
                List<Long> extraIdList = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
                if(ObjectUtil.isNotEmpty(extraIdList)){
                    allUnderling.addAll(extraIdList);
                }
            }else {
                List<Long> allUnderlingBatch = new ArrayList<>();
                int mod = size % batch;
                int times = size / batch;
                if (mod > 0) {
                    times++;
                }
                for (int j = 0; j < times; j++) {
                    int start = j * batch;
                    int end = size;
                    if (j < times - 1) {
                        end = start + batch;
                    }
                    List<Long> tmpList = allUnderling.subList(start, end);
                    final HrmExtraOrganizationCondition hrmExtraOrganizationCondition = new HrmExtraOrganizationCondition();
                    List<Long> superiorIdList = new ArrayList<>(tmpList);
                    hrmExtraOrganizationCondition.setSuperiorIdList(superiorIdList);
                    hrmExtraOrganizationCondition.getSuperiorIdList().add(targetUserId);
                    final List<HrmExtraOrganization> hrmExtraOrganizations = hrmCommonExtraOrganizationService.queryByCondition(hrmExtraOrganizationCondition, tenantKey);
                    List<Long> extraIdList = hrmExtraOrganizations.stream().map(HrmExtraOrganization::getId).collect(Collectors.toList());
                    if(ObjectUtil.isNotEmpty(extraIdList)){
                        allUnderlingBatch.addAll(extraIdList);
                    }
                }
                allUnderling.addAll(allUnderlingBatch);
            }

        }

        if (allUnderling == null) {
            allUnderling = new ArrayList<>();
        }
        List<Long> allUnderlingCache = new ArrayList<>();
        allUnderlingCache.addAll(allUnderling);
        cacheMap.put("getSubordinatesContainNotNormal" + targetUserId + tenantKey, allUnderlingCache);
        return allUnderling;
    }


    /**
     * 获取创建人的上级ID
     *
     * @param targetId   目标ID
     * @param targetType 目标类型
     * @return 目标创建人的上级ID列表
     */
    public List<Long> getCreatorSuperior(Long targetId, int targetType) {
        List<Long> superiorList = new ArrayList<>();
        // The answer depends only on targetType; targetId is not read, and types other than 18 and
        // 19 get an empty list.
        if (18 == targetType) {
            superiorList.add(10L);
        } else if (19 == targetType) {
            superiorList.add(10L);
            superiorList.add(100L);
        }
        return superiorList;
    }

    /**
     * 获取目标用户所在群组ID
     *
     * @param targetUserId 目标用户ID
     * @param tenantKey    租户名
     * @return 群组ID
     */
    public List<Long> getAllTargetGroupId(long targetUserId, String tenantKey) {
        Map<String, Object> cacheMap = PermissionCacheContainer.permissionContainer.get();
        Object mapobj = cacheMap.get("getAllTargetGroupId" + targetUserId + tenantKey);
        if (Objects.nonNull(mapobj)) {
            List<Long> groupIds = new ArrayList<>();
            groupIds.addAll((List<Long>) mapobj);
            return groupIds;
        }
        // Channel ids the employee belongs to, through commonChannelService; a null answer is
        // cached as an empty list.
        List<Long> channelIdsByEmployee = commonChannelService.getChannelIdsByEmployee(targetUserId, tenantKey);
        if (channelIdsByEmployee == null) {
            channelIdsByEmployee = new ArrayList<>();
        }

        List<Long> channelIdsByEmployeeCache = new ArrayList<>();
        channelIdsByEmployeeCache.addAll(channelIdsByEmployee);
        cacheMap.put("getAllTargetGroupId" + targetUserId + tenantKey, channelIdsByEmployeeCache);
        return channelIdsByEmployee;
    }



    /**
     * 判断用户是否为外部用户
     *
     * @param targetUserId
     * @return
     */
    public Boolean isExternal(long targetUserId, String tenantKey) {
        // Not cached; delegates the tenant-membership check for external users.
        return hrmCommonExternalEmployeeService.ifExternalEmpInThisTenant(targetUserId, tenantKey);
    }

    /**
     * 获取所有可见会议室IDS
     *
     * @param userId
     * @param tenantKey
     * @return
     */
    public List<Long> getMeetingRoomListByHrmId(String userId, String tenantKey) {
        // Passes straight to the mapper without touching the permission cache map.
        return permissionShareE10Mapper.getMeetingRoomListByHrmId(userId, tenantKey);
    }
    
    /**
     * 获取所有可见会议室IDS
     *
     * @param userIds
     * @param tenantKey
     * @return
     */
    public List<Long> getMeetingRoomListByHrmIds(List<Long> userIds, String tenantKey) {
    	return permissionShareE10Mapper.getMeetingRoomListByHrmIds(userIds, tenantKey);
    }


    public List<QueryExtraBaseInfoResult> getAllExtraOrgInfos(Long userId, String tenantKey){
        // The extra-organization lookup is cached by hrmBaseCache rather than by the permission
        // cache map.
        return hrmBaseCache.getAllExtraOrgInfosByCache(userId, tenantKey);
    }

    /**
     * Builds department ids for a targetType code: 2001/2002 main plus virtual departments;
     * 3001/3002 ancestors including own; 3011 ancestors excluding own; 4001 descendants including
     * own; 4011 descendants excluding own; 4021/4022 both directions. Virtual departments of the
     * matching direction are added in each case, then the extra-organization departments are
     * folded in below. Unknown codes contribute only extra departments.
     */
    public List<Long> getDepContainExtra(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, Integer targetType) {
        Set<Long> depIdList = new HashSet<>();
        if (2001 == targetType || 2002 == targetType) {
            Long depId = getTargetDepId(userId, tenantKey);
            if (depId != null) {
                depIdList.add(depId);
            }
            depIdList.addAll(getVirtualDepId(userId, tenantKey, "dep"));
        } else if (3001 == targetType || 3002 == targetType) {
            List<Long> depIds = getAllSupDep(userId, tenantKey);
            if (depIds != null && !depIds.isEmpty()) {
                depIdList.addAll(depIds);
            }
            List<Long> virtualSupDepId = getVirtualSupDepId(userId, tenantKey, "dep");
            depIdList.addAll(virtualSupDepId);
        } else if (3011 == targetType) {
            List<Long> depIds = getAllSupDepNotContain(userId, tenantKey);
            if (depIds != null && !depIds.isEmpty()) {
                depIdList.addAll(depIds);
            }
            List<Long> virtualSupDepId = getVirtualSupDepId(userId, tenantKey, "dep");
            depIdList.addAll(virtualSupDepId);
        } else if (4001 == targetType) {
            List<Long> depIds = getAllSubDep(userId, tenantKey);
            if (depIds != null && !depIds.isEmpty()) {
                depIdList.addAll(depIds);
            }
            List<Long> virtualSubDepId = getVirtualSubDepId(userId, tenantKey, "dep");
            depIdList.addAll(virtualSubDepId);
        } else if (4011 == targetType) {
            List<Long> depIds = getAllSubDepNotContain(userId, tenantKey);
            if (depIds != null && !depIds.isEmpty()) {
                depIdList.addAll(depIds);
            }
            List<Long> virtualSubDepId = getVirtualSubDepId(userId, tenantKey, "dep");
            depIdList.addAll(virtualSubDepId);
        }else if(4021 == targetType || 4022 == targetType){
            List<Long> subDepIds = getAllSubDep(userId, tenantKey);
            if (subDepIds != null && !subDepIds.isEmpty()) {
                depIdList.addAll(subDepIds);
            }
            List<Long> virtualSubDepId = getVirtualSubDepId(userId, tenantKey, "dep");
            depIdList.addAll(virtualSubDepId);

            List<Long> supDepIds = getAllSupDep(userId, tenantKey);
            if (supDepIds != null && !supDepIds.isEmpty()) {
                depIdList.addAll(supDepIds);
            }
            List<Long> virtualSupDepId = getVirtualSupDepId(userId, tenantKey, "dep");
            depIdList.addAll(virtualSupDepId);
        }

        // Each extra department is added itself except for 4011, 3011 and 4021; its ancestors for
        // 3001, 3002, 3011 and 4022; its descendants for 4001, 4011 and 4022. Example: type 4011
        // and extra department 6 add only 6's descendants.
        if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
            Map<String, Object> cacheMapStr = PermissionCacheContainer.permissionContainer.get();
            for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                Long extraDeptId = queryExtraBaseInfoResult.getDepartmentId();
                if(extraDeptId == null){
                    continue;
                }
                if (4011 != targetType && 3011 != targetType && 4021 != targetType) {
                    depIdList.add(extraDeptId);
                }
                if ((3001 == targetType || 3002 == targetType || 3011 == targetType)||(4022 == targetType)) {
                    List<Long> allParent = hrmCommonDepartmentService.getAllParent(tenantKey, extraDeptId);
                    if (allParent != null) {
                        depIdList.addAll(allParent);
                    }
                }
                if ((4001 == targetType || 4011 == targetType)||(4022 == targetType)) {
                    Object mapobj = cacheMapStr.get("getAllChild" + extraDeptId + tenantKey);
                    List<Long> allChild = new ArrayList<>();
                    if (mapobj != null) {
                        allChild.addAll((List<Long>) mapobj);
                    } else {
                        allChild = hrmCommonDepartmentService.getAllChild(tenantKey, extraDeptId);
                        // Stores the service list itself, not a copy, under the shared
                        // "getAllChild" key, so later additions to that list by a caller of a
                        // reading method would not affect it but edits to this object would.
                        cacheMapStr.put("getAllChild" + extraDeptId + tenantKey, allChild);
                    }
                    if (allChild != null) {
                        depIdList.addAll(allChild);
                    }
                }
            }
        }
        // The HashSet already removes duplicates; distinctList is applied again and the order
        // stays unspecified.
        List<Long> result = new ArrayList<>();
        if(depIdList!= null && !depIdList.isEmpty()){
            result.addAll(depIdList);
        }
        result = distinctList(result);

        return result;
    }

    /**
     * 获取岗位包含扩展岗位
     * @param userId
     * @param tenantKey
     * @return
     */
    public List<Long> getPostContainExtra(Long userId, String tenantKey, List<QueryExtraBaseInfoResult> queryExtraBaseInfoResultList, int targetType ) {
        // For the listed 1xxxx codes the result is the main position plus each extra
        // organization's position id; 1201 returns the concurrent positions; any other code gets
        // only the main position. getTargetPostId yields 0 rather than null when unknown.
        List<Long> postIdList = new ArrayList<>();
        if(targetType == 13111 || targetType == 13112 || targetType == 13110||targetType == 13110||targetType == 12111 || targetType == 12112){
            Long postId = getTargetPostId(userId);
            if (postId != null) {
                postIdList.add(postId);
            }
            if (!CollectionUtils.isEmpty(queryExtraBaseInfoResultList)) {
                for (QueryExtraBaseInfoResult queryExtraBaseInfoResult : queryExtraBaseInfoResultList) {
                    postIdList.add(queryExtraBaseInfoResult.getPositionId());
                }
            }
        }
        else if(targetType == 1201){
            return getPostProxy(tenantKey, userId);
        }
        else {
            Long postId = getTargetPostId(userId);
            if (postId != null) {
                postIdList.add(postId);
            }
        }
        return postIdList;
    }




    /**
     * 获取员工信息
     *
     * @param userId 用户id
     */
    public HrmEmployeeComInfo getEmployeeInfoById(Long userId){
        return comInfoCache.getCacheById(HrmEmployeeComInfo.class, userId);
    }


    /**
     * 获取员工信息批量
     *
     * @param employeeIds ids
     */
    public List<HrmEmployeeComInfo> getEmployeeInfoByIds(List<Long> employeeIds){
        // ComInfoCache expects a List of Object ids, so the Long ids are copied into one.
        List<Object> ids = new ArrayList<>();
        ids.addAll(employeeIds);
        return comInfoCache.getCacheList(HrmEmployeeComInfo.class, ids);
    }

    /**
     * Goes through HrmCommonUtil instead of ComInfoCache, unlike getEmployeeInfoById.
     */
    public HrmEmployeeComInfo getEmployeeInfoByIdNew(Long userId) {
        return hrmCommonUtil.getEmployeeComInfo(userId);
    }


    /**
     * 获取部门信息
     */
    public HrmDepartmentComInfo getDepartmentInfoById(Long depId){
        return comInfoCache.getCacheById(HrmDepartmentComInfo.class, depId);
    }

    /**
     * 获取群组信息
     */
    public HrmChannelComInfo getHrmChannelComInfoById(Long channelId){
        return comInfoCache.getCacheById(HrmChannelComInfo.class, channelId);
    }

    /**
     * 获取岗位信息
     *
     * @param postId 岗位id
     */
    public HrmPositionComInfo getHrmPositionComInfo(long postId){
        return comInfoCache.getCacheById(HrmPositionComInfo.class, postId);
    }

    public HrmCompanyVirtualComInfo getHrmCompanyVirtualComInfo(Long id) {
        return comInfoCache.getCacheById(HrmCompanyVirtualComInfo.class, id);
    }

    /**
     * 获取角色缓存
     *
     * @param roleId id
     * @return 角色
     */
    public AuthRole getRoleCache(long roleId){
        // Tenant comes from TenantRpcContext.getCurrentTenantKey(), not from getCurrentTenantKey's
        // three-source chain.
        return authorityCacheService.getRoleCache(TenantRpcContext.getCurrentTenantKey(), roleId);
    }

    /**
     * 获取是否支持密级功能
     *
     * @return 是否支持
     */
    public boolean isSeclevelSupport(String tenantKey){
        // Fallback chain is RPC context then InheritThreadLocalContainer; it does not consult
        // TenantContext as getCurrentTenantKey does.
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = TenantRpcContext.getTenantKey();
        }
        if(StringUtils.isEmpty(tenantKey)){
            tenantKey = InheritThreadLocalContainer.get();
        }
        return hrmConfigSetCache.isSeclevelSupport(tenantKey);
    }

    public List<SimpleEmployee> getEmployeeByIds(List<Long> ids, String tenantKey){
        final List<SimpleEmployee> employeeByIds = hrmCommonEmployeeService.getEmployeeByIds(ids, tenantKey);
        if(employeeByIds == null){
            return new ArrayList<>();
        }
        return employeeByIds;
    }
    /**
     * A blank tenant key is replaced through getCurrentTenantKey, and deleted employees are
     * requested via setIncludeDelete(true).
     */
    public List<SimpleEmployee> getEmployeeByIdsFilterMeta(List<Long> ids, String tenantKey) {
        if(StringUtils.isBlank(tenantKey)){
            tenantKey = getCurrentTenantKey();
        }
        HrmEmployeIdFilterMeta filterMeta = new HrmEmployeIdFilterMeta();
        filterMeta.setIncludeDelete(true);
        final List<SimpleEmployee> employeeByIds = hrmCommonEmployeeService.getEmployeeByIdsFilterMeta(ids, tenantKey, filterMeta);
        if(employeeByIds == null){
            return new ArrayList<>();
        }
        return employeeByIds;
    }

    public List<HrmDepartment> getDepartmentByIds(List<Long> ids, String tenantKey, List<String> typeList) {
        // Department ids are queried in chunks of 500. Example: 1200 ids run three queries of 500,
        // 500 and 200; with 500 or fewer, a single query result is returned directly.
        final int batch = 500;
        final int size = ids.size();
        if (size <= batch) {
            HrmOrgCondition hrmOrgCondition = new HrmOrgCondition();
            hrmOrgCondition.setTypeList(typeList);
            hrmOrgCondition.setTenantKey(tenantKey);
            hrmOrgCondition.setIds(ids);
            final List<HrmDepartment> list = hrmCommonDepartmentService.queryOrgsByCondidtion(hrmOrgCondition, HrmConditionResultType.BEAN.name());
            if(list == null){
                return new ArrayList<>();
            }
            return list;
        } else {
            List<HrmDepartment> allList = new ArrayList<>();
            int mod = size % batch;
            int times = size / batch;
            if (mod > 0) {
                times++;
            }
            for (int j = 0; j < times; j++) {
                int start = j * batch;
                int end = size;
                if (j < times - 1) {
                    end = start + batch;
                }
                List<Long> tmpList = ids.subList(start, end);
                HrmOrgCondition hrmOrgCondition = new HrmOrgCondition();
                hrmOrgCondition.setTypeList(typeList);
                hrmOrgCondition.setTenantKey(tenantKey);
                hrmOrgCondition.setIds(tmpList);
                final List<HrmDepartment> list = hrmCommonDepartmentService.queryOrgsByCondidtion(hrmOrgCondition, HrmConditionResultType.BEAN.name());
                if(list != null){
                    allList.addAll(list);
                }
            }
            return allList;
        }
    }

    public List<AuthRole> getAuthRoleByIds(List<Long> ids, String tenantKey){
        final List<AuthRole> batchRoleInfo =  authorityService.getBatchRoleInfo(ids, tenantKey);
        if(batchRoleInfo == null){
            return new ArrayList<>();
        }
        return batchRoleInfo;
    }

    public List<HrmPosition> getPositionByIds(List<Long> ids, String tenantKey){
        final List<HrmPosition> hrmPositions = hrmCommonPositionPlusService.queryPositionsById(tenantKey, ids);
        if(hrmPositions == null){
            return new ArrayList<>();
        }
        return hrmPositions;
    }
    public List<SimpleChannel> getChannelsByIds(List<Long> ids, String tenantKey){
        if(CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        // Passing ids.size() as page size and 1 as page number fetches every requested channel in
        // one page, with no name filter.
        return hrmCommonChannelService.queryByNameInIds(ids, null, ids.size(), 1, tenantKey).getResult();
    }

    public boolean masterSlaveAccount(String tenantKey) {
        return hrmConfigSetCache.masterSlaveAccount(tenantKey);
    }

    public boolean slaveInMasterData(String tenantKey, Long employeeId){
        return hrmCommonBsetService.slaveInMasterData(tenantKey, employeeId);
    }

    public Page<HrmEmployee> pageEmpsByDepId(String tenantKey,Long depId,int current,int size){
        // Pages employees of a single department; current and size are passed to the HR service
        // unchanged.
        return hrmCommonEmployeeService.pageEmpsByCondtion(new HrmOrgEmpCondition().setTenantKey(tenantKey)
                .setDepartmentIds(Collections.singletonList(depId)),current,size);
    }

    /**
     * 群组是否存在该用户
     *
     * @param channelId
     * @param empId
     * @param tenantKey
     * @return
     */
    public boolean channelIsContains(Long channelId, Long empId, String tenantKey) {
        return channelUserLinkService.isContains(channelId,empId,tenantKey);
    }

    /**
     * 获取用户的粉丝（关注该用户的员工）
     *
     * @param empId
     * @return
     */
    public List<Long> getFans(Long empId){
        return permissionShareE10Mapper.getFans(empId);
    }



    public String getAllChannelsByEmployeeSql(long userId, String tenantKey){
        StringBuilder sql = new StringBuilder();
        // SQL listing non-deleted channels the user belongs to, joining CHANNEL to
        // CHANNEL_USER_LINK for the tenant.
        sql.append(" SELECT C.ID FROM {$publicdb}.CHANNEL C INNER JOIN {$publicdb}.CHANNEL_USER_LINK L ON C.ID = L.CHANNEL WHERE C.DELETED='0' ")
                .append(" AND L.EMPLOYEE =").append(userId)
                .append(" AND C.TENANT_KEY='").append(tenantKey).append("' ");
        return sql.toString();
    }

    public String getAllSubordinateSql(long userId, String tenantKey){
        StringBuilder sql = new StringBuilder();
        // Subordinates are the child ids in EMP_LINK where the user is parent under the 'senior'
        // or 'othersenior' relation; getAllSuperordinateSql reverses PID and CID.
        sql.append(" SELECT DISTINCT CID FROM {$publicdb}.EMP_LINK WHERE  RELATION IN ('senior', 'othersenior') ")
                .append(" AND PID =").append(userId)
                .append(" AND TENANT_KEY='").append(tenantKey).append("' ");
        return sql.toString();
    }

    public String getAllSuperordinateSql(long userId, String tenantKey){
        StringBuilder sql = new StringBuilder();
        sql.append(" SELECT DISTINCT PID FROM {$publicdb}.EMP_LINK WHERE RELATION IN ('senior', 'othersenior') ")
                .append(" AND CID =").append(userId)
                .append(" AND TENANT_KEY='").append(tenantKey).append("' ");
        return sql.toString();
    }

}
