package com.zalmevel.common.hrm.service.cardauth;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/**
 * Permission checks between employees that combine reporting relations with explicit open-access
 * links. In the shown implementation, returned id lists are concatenated from both sources without
 * removing duplicates.
 */
public interface HrmEmpAuthService {


    /**
     * 是否存在权限，包含自己
     * @param tenantKey
     * @param targetId
     * @param curUser
     * @return
     */
    boolean hasAuthIncludeSelf(String tenantKey, Long targetId, SimpleEmployee curUser);


    /**
     * 是否授权过
     * @param tenantKey
     * @param pid
     * @param cid
     * @return
     */
    boolean hasOpenAccess(String tenantKey, Long pid, Long cid);


    /**
     * 根据用户ids查询出来两部分相关的数据，一部分是根据汇报关系查询出来的，一部分是根据授权关系获取到的
     * @param tenantKey
     * @param ids   传入的用户ids
     * @return
     */
    List<Long> queryAllPermissionIds(String tenantKey,List<Long> ids);


    /**
     * 根据用户ids查询出来两部分相关的数据，一部分是根据汇报关系查询出来的，一部分是根据授权关系获取到的
     * @param tenantKey
     * @param ids   传入的用户ids
     * @return  查出来的是普通用户
     */
    List<Long> queryNormalPermissionIds(String tenantKey,List<Long> ids);


    /**
     * 判断存在汇报关系
     * @param superiorId  上级 id
     * @param subordinateId 下属id
     * @param tenantKey
     * @return
     */
    boolean isAllTypeSuperior(Long superiorId, Long subordinateId, String tenantKey);


    /**
     * 判断存在汇报关系
     * @param superirIds  上级 id
     * @param subordinateIds 下属id
     * @param tenantKey
     * @return
     */
    boolean isAllTypeSuperiorBatch(List<Long> superirIds, List<Long> subordinateIds, String tenantKey);
}
