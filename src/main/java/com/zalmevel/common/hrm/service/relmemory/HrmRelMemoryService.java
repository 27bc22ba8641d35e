/*
 * Declares a MyBatis-Plus service over HrmRelMemory records that adds one paged query returning
 * rows that match a tenant and a filter condition.
 */
package com.zalmevel.common.hrm.service.relmemory;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemory;
import com.zalmevel.common.hrm.entity.relmemory.HrmRelMemoryCondition;

import java.util.List;

/**
 * <p>
 * 最近以及查询记录 服务类
 * </p>
 *
 */
public interface HrmRelMemoryService extends IService<HrmRelMemory> {

    List<HrmRelMemory> findTopTen(String currentTenantKey, HrmRelMemoryCondition condition, int current, int pageSize);
}
