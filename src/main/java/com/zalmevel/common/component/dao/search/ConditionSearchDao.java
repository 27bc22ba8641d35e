/*
 * Defines the shared contract for search-condition storage: common conditions, personal match
 * words, saved snapshots with their sharing permissions, and search history. The interface has no
 * @Mapper annotation of its own. The two mapper interfaces that extend it supply the statements,
 * and ConditionSearchDaoFactory picks one of them at runtime. Most methods scope rows by
 * conditionId, tenantKey and creator. Every parameter is named with @Param, so the mapped SQL
 * refers to it by that name rather than by position. For the insert, update and delete methods,
 * MyBatis returns the affected-row count as the int result.
 */
package com.zalmevel.common.component.dao.search;

import com.zalmevel.common.component.entity.search.CommonCondition;
import com.zalmevel.common.component.entity.search.HistoryEntity;
import com.zalmevel.common.component.entity.search.PermissionEntity;
import com.zalmevel.common.component.entity.search.SnapsEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ConditionSearchDao {

    /**
     * Batch insert; the whole list is bound under the name commonCondition for iteration in the
     * mapped SQL.
     */
    int insertCommonConditions(@Param("commonCondition") List<CommonCondition> commonCondition);

    /**
     * Binds the list under the same name as the insert and adds condition, tenant and creator
     * values, which are passed as separate parameters.
     */
    int updateCommonConditions(@Param("commonCondition") List<CommonCondition> commonCondition, @Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    List<CommonCondition> queryCommonConditions(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    /**
     * Has the same parameter shape as queryCommonConditions but runs its own statement for
     * personal match words.
     */
    List<CommonCondition> queryPersonalMatchWords(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    int updatePersonalMatchWords(@Param("commonCondition") List<CommonCondition> commonCondition, @Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    int insertPersonalMatchWords(@Param("commonCondition") List<CommonCondition> commonCondition);

    /**
     * Takes the whole snapshot bound as snaps, so the SQL reads its fields as snaps.name,
     * snaps.content and so on.
     */
    int saveSnaps(@Param("snaps")SnapsEntity snaps);

    int savePermission(@Param("permissions")List<PermissionEntity> permissions);

    /**
     * Keyed by a boxed Long snapshot id, with no tenant or creator parameter.
     */
    int deletePermission(@Param("snapsId")Long snapsId);

    int updateSnaps(@Param("snaps")SnapsEntity snaps);

    int overrideSnaps(@Param("snaps")SnapsEntity snaps);

    SnapsEntity queryPersonalDefaultSnaps(@Param("snaps")SnapsEntity snapsEntity);

    /**
     * Declared to return int from a query, so the mapped statement must yield a single numeric
     * value.
     */
    int queryPersonalSnapUseCreator(@Param("conditionId")String conditionId, @Param("creator")Long creator, @Param("tenantKey")String tenantKey);

    int closeAnotherDefaultSnaps(@Param("conditionId") String conditionId, @Param("creator")Long creator, @Param("tenantKey")String tenantKey);

    int openOneDefaultSnaps(@Param("id") Long id, @Param("creator")Long creator, @Param("tenantKey")String tenantKey);

    /**
     * The batch is bound as list, while one tenant and one creator apply to every entry.
     */
    int updateAllSnaps(@Param("list")List<SnapsEntity> snapsEntities, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    /**
     * Takes the snapshot id as a String, whereas querySnapsDetail takes a Long.
     */
    int deleteSnaps(@Param("id")String id, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    SnapsEntity querySnapsDetail(@Param("id")Long id, @Param("tenantKey")String tenantKey, @Param("creator")long creator);


    List<SnapsEntity> querySnapsNamesUseCreator(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    /**
     * Adds an ids list, bound as ids, to the usual condition, tenant and creator scope.
     */
    List<SnapsEntity> querySnapsNamesUsePermission(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator, @Param("ids")List<Long> ids);

    List<SnapsEntity> queryPublicSnapsUsePermission(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    List<SnapsEntity> queryPublicSnapsUseCreator(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    /**
     * The only snapshot query without a creator parameter; it is scoped by condition and tenant
     * alone.
     */
    List<SnapsEntity> queryAdminPublicSnaps(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey);

    /**
     * Maps a list of share ids to snapshot ids, with no tenant or creator scope.
     */
    List<Long> queryAccessSnapsIds(@Param("sids")List<Long> sids);
    int countHistory(@Param("history")HistoryEntity historyEntity);

    /**
     * Declared boolean, so MyBatis returns true when the affected-row count is greater than zero.
     */
    boolean deleteHistory(@Param("id")Long id, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    int clearHistories(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    List<HistoryEntity> querySearchHistories(@Param("conditionId")String conditionId, @Param("tenantKey")String tenantKey, @Param("creator")long creator);

    int updateHistory(@Param("history")HistoryEntity historyEntity);

    int insertHistory(@Param("history")HistoryEntity historyEntity);

    /**
     * Single-object result: MyBatis returns null when no row matches and throws if more than one
     * does.
     */
    HistoryEntity existsRecord(@Param("history")HistoryEntity historyEntity);

    int updateHistoryById(@Param("history")HistoryEntity historyEntity);

    /**
     * Returns a single String read by snapshot id and tenant.
     */
    String querySearchValue(@Param("id") Long id, @Param("tenantKey") String tenantKey);

    int updateSearchValue(@Param("snaps")SnapsEntity snaps);

    /**
     * Reads permission rows by snapshot id and tenant, without a creator filter.
     */
    List<PermissionEntity> queryOldPermissions(@Param("id")Long id, @Param("tenantKey")String tenantKey);
}
