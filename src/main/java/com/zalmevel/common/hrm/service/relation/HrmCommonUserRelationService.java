package com.zalmevel.common.hrm.service.relation;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.RelationStatus;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;

import java.util.List;

/**
 * Relation queries that return employees or ids. Most methods take a tenant key. The count, is and
 * findMy methods take only user ids.
 */
public interface HrmCommonUserRelationService {

    /**
     * 我的关注
     *
     * @param userId
     * @param page
     * @return
     */
    List<SimpleEmployee> queryMyFollowApproved(Long userId, Page<SimpleEmployee> page);

    /**
     * userId and fansId are both Long, so swapping them still compiles.
     */
    SimpleEmployee queryUnAcceptFollow(Long userId, Long fansId, RelationStatus status, String tenantKey);

    /**
     * Overload without paging. The overload above that takes userId and a Page has no tenant key.
     */
    List<SimpleEmployee> queryMyFollowApproved(Long id, String tenantKey);

    List<SimpleEmployee> queryMyFollowApproved(Long id, String tenantKey, Page<SimpleEmployee> page);

    /**
     * tenantKey and tenantKey1 are both Strings placed side by side, so swapping them compiles
     * without warning.
     */
    List<SimpleEmployee> queryMySubFollowApproved(Long id, String tenantKey, String tenantKey1, Page<SimpleEmployee> page);

    /**
     * 我的关注
     *
     * @param userId 用户id
     * @param page   分页参数
     * @return 关注列表
     */
    List<SimpleEmployee> queryMyFollow(Long userId, Page<SimpleEmployee> page);


    /**
     * 所有关注的人
     *
     * @param userId    用户iD
     * @param keywords  关键字
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> queryAllMyFollow(Long userId, String keywords, String tenantKey);

    /**
     * Returns ids, where queryAllMyFollow returns employees. Here the keyword comes last; there it
     * comes second.
     */
    List<Long> queryAllMyFollowIds(Long id, String tenantKey, String keyword);

    /**
     * 粉丝
     *
     * @param userId 我
     * @param page   分页参数
     * @return 粉丝
     */
    List<SimpleEmployee> queryMyFans(Long userId, Page<SimpleEmployee> page);

    /**
     * 查询我所有的粉丝不分页
     *
     * @param userId
     * @param tenantKey
     * @return
     */
    List<Long> queryMyFans(Long userId, String tenantKey);

    /**
     * 查询我所有的粉丝不分页
     *
     * @param userId
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> queryAllMyFans(Long userId, String tenantKey);

    /**
     * 查找关联
     *
     * @param fans       粉丝
     * @param follow     被关注人
     * @param tenantKey  租户key
     * @return 关注列表
     */
    SimpleUserRelation findRelation(Long fans, Long follow, String tenantKey);

    /**
     * 统计待处理的关注
     *
     * @param userId 我
     * @return 数量
     */
    int countUnApproved(Long userId);

    /**
     * 统计关注人
     *
     * @param userId 我
     * @return 数量
     */
    int countMyFollow(Long userId);

    /**
     * 统计粉丝
     *
     * @param userId 我
     * @return 数量
     */
    int countMyFans(Long userId);

    /**
     * 查询我关注的人
     *
     * @param searchUserName 关键字
     * @param userId         用户ID
     * @param page           分页
     * @return 关注的人
     */
    List<SimpleEmployee> queryMyFollowKeywords(String searchUserName, Long userId, Page<SimpleEmployee> page);

    /**
     * 查询员工相互的关注的人和朴审人
     *
     * @param id
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> queryMyFollowAndSub(Long id, String tenantKey);

    /**
     * 查询员工相互的关注的人和朴审人
     *
     * @param id
     * @param tenantKey
     * @return
     */
    List<SimpleEmployee> queryMyFollowAndSubs(Long id, String tenantKey);

    /**
     * This check and the two below take only two user ids and no tenant key.
     */
    boolean isFollowAndSub(Long uid, Long targetId);

    boolean isFollow(Long uid, Long targetId);

    boolean isSub(Long uid, Long targetId);

    /**
     * 查询我相互关注的和朴实人
     *
     * @param id
     * @param keyword
     * @return
     */
    List<SimpleEmployee> queryMyFollowAndAllSub(Long id, String tenantKey, String keyword);

    /**
     * 查询我相互关注的和朴实人
     *
     * @param id
     */
    List<SimpleEmployee> queryMyFollowAndAllSub(Long id, List<Long> orgIds, String tenantKey, String keyword);

    /**
     * 查询我相互关注的和朴实人
     *
     * @param id
     */
    List<SimpleEmployee> queryMyFollowAndAllSub4Wechat(Long id, List<Long> orgIds, String tenantKey, List<String> secList, String keyword);


    /**
     * 查询我相互关注的和朴实人
     *
     * @param id
     * @param keyword
     * @return
     */
    List<Long> queryMyFollowAndAllSubIds(Long id, String keyword);

    /**
     * findMyApprovedFans and findMyFansApproved have the same signature but are separate methods,
     * so choose by name.
     */
    List<Long> findMyApprovedFans(Long id);

    List<SimpleEmployee> queryMySimpleFollowAndAllSub(Long id, String tenantKey, String keyword);

    /**
     * Same arguments as the overload above plus a trailing begin value.
     */
    List<SimpleEmployee> queryMySimpleFollowAndAllSub(Long id, String tenantKey, String keyword, Long begin);

    List<Long> queryMyAllSub(Long id, String tenantKey);

    List<Long> findMyFansApproved(Long id);

    List<Long> findMyFans(Long id);

    List<Long> findMyFollowApproved(Long id);

    List<Long> findMyFollow(Long id);
}
