/*
 * MyBatis mapper for positions. It reads the position tree (parent, sub-positions, child ids and
 * tenant level), runs suggestion and top-ten searches by text or by condition object, and saves
 * positions in bulk. Two paged queries take and return a MyBatis-Plus Page. initAll and initParent
 * take no arguments.
 */
package com.zalmevel.common.hrm.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.hrm.domain.commonimport.HrmPositionCondition;
import com.zalmevel.common.hrm.dto.position.HrmPositionQueryParam;
import com.zalmevel.common.hrm.entity.position.HrmPosition;
import com.zalmevel.teams.domain.position.SimplePosition;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonPositionDao {

    /**
     * This is a single-result method, so it returns null when no row matches and throws
     * TooManyResultsException on several.
     */
    SimplePosition findParent(@Param("parentId") Long parentId, @Param("tenantKey") String tenantKey);

    /**
     * Declared as primitive int, so a null result makes MyBatis throw a BindingException.
     */
    int findPositionByTkey(@Param("tenantKey") String tenantKey);

    List<SimplePosition> initAll();

    void savePositions(@Param("positions") List<SimplePosition> positions);

    /**
     * A single unannotated String is bound to whatever placeholder name the SQL uses.
     */
    List<SimplePosition> findAll(String tenantKey);

    SimplePosition initParent();

    List<SimplePosition> getAllSubPositions(@Param("loadAll") boolean loadAll, @Param("posnId") Long posnId,
                                            @Param("tenantKey") String tenantKey);

    List<SimplePosition> findTenantLevel(@Param("tenantKey") String tenantKey);

    List<SimplePosition> suggestionQuery(@Param("suggestion") String suggestion,
                                         @Param("tenantKey") String tenantKey);

    /**
     * The condition variants take no separate tenantKey, so any tenant value has to travel inside
     * the condition object.
     */
    List<SimplePosition> suggestionQueryByCondition(@Param("condition") HrmPositionCondition condition);

    List<SimplePosition> queryTopTen(@Param("tenantKey") String tenantKey,
                                     @Param("userId") Long userId);

    List<SimplePosition> queryTopTenByCondition(@Param("condition") HrmPositionCondition condition);

    /**
     * Returns only ids, whereas getAllSubPositions returns full SimplePosition rows.
     */
    List<Long> findCIdsByParent(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    List<SimplePosition> getPositionIdByName(@Param("name") String name, @Param("tenantKey") String tenantKey);

    /**
     * When the MyBatis-Plus pagination interceptor is registered, the Page passed first gets its
     * limits applied and is filled and returned. PageByParam works the same way.
     */
    Page<HrmPosition> recentQuery(Page<HrmPosition> page, @Param("tenantKey") String tenantKey, @Param("queryParam") HrmPositionQueryParam queryParam);

    Page<HrmPosition> PageByParam(Page<HrmPosition> page, @Param("tenantKey") String tenantKey, @Param("queryParam") HrmPositionQueryParam queryParam);
}
