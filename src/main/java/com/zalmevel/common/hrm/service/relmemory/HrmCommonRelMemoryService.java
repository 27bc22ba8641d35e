/*
 * Declares the service that remembers which entities of a given EntityType each employee linked
 * most recently, and reads those records back per tenant and creator, optionally filtered by a
 * flag and a type string.
 */
package com.zalmevel.common.hrm.service.relmemory;

import com.zalmevel.common.hrm.domain.relmemory.HrmCommonRelMemory;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface HrmCommonRelMemoryService {

    /**
     * 记录最近关联组件
     *
     * @param currentUser 用户
     * @param rName       表记录名称 如 组件表
     * @param rIds        组件表id列表（排好序）
     */
    void handleListRelmemorys(SimpleEmployee currentUser, EntityType rName, List<Long> rIds);


    /**
     * 查找组件
     */
    List<HrmCommonRelMemory> findIdsByUser(String tenantKey, Long creator, EntityType entityType);


    /**
     * 按创建人及条件查询最近关联记录
     */
    List<HrmCommonRelMemory> findIdsByCreatorAndInfo(String tenantKey, Long creator, EntityType entityType,Boolean self, String type);
}
