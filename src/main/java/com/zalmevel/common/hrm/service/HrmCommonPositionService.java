/*
 * Declares position queries over two models. HrmPosition is used with condition queries and
 * MyBatis-Plus paging. SimplePosition is used for parent, subposition, full-list and
 * extra-position lookups, a membership check, recent queries and suggestion queries. Tenant scope
 * is passed as a separate string whose parameter name varies by method, or is carried inside a
 * HrmPositionCondition.
 */
package com.zalmevel.common.hrm.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.teams.domain.position.SimplePosition;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface HrmCommonPositionService {

    List<HrmPosition> queryByCondition(HrmPositionCondition condition, String hrmTenantKey);

    /**
     * 多条件查询岗位
     * @param hrmPositionCondition
     * @param pageNo
     * @param pageSize
     * @param hrmTenantKey
     * @return
     */
    Page<HrmPosition> pageByCondition(HrmPositionCondition hrmPositionCondition, int pageNo, int pageSize, String hrmTenantKey);

    /**
     * Returns a single SimplePosition for the given position id and tenant key.
     */
    SimplePosition findParent(Long positionId, String teamsTenantKey);

    Boolean findPositionByTkey(String positionTenantKey);

    List<SimplePosition> initPositions(String teamsTenantKey);

    SimplePosition initParent(String teamsTenantKey);

    List<SimplePosition> getAllSubPositions(String teamsTenantKey, Long superior, boolean ifIncludeSelf);


    List<SimplePosition> getAllPositions(String teamsTenantKey);

    List<SimplePosition> findTenantLevel(String teamsTenantKey);

    /**
     *
     * @param tenantKey
     * @param searchBy 查询维度 0-父节点  1-子节点
     * @param tf
     * @return posId,posLev
     */
    Map<Long, Set<Long>> findAllTreeIds(String tenantKey,Long searchBy,boolean tf);

    /**
     * Looks up by submitterId and tenant key and returns SimplePosition objects.
     */
    List<SimplePosition> getExtraPositions(String teamsTenantKey, Long submitterId);


    Boolean ifBelongsToPosition(Long targetId, Long empId, String teamsTenantKey);

    /**
     * The page argument is com.zalmevel.teams.core.orm.mybatis.Page, not the MyBatis-Plus Page
     * used by pageByCondition; the two types cannot be assigned to each other.
     */
    List<SimplePosition> queryRecently(Long empId, com.zalmevel.teams.core.orm.mybatis.Page<SimplePosition> page, String teamsTenantKey);

    /**
     * The recent and suggestion queries each have a condition form that takes no separate tenant
     * key argument.
     */
    List<SimplePosition> queryRecentlyByCondition(HrmPositionCondition condition);

    List<SimplePosition> suggestionQuery(String keyword, String tenantKey);

    List<SimplePosition> suggestionQueryByCondition(HrmPositionCondition condition);

    /**
     * Returns a List of SimplePosition objects rather than bare ids.
     */
    List<SimplePosition> getPositionIdByName(String name, String teamsTenantKey);


}
