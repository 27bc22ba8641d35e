// Stands in for the suite's authority service (a separate host): it answers the authority API from the authority tables of this program's database.
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.AuthDetach;
import com.zalmevel.authority.api.entity.AuthPermission;
import com.zalmevel.authority.api.entity.AuthPermissionSet;
import com.zalmevel.authority.api.entity.AuthPermissionSetRel;
import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthShareSetting;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.authority.api.entity.RolePermissionSet;
import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;
import com.zalmevel.authority.api.entity.role.RoleMaintainerCache;
import com.zalmevel.authority.api.req.appdetach.AuthAppDetachViewRequest;
import com.zalmevel.authority.api.req.role.AuthGetRoleIdsByPerReq;
import com.zalmevel.common.authority.cache.UserRoleCache;
import com.zalmevel.common.authority.entity.UserAppDetachShare;
import com.zalmevel.common.authority.mapper.AuthorityCacheMapper;
import com.zalmevel.common.authority.service.AuthorityCacheService;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * The roles of an employee are the roles of the member grants that match the employee (as this
 * program's AuthorityCacheService finds them); a role is held at the lowest member level of its
 * matching grants; the permission sets are those the roles are granted (each with the ids of the
 * employee's roles that grant it). Detach settings and the share setting are the tenant's rows.
 * No app detach is configured on this host: no items apply, every employee may be seen and no
 * function is disabled.
 */
@Component
public class AuthorityHostStandIn implements RemoteAuthorityCacheService, RemoteAuthDetachService, RemoteAppDetachService,
        RemoteAuthorityRoleService, RemoteAuthorityShareSettingService, RemoteRoleMaintainerService {

    @Autowired
    @Lazy
    private AuthorityCacheService authorityCacheService;

    @Autowired
    private AuthorityCacheMapper authorityCacheMapper;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public UserRoleCache getUserRoleListCacheV2(String tenantKey, Long employeeId) {
        UserRoleCache userRoleCache = new UserRoleCache();
        if (tenantKey == null || employeeId == null) {
            return userRoleCache;
        }
        Map<Long, Integer> roleLevels = new LinkedHashMap<>();
        for (AuthUserRole grant : authorityCacheService.getUserRoles(tenantKey, employeeId)) {
            int level = Integer.parseInt(Optional.ofNullable(grant.getMemberLevel()).orElse("1"));
            roleLevels.merge(grant.getRoleId(), level, Math::min);
        }
        Map<String, AuthPermissionSet> permissionSets = new LinkedHashMap<>();
        roleLevels.forEach((roleId, level) -> {
            AuthRole role = authorityCacheMapper.selectRoleById(tenantKey, roleId);
            if (role == null) {
                return;
            }
            role.setCurrentMemberLevel(level);
            userRoleCache.getRoleList().add(role);
            for (AuthPermissionSet permissionSet : authorityCacheMapper.selectRolePermissionSetByRoleId(tenantKey, roleId)) {
                permissionSets.computeIfAbsent(permissionSet.getMenuCode() + ":" + permissionSet.getPermissionSetCode(), key -> {
                    permissionSet.setByRoleSet(new HashSet<>());
                    return permissionSet;
                }).getByRoleSet().add(roleId);
            }
        });
        userRoleCache.getPermissionSetList().addAll(permissionSets.values());
        Map<String, AuthPermission> permissions = new LinkedHashMap<>();
        for (AuthPermissionSet permissionSet : permissionSets.values()) {
            for (AuthPermissionSetRel rel : authorityCacheMapper.selectPermissionSetRelByCode(permissionSet.getMenuCode(), permissionSet.getPermissionSetCode())) {
                if (!permissions.containsKey(rel.getPermissionCode())) {
                    AuthPermission permission = authorityCacheMapper.selectPermissionByCode(rel.getPermissionCode());
                    if (permission != null) {
                        permissions.put(rel.getPermissionCode(), permission);
                    }
                }
            }
        }
        userRoleCache.getPermissionList().addAll(permissions.values());
        return userRoleCache;
    }

    @Override
    public List<AuthPermissionSet> getRolePermissionSet(String tenantKey, Long employeeId) {
        return getUserRoleListCacheV2(tenantKey, employeeId).getPermissionSetList();
    }

    @Override
    public WeaResult<AuthDetach> getAuthDetach(String tenantKey, String moduleType) {
        return WeaResult.success(authorityCacheMapper.getAuthDetachByModuleCode(tenantKey, moduleType));
    }

    @Override
    public Long getCacheVersionNumber(String tenantKey, Long employeeId) {
        return 0L;
    }

    @Override
    public boolean isOpenStan(String tenantKey) {
        AuthDetach detach = authorityCacheMapper.getAuthDetachByModuleCode(tenantKey, "global");
        return detach != null && "1".equals(detach.getDetachable());
    }

    @Override
    public WeaResult<AuthAppDetachUserItemInfo> getUserItemInfo(String tenantKey, Long employeeId) {
        return WeaResult.success(new AuthAppDetachUserItemInfo());
    }

    @Override
    public WeaResult<Boolean> isView(AuthAppDetachViewRequest request) {
        return WeaResult.success(Boolean.TRUE);
    }

    @Override
    public WeaResult<UserAppDetachShare> getUserAppDetachShare(String tenantKey, Long employeeId) {
        return WeaResult.success(new UserAppDetachShare());
    }

    @Override
    public WeaResult<Boolean> getFunctionDisable(String tenantKey, String functionCode) {
        return WeaResult.success(Boolean.FALSE);
    }

    @Override
    public WeaResult<List<Long>> getRoleIdsByPermissionSet(AuthGetRoleIdsByPerReq req) {
        List<Long> roleIds = authorityCacheMapper.selectRolePermissionSetByPermissionSet(req.getMenuCode(), req.getPermissionSetCode()).stream()
                .filter(rolePermissionSet -> req.getTenantKey() == null || req.getTenantKey().equalsIgnoreCase(rolePermissionSet.getTenantKey()))
                .map(RolePermissionSet::getRoleId).distinct().collect(Collectors.toList());
        return WeaResult.success(roleIds);
    }

    @Override
    public List<AuthRole> getRoleByEmployeeId(String tenantKey, Long employeeId) {
        return getUserRoleListCacheV2(tenantKey, employeeId).getRoleList();
    }

    @Override
    public WeaResult<AuthShareSetting> get(String tenantKey) {
        List<AuthShareSetting> settings = jdbcTemplate.query("SELECT id, tenant_key, disable_all_flag FROM auth_share_setting WHERE tenant_key = ? AND delete_type = 0 ORDER BY id",
                new BeanPropertyRowMapper<>(AuthShareSetting.class), tenantKey);
        return WeaResult.success(settings.isEmpty() ? null : settings.get(0));
    }

    @Override
    public List<RoleMaintainerCache> getRoleMaintainerCache(String tenantKey, Long employeeId) {
        return new ArrayList<>();
    }
}
