/*
 * Answers role-maintainer questions for one employee of one tenant, using a list of maintained
 * roles in which each role carries a list of scopes. getRoleMaintainerCache fetches that list over
 * RPC and is wrapped by the cache annotation, keyed on tenant and employee.
 * removeRoleMaintainerCache has an empty body and works only through its evict annotation, which
 * uses the same key. The remaining methods read the list back through the Spring proxy so the
 * cache applies. They pick the entry for the given role and turn its scopes into a boolean, an SQL
 * where-fragment for employee or department queries, or an id list.
 */
package com.zalmevel.common.authority.service.role;

import com.alibaba.druid.util.StringUtils;
import com.zalmevel.authority.api.entity.role.RoleMaintainerCache;
import com.zalmevel.authority.api.entity.role.RoleMaintainerDetail;
import com.zalmevel.authority.api.rest.RemoteRoleMaintainerService;
import com.zalmevel.common.authority.util.AuthoritySqlUtil;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.framework.AopContext;
import org.springframework.stereotype.Component;

/**
 * @Description: 角色维护指定缓存
 */
@Component
@AopClass
public class RoleMaintainerCacheService {

    private static final Logger log = LoggerFactory.getLogger(RoleMaintainerCacheService.class);

    /**
     * Remote service that supplies the maintainer list; it is only called from
     * getRoleMaintainerCache.
     */
    @RpcReference
    private RemoteRoleMaintainerService remoteRoleMaintainerService;

    /**
     * 获取角色维护者缓存
     * @param tenantKey 租户字段
     * @param employeeId 人员id
     * @return List<RoleMaintainerCache> 角色维护者缓存列表
     */
    @WeaverCache(cacheModule = "AUTHORITY",
            cacheKey = "ROLE_MAINTAINER", index = "#tenantKey + ':' + #employeeId",
            depict = "角色维护者缓存", expireTime = 60 * 60 * 10, ignoreIndexCase = true,  objectZip = true,
            keyVersion = "v1")
    public List<RoleMaintainerCache> getRoleMaintainerCache(String tenantKey, Long employeeId) {
        // 查询角色维护者缓存
        List<RoleMaintainerCache> roleMaintainerCacheList = new ArrayList<>();
        try {
            WeaverSentinelContext.setDowngradeType(false);
            // The result is returned exactly as the remote service gives it, so a null from the
            // service reaches callers as null.
            roleMaintainerCacheList = remoteRoleMaintainerService.getRoleMaintainerCache(tenantKey, employeeId);
        } catch (Exception e) {
            // Any failure is logged and the empty list created above is returned, so a failed
            // lookup looks the same to callers as "maintains no roles".
            log.error("[RoleMaintainerCacheService.getRoleMaintainerCache] error:", e);
        }
        return roleMaintainerCacheList;
    }

    /**
     * 移除角色维护者缓存
     * @param tenantKey 租户字段
     * @param employeeId 人员id
     */
    @WeaverCacheEvict(cacheModule = "AUTHORITY",
            cacheKey = "ROLE_MAINTAINER", index = "#tenantKey + ':' + #employeeId",
            ignoreIndexCase = true, keyVersion = "v1")
    public void removeRoleMaintainerCache(String tenantKey, Long employeeId) {

    }

    /**
     * 是否是角色维护者
     * @param tenantKey 租户字段
     * @param employeeId 人员id
     * @return boolean 是否是角色维护者
     */
    public boolean isRoleMaintainer(String tenantKey, Long employeeId) {
        // Calling through AopContext.currentProxy() instead of this lets the cache annotation on
        // getRoleMaintainerCache take effect. A plain self-call skips the Spring proxy. This needs
        // the proxy to be exposed, or Spring throws IllegalStateException.
        List<RoleMaintainerCache> roleMaintainerCacheList = ((RoleMaintainerCacheService) AopContext.currentProxy()).getRoleMaintainerCache(tenantKey, employeeId);
        // True when the employee maintains at least one role; a null or empty list gives false.
        return CollectionUtils.isNotEmpty(roleMaintainerCacheList);
    }

