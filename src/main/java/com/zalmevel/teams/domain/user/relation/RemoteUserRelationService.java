package com.zalmevel.teams.domain.user.relation;

import java.util.List;

/**
 * Each lookup returns user ids; the Approved variants cover relations that have already been
 * confirmed.
 */
public interface RemoteUserRelationService {

    /**
     * Description:
     *      查询我关注的人
     * @param userId
     * @return java.util.List<java.lang.Long>
     */
    List<Long> findMyFollow(Long userId);

    /**
     * Description:
     *      查询我已经确认关注的人
     * @param userId
     * @return java.util.List<java.lang.Long>
     */
    List<Long> findMyFollowApproved(Long userId);

    /**
     * Description:
     *      查询我的粉丝
     * @param userId
     * @return java.util.List<java.lang.Long>
     */
    List<Long> findMyFans(Long userId);

    /**
     * Description:
     *      查询我的已确认的粉丝
     * @param userId
     * @return java.util.List<java.lang.Long>
     */
    List<Long> findMyFansApproved(Long userId);

}
