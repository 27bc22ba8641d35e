package com.zalmevel.common.hrm.service;

import java.util.List;
import java.util.Map;

/**
 *  组织架构相关浏览按钮查询层级时，查询是否有下级信息
 *
 */
public interface HrmOrgBrowserHasBelowService {

    /**
     * 查询部门的层级信息
     * @param dimensionMap 维度信息
     * @param level 层级
     * @param id 上级分部id
     * @return map
     */
    Map<String,Object> queryDeptHasBelow(Map<String, List<Long>> dimensionMap, int level, Long id,String tenantKey);

    /**
     * 查询分部层级
     * @param dimensionMap 维度信息
     * @param level 层级
     * @param id 上级分部id
     * @return map
     */
    Map<String,Object> querySubComHasBelow(Map<String, List<Long>> dimensionMap, int level, Long id,String tenantKey);

    /**
     * 查询部门和分部是否有下级的接口
     * @param dimensionMap 维度信息
     * @param level 层级
     * @param id 上级分部id
     * @return map
     */
    Map<String,Object> queryOrgHasBelow(Map<String, List<Long>> dimensionMap, int level, Long id,String tenantKey);
}