    /**
     * 获取角色维护的人员sql，用于查询人员信息
     * @param tenantKey 租户字段
     * @param employeeId 人员id
     * @param roleId 角色id
     * @param alias 表别名
     * @return String 角色维护的人员sql
     */
    public String getEmployeeSqlWhere(String tenantKey, Long employeeId, Long roleId, String alias) {
        List<RoleMaintainerCache> roleMaintainerCacheList = ((RoleMaintainerCacheService) AopContext.currentProxy()).getRoleMaintainerCache(tenantKey, employeeId);
        // Only the first entry whose role id equals roleId is used; with no match the result is
        // null and the whole clause becomes " 1=2 ".
        RoleMaintainerCache roleMaintainerCache = roleMaintainerCacheList.stream().filter((cache) -> cache.getRoleId().equals(roleId)).findFirst().orElse(null);
        StringBuilder builder = new StringBuilder();
        if(Objects.nonNull(roleMaintainerCache)) {
            List<RoleMaintainerDetail> scopeList = roleMaintainerCache.getScopeList();
            // A single FULL_CONTROL scope anywhere in the list skips all filtering, so the method
            // returns an empty string, meaning no restriction. Callers must handle that empty
            // result.
            boolean fullControl = scopeList.stream().anyMatch(scope -> scope.getScopeType().equals("FULL_CONTROL"));
            if (!fullControl) {
                // 获取资源、分部、渠道、部门、岗位
                scopeList.forEach(scope -> {
                    String scopeType = scope.getScopeType();
                    List<Long> targetIdList = scope.getTargetIdList();
                    // Scopes without ids are skipped rather than adding a " 1=2 " term to the OR
                    // chain.
                    if(CollectionUtils.isEmpty(targetIdList)) {
                        return;
                    }
                    switch (scopeType) {
                        // Direct employee ids: with alias "e" and ids [1, 2] this adds " e.id in
                        // (1,2) ".
                        case "resource":
                            //资源
                            String resource = AuthoritySqlUtil.getOrInIdSql(alias, "id", targetIdList);
                            AuthoritySqlUtil.orSql(builder, resource);
                            break;
                        case "department":
                            //部门
                            String department = AuthoritySqlUtil.getOrInIdSql(alias, "department", targetIdList);
                            AuthoritySqlUtil.orSql(builder, department);
                            break;
                        // Matches employees whose department is an active (status '1') department
                        // of this tenant belonging to one of the listed subcompanies. {$publicdb}
                        // is left in the string as it stands.
                        case "subcompany":
                            // 分部
                            String subcompany = AuthoritySqlUtil.getOrInIdSql("role_dept", "subcompanyid", targetIdList);
                            String subcompanyFormat = String.format("%s.department in (select id from {$publicdb}.department role_dept where role_dept.status = '1' and role_dept.tenant_key = '%s' and %s)", alias, tenantKey, subcompany);
                            AuthoritySqlUtil.orSql(builder, subcompanyFormat);
                            break;
                        // Matches employees linked to any listed channel through the
                        // channel_user_link table of this tenant.
                        case "channel":
                            // 渠道，用户跟渠道关联表
                            String channel = AuthoritySqlUtil.getOrInIdSql("role_cul", "channel", targetIdList);
                            String channelFormat = String.format("%s.id in (select distinct employee from {$publicdb}.channel_user_link role_cul where role_cul.tenant_key = '%s' and %s)", alias, tenantKey, channel);
                            AuthoritySqlUtil.orSql(builder, channelFormat);
                            break;
                        case "position":
                            // 岗位
                            String position = AuthoritySqlUtil.getOrInIdSql(alias, "position", targetIdList);
                            AuthoritySqlUtil.orSql(builder, position);
                            break;
                        // Scope types other than the five above add nothing to the clause.
                        default:
                            break;
                    }
                });
                // 加上括号
                if (builder.length() == 0) {
                    builder.append(AuthoritySqlUtil.SQL_NOT_EQUAL);
                }
                // The brackets keep the OR terms together when the caller ANDs this clause with
                // others. For example, resource [1,2] plus department [5] gives "( e.id in (1,2)
                // or  e.department in (5) )".
                builder.insert(0, "(").append(")");
            }
        } else {
            builder.append(AuthoritySqlUtil.SQL_NOT_EQUAL);
        }

        // There are three shapes: "" for full control, " 1=2 " without brackets when the role is
        // not maintained, and a bracketed OR list otherwise.
        return builder.toString();
    }

