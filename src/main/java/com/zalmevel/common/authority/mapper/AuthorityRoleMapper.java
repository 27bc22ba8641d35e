package com.zalmevel.common.authority.mapper;

import com.zalmevel.authority.api.entity.AuthRole;
import com.zalmevel.authority.api.entity.AuthUserRole;
import com.zalmevel.common.authority.condition.role.RoleCondition;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * selectAllExtraByRole here also takes level, while the method of the same name in AuthorityMapper
 * takes only tenantKey and roleId. They are separate statements in different mapper namespaces, so
 * changing one does not affect the other. selectById and selectByCode return one role, or null
 * when none matches.
 */
@Mapper
public interface AuthorityRoleMapper {

    /**
     * 获取角色信息
     *
     * @param tenantKey tenantKey
     * @param roleId roleId
     * @return 角色
     */
    AuthRole selectById(@Param("tenantKey") String tenantKey, @Param("roleId") Long roleId);

    /**
     * 根据角色code获取拥有的当前角色信息
     *
     * @param tenantKey tenantKey
     * @param roleCode 角色code
     * @return 角色
     */
    AuthRole selectByCode(@Param("tenantKey") String tenantKey, @Param("roleCode") String roleCode);

    /**
     * 根据角色code获取拥有的当前角色信息
     * 
     * @param tenantKey tenantKey
     * @param roleCodeList 角色code列表
     * @return 角色
     */
    List<AuthRole> selectByCodeList(@Param("tenantKey") String tenantKey, @Param("roleCodeList") List<String> roleCodeList);

    /**
     * 根据角色条件查询
     *
     * @param condition condition
     * @return 角色
     */
    List<AuthRole> selectByCondition(@Param("condition")RoleCondition condition);

    /**
     * 查询指定租户下的指定角色
     *
     * @param tenantKey tenantKey
     * @param roleIdList roleIdList
     * @return 角色
     */
    List<AuthRole> selectByIds(@Param("tenantKey") String tenantKey, @Param("roleIds") List<Long> roleIdList);

    /**
     * 根据角色授权，获取授权的详细信息
     *
     * @param tenantKey         租户ID
     * @param roleId            角色ID
     * @param level             级别
     * @return 当前角色的授权信息
     */
    List<AuthUserRole> selectAllExtraByRole(@Param("tenantKey") String tenantKey,
                                               @Param("roleId") Long roleId,
                                               @Param("level") Integer level);

}
