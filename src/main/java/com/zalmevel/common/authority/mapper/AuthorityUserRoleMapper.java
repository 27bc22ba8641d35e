package com.zalmevel.common.authority.mapper;

import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.authority.condition.role.UserRoleCondition;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 角色成员（用户角色授权）查询
 */
@Mapper
public interface AuthorityUserRoleMapper {

    /**
     * 按条件（租户、id、角色id、第三方外键）查询角色成员
     */
    List<AuthUserRole> selectUserRoleByCondition(@Param("condition") UserRoleCondition condition);

    /**
     * 查询角色下指定授权类型、指定成员级别（为空时不限）的成员
     */
    List<AuthUserRole> selectByResourceType(@Param("tenantKey") String tenantKey,
                                            @Param("roleId") Long roleId,
                                            @Param("resourceTypeList") List<String> resourceTypeList,
                                            @Param("memberLevelList") List<String> memberLevelList);

    /**
     * 查询角色下指定授权类型、指定成员级别（为空时不限）的成员id
     */
    List<Long> selectUserIdByRoleId(@Param("tenantKey") String tenantKey,
                                    @Param("roleId") Long roleId,
                                    @Param("resourceTypeList") List<String> resourceTypeList,
                                    @Param("memberLevelList") List<String> memberLevelList);

    /**
     * 查询授权给某个对象（指定授权类型）的角色成员
     */
    List<AuthUserRole> selectByTypeAndUserId(@Param("tenantKey") String tenantKey,
                                             @Param("resourceType") String resourceType,
                                             @Param("userId") Long userId);
}
