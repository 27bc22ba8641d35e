/*
 * Declares the storage operations for search common conditions, personal match words, saved
 * snapshots and search history. Each is scoped by a module type, a page path or dialog id, and a
 * user or tenant id. Updates and history additions return an int, while deletions and clearing
 * return a boolean.
 */
package com.zalmevel.common.component.service.search;

import com.zalmevel.common.component.entity.search.CommonCondition;
import com.zalmevel.common.component.entity.search.HistoryEntity;
import com.zalmevel.common.component.entity.search.SnapsEntity;

import java.util.List;

public interface CommonConditionSearchService {
    /**
     * 更新常用条件的设置
     * @param conditions
     * @param path
     * @param userId
     * @return
     */
    int updateCommonConditions(List<CommonCondition> conditions, String path, long userId);

    List<CommonCondition> queryCommonConditions(String moduleType, String path, long userId);

    /**
     * Match words are keyed by dialog id and a numeric module type rather than by user.
     */
    int updatePersonalMatchWords(List<CommonCondition> matchWords, String sscDialogId, Long moduleType);

    /**
     * Reading also takes a data source id, which the update does not.
     */
    List<CommonCondition> queryPersonalMatchWords(String sscDialogId, String dataSourceId, Long moduleType);

    SnapsEntity saveSnaps(SnapsEntity snaps, String moduleType, long userId, long tenantId);

    SnapsEntity queryPersonalDefaultSnaps(SnapsEntity snaps);

    SnapsEntity querySnapsDetail(Long id, String module, long tenantId);

    List<SnapsEntity> querySnapsNames(String moduleType, String dialogId, long tenantId, long userId);

    /**
     * Snapshot ids are Strings here but Long in querySnapsDetail.
     */
    boolean deleteSnapsName(String id, String moduleType, long tenantId);

    int addToHistory(HistoryEntity history, String module, long tenantId);

    /**
     * 更新快照
     *
     * @param snaps
     * @return
     */
    int updateSnaps(List<SnapsEntity> snaps, String module, long tenantId);

    boolean deleteHistory(Long historyId, String module, long tenantId);

    boolean clearHistories(String moduleType, String path, long userId);

    List<HistoryEntity> queryHistories(String moduleType, String path, long userId);

    /**
     * 查询保存当前的快照配置
     * @param snapsId
     * @param module
     * @return
     */
    String querySearchValue(Long snapsId, String module);

    /**
     * 更新保存当前的快照配置
     * @param snaps
     * @return
     */
    int updateSearchValue(SnapsEntity snaps);
}