    /**
     * 获取角色维护范围的部门sql，用于查询部门信息
     * @param tenantKey 租户字段
     * @param employeeId 人员id
     * @param roleId 角色id
     * @param alias 表别名
     * @return String 角色维护的部门sql
     */
    public String getDeptSqlWhere(String tenantKey, Long employeeId, Long roleId, String alias) {
        // Same proxy lookup as in getEmployeeSqlWhere, so the cached list is reused.
        List<RoleMaintainerCache> roleMaintainerCacheList = ((RoleMaintainerCacheService) AopContext.currentProxy()).getRoleMaintainerCache(tenantKey, employeeId);
        RoleMaintainerCache roleMaintainerCache = roleMaintainerCacheList.stream().filter((cache) -> cache.getRoleId().equals(roleId)).findFirst().orElse(null);
        StringBuilder builder = new StringBuilder();
        if(Objects.nonNull(roleMaintainerCache)) {
            List<RoleMaintainerDetail> scopeList = roleMaintainerCache.getScopeList();
            // Full control again yields an empty string, meaning all departments are visible.
            boolean fullControl = scopeList.stream().anyMatch(scope -> scope.getScopeType().equals("FULL_CONTROL"));
            if (!fullControl) {
                // Only department and subcompany scopes can restrict a department query; resource,
                // channel and position scopes are dropped here.
                scopeList = scopeList.stream().filter(scope -> StringUtils.equals(scope.getScopeType(), "department")
                        || StringUtils.equals(scope.getScopeType(), "subcompany")).collect(Collectors.toList());
                // 获取部门、分部
                scopeList.forEach(scope -> {
                    String scopeType = scope.getScopeType();
                    List<Long> targetIdList = scope.getTargetIdList();
                    if(CollectionUtils.isEmpty(targetIdList)) {
                        return;
                    }
                    switch (scopeType) {
                        case "department":
                            //部门
                            String department = AuthoritySqlUtil.getOrInIdSql(alias, "id", targetIdList);
                            AuthoritySqlUtil.orSql(builder, department);
                            break;
                        case "subcompany":
                            // 分部
                            String subcompany = AuthoritySqlUtil.getOrInIdSql("role_dept", "subcompanyid", targetIdList);
                            // Keeps departments of this tenant that are active (status '1') and
                            // belong to one of the listed subcompanies.
                            String subcompanyFormat = String.format("%s.id in (select id from {$publicdb}.department role_dept where role_dept.status = '1' and role_dept.tenant_key = '%s' and %s)", alias, tenantKey, subcompany);
                            AuthoritySqlUtil.orSql(builder, subcompanyFormat);
                            break;
                        default:
                            break;
                    }
                });
                // 加上括号
                if (builder.length() == 0) {
                    // No usable department or subcompany scope gives "( 1=2 )", which matches
                    // nothing.
                    builder.append(AuthoritySqlUtil.SQL_NOT_EQUAL);
                }
                builder.insert(0, "(").append(")");
            }
        } else {
            builder.append(AuthoritySqlUtil.SQL_NOT_EQUAL);
        }
        return builder.toString();
    }

    /**
     * 获取角色维护者目标的id列表，用于查询目标信息，比如部门、分部、资源等
     * @param tenantKey 租户字段
     * @param employeeId 人员id
     * @param roleId 角色id
     * @param type 角色维护者类型
     * @return List<Long> 角色维护者目标的id列表
     */
    public List<Long> getTargetIdList(String tenantKey, Long employeeId, Long roleId, String type) {
        List<RoleMaintainerCache> roleMaintainerCacheList = ((RoleMaintainerCacheService) AopContext.currentProxy()).getRoleMaintainerCache(tenantKey, employeeId);
        RoleMaintainerCache roleMaintainerCache = roleMaintainerCacheList.stream().filter((cache) -> cache.getRoleId().equals(roleId)).findFirst().orElse(null);
        if(Objects.nonNull(roleMaintainerCache)) {
            List<RoleMaintainerDetail> scopeList = roleMaintainerCache.getScopeList();
            // 如果是全量，则获取所有
            boolean fullControl = scopeList.stream().anyMatch(scope -> scope.getScopeType().equals("FULL_CONTROL"));
            // An empty list here signals "everything", which callers must tell apart from the [-1]
            // returned when nothing matches.
            if (fullControl) {
                return new ArrayList<>();
            }
            // Only the first scope whose type equals type is used. Its id list is returned as it
            // is stored.
            RoleMaintainerDetail roleMaintainerDetail = scopeList.stream().filter(scope -> scope.getScopeType().equals(type)).findFirst().orElse(null);
            if(Objects.nonNull(roleMaintainerDetail)) {
                return roleMaintainerDetail.getTargetIdList();
            }
        }
        // 返回值不能为空，否则返回所有，这里返回-1，不存在的值
        return Arrays.asList(-1L);
    }

}
