package com.zalmevel.common.hrm.dao.relation;

import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.domain.user.relation.SimpleUserRelation;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface HrmCommonUserRelationDao {

    /**
     * 我的关注列表查询
     *
     * @param userId  用户id
     * @param type    关系
     * @param invIds  隐身人员ids
     *
     * @return java.util.List<com.zalmevel.teams.domain.user.SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollow(@Param("userId") Long userId, @Param("type") String type, @Param("invIds") List<Long> invIds, Page<SimpleEmployee> page);

    /**
     * 我的未审批完关注/好友
     *
     * @param userId
     * @param fansId
     * @param type
     * @param tenantKey
     * @return com.zalmevel.teams.domain.user.SimpleEmployee
     */
    SimpleEmployee queryUnAcceptFollow(@Param("userId") Long userId, @Param("fansId") Long fansId, @Param("type") String type, @Param("tenantKey") String tenantKey);

    /**
     * 我的关注列表查询
     *
     * @param userId  用户id
     * @param type    关系
     * @param invIds  隐身人员ids
     * @param tenantKey
     *
     * @return java.util.List<com.zalmevel.teams.domain.user.SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollow(@Param("userId") Long userId, @Param("type") String type
            , @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);
    /**
     * 我的关注列表全部查询
     *
     * @param userId  用户id
     * @param type    关系
     * @param tenantKey
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryAllMyFollow(@Param("userId") Long userId, @Param("type") String type, @Param("tenantKey") String tenantKey);


    /**
     * 粉丝列表查询
     *
     * @param userId  用户id
     * @param invIds  隐身人员ids
     *
     * @return java.util.List<com.zalmevel.teams.domain.user.SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFans(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, Page<SimpleEmployee> page);

    /**
     * 粉丝列表全部查询
     *
     * @param userId  用户id
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryAllMyFans(@Param("userId") Long userId, @Param("tenantKey") String tenantKey);
    /**
     * 查询我的粉丝id
     *
     * @param userId 用户id
     *
     * @return java.util.List<java.lang.Long>
     */
    List<Long> queryMyFansId(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 删除当前用户的关注关系
     *
     * @param    userRelation
     *
     * @return int
     */
    int deleteRalation(SimpleUserRelation userRelation);

    /**
     * 删除关注关系
     *
     * @param    userRelations
     *
     * @return int
     */
    int batchDeleteRalation(@Param("userRelations") List<SimpleUserRelation> userRelations);

    /**
     * 根据主关注和被关注查询关系
     *
     * @param   relation
     *
     * @return com.zalmevel.teams.domain.user.relation.SimpleUserRelation
     */
    SimpleUserRelation findRelation(SimpleUserRelation relation);

    /**
     * 审批中
     *
     * @param    userId
     * @param    tenantKey
     *
     * @return int
     */
    int countUnApproved(@Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * 我的关注数量
     *
     * @param    userId
     * @param    invIds
     * @param    tenantKey
     *
     * @return int
     */
    int countMyFollow(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 粉丝数量
     *
     * @param    userId
     * @param    invIds
     * @param    tenantKey
     *
     * @return int
     */
    int countMyFans(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 查询自己的关注列表
     *
     * @param    type
     * @param    userId
     * @param    keywords
     * @param    page
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollowKeywords(@Param("keywords") String keywords, @Param("userId") Long userId, @Param("type") String type, Page<SimpleEmployee> page);

    /**
     * 查询下属关注列表
     *
     * @param    keywords
     * @param    userId
     * @param    invIds
     * @param    tenantKey
     * @param    page
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryMySubFollowKeywords(@Param("keywords") String keywords, @Param("userId") Long userId
            , @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey, Page<SimpleEmployee> page);

    /**
     * 查询自己是否关注自己下属
     *
     * @param    userId
     * @param    tenantKey
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollowAndSub(@Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * 查询自己是否关注自己下属
     *
     * @param    userId
     * @param    tenantKey
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollowAndSubs(@Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * 判断是否关注下属
     *
     * @param    pid
     * @param    cid
     *
     * @return boolean
     */
    boolean isFollowAndSub(@Param("pid") Long pid, @Param("cid") Long cid);

    /**
     * 判断是否是直接下属
     *
     * @param    pid
     * @param    cid
     *
     * @return boolean
     */
    boolean isFollow(@Param("pid") Long pid, @Param("cid") Long cid);

    /**
     * 判断是否是间接下属
     *
     * @param    pid
     * @param    cid
     *
     * @return boolean
     */
    boolean isSub(@Param("pid") Long pid, @Param("cid") Long cid);

    /**
     * 关注自己和下属
     *
     * @param    userId
     * @param    keywords
     * @param    invIds
     * @param    tenantKey
     *
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollowAndAllSub(@Param("userId") Long userId, @Param("keywords") String keywords, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取所有直接/间接下属及自己查询
     *
     * @param userId    userId
     * @param ids       ids
     * @param keywords  keywords
     * @param invIds    invIds
     * @param tenantKey tenantKey
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryFlowMyFollowAndAllSub(@Param("userId") Long userId, @Param("rangeIds") List<Long> ids, @Param("keywords") String keywords, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);


    /**
     * 微信端查询(我的下属)所有直属/间接下属及自己查询
     *
     * @param userId      userId
     * @param ids         id
     * @param keyword     keyword
     * @param invIds      invIds
     * @param suggestions suggestions
     * @param tenantKey   tenantKey
     * @return java.util.List<SimpleEmployee>
     */
    List<SimpleEmployee> queryMyFollowAndAllSub4Wechat(@Param("userId") Long userId, @Param("rangeIds") List<Long> ids, @Param("keyword") String keyword, @Param("suggestions") List<String> suggestions, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 所有下属
     *
     * @param    userId
     * @param    invIds
     * @param    tenantKey
     *
     * @return java.util.List<java.lang.Long>
     */
    List<Long> queryMyAllSub(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 关注自己和下属
     *
     * @param    userId
     * @param    invIds
     * @param    tenantKey
     *
     * @return java.util.List<java.lang.Long>
     */
    List<Long> queryMyFollowAndAllSubIds(@Param("userId") Long userId, @Param("invIds") List<Long> invIds, @Param("tenantKey") String tenantKey);

    /**
     * 查询关注关系列表
     *
     * @param    userId
     * @param    type
     *
     * @return java.util.List<java.lang.Long>
     */
    List<Long> findFollow(@Param("userId") Long userId, @Param("type") String type);

    /**
     * 查询粉丝关注关系列表
     *
     * @param    userId
     * @param    type
     *
     * @return java.util.List<java.lang.Long>
     */
    List<Long> findFans(@Param("userId") Long userId, @Param("type") String type);

    /**
     * listByTenantKeyAndFansAndFollowIn
     *
     * @param    tenantKey
     * @param    fans
     * @param    followList
     *
     * @return java.util.List<com.zalmevel.teams.domain.user.relation.SimpleUserRelation>
     */
    List<SimpleUserRelation> listByTenantKeyAndFansAndFollowIn(@Param("tenantKey") String tenantKey, @Param("fans") Long fans, @Param("followList") List<Long> followList);
}
