package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.domain.channel.HrmChannelCondition;
import com.zalmevel.common.hrm.domain.page.HrmPage;
import com.zalmevel.common.hrm.entity.HrmQueryParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.channel.SimpleChannel;

import java.util.List;

/**
 * 频道Service
 **/
public interface HrmCommonChannelService {

    /**
     * 查询频道列(IM用)
     *
     * @param queryParam 请求参数
     * @return 频道列表
     */
    List<SimpleChannel> pageIMChannel(HrmQueryParam queryParam);

    /**
     * 查询频道列表（包括共享的）
     *
     * @param employeeId 用户id
     * @param tenantKey  租户id
     * @return 频道列表
     */
    List<SimpleChannel> findChannelInCludeOutByEmployee(Long employeeId, String tenantKey);

    /**
     * Returns the teams ORM Page, unlike browserPageQuery and queryByCondition, which use the
     * MyBatis-Plus Page. Paging comes in as plain int pageNumber and pageSize rather than as a
     * page object.
     */
    Page<SimpleChannel> queryByNameInIds(List<Long> channelIds, String name, int pageNumber, int pageSize, String tenantKey);

    /**
     * Takes the domain.channel HrmChannelCondition imported above. This is a different type from
     * the entity.channel HrmChannelCondition used by queryRecentlyByCondition and
     * queryByCondition.
     */
    List<ChannelUserLink> getUserLinkByCondition(HrmChannelCondition condition, String tenantKey);

    /**
     * 频道浏览按钮查询
     *
     * @param tenantKey          租户
     * @param id                 频道id
     * @param channelPageRequest 频道分页对象
     * @return 频道分页对象
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> browserPageQuery(String tenantKey, Long id,
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> channelPageRequest);

    /**
     * 频道浏览按钮查询
     *
     * @param channelPageRequest 频道分页对象
     * @return 频道分页对象
     */
    com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> browserPageQuery(HrmChannelCondition condition,
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> channelPageRequest);

    /**
     * 查询频道列表（包括公共频道）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @return 频道列表
     */
    List<SimpleChannel> suggestionQuery(HrmQueryParam queryParam, String tenantKey);

    /**
     * 查询可成为基线的群
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @return 频道列表
     */
    List<SimpleChannel> getSelectableChannel(HrmQueryParam queryParam, String tenantKey);

    /**
     * 根据查询条件查询频道列表
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return 频道列表
     */
    List<SimpleChannel> pageQuery(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /**
     * 根据查询条件查询频道列表（创建人）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return 频道列表
     */
    List<SimpleChannel> queryCreatorChannel(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /**
     * 根据查询条件查询频道列表（共享或公共）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return 频道列表
     */
    List<SimpleChannel> querySharePublicChannel(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /**
     * 根据查询条件查询频道列表（公共）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return 频道列表
     */
    List<SimpleChannel> queryPublicChannel(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /** The public channels that the current user created or that were shared with him. */
    List<SimpleChannel> queryPublicChannelByCreatorAndShare(HrmQueryParam queryParam, String tenantKey, com.zalmevel.teams.core.orm.mybatis.Page<SimpleChannel> page);

    /**
     * 查询IM频道的列表。
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return IM频道列表
     */
    List<SimpleChannel> queryChatChannel(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /**
     * 查询频道列表（解散的和回收站的都不查出来）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return 频道列表
     */
    List<SimpleChannel> queryChannelByCondition(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /**
     * 查询自建和共享的频道列表（解散的和回收站的都不查出来）
     *
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @param pageParam  分页参数
     * @return 频道列表
     */
    List<SimpleChannel> queryChannelByCreatorAndShare(HrmQueryParam queryParam, String tenantKey, Page<SimpleChannel> pageParam);

    /**
     * 根据负责人ID查询频道列表
     *
     * @param employeeId 负责人ID
     * @param queryParam 请求参数
     * @param tenantKey  租户id
     * @return 频道列表
     */
    List<SimpleChannel> getChannelById(Long employeeId, HrmQueryParam queryParam, String tenantKey);

    /**
     * 查询关联频道
     *
     * @param employeeId     负责人ID
     * @param tenantKey 租户id
     * @return 频道列表
     */
    List<SimpleChannel> querySimplyRelChannel(Long employeeId, String tenantKey);

    /**
     * 查询最近浏览群组
     *
     * @param condition
     * @param empId
     * @return
     */
    HrmPage<SimpleChannel> queryRecentlyByCondition(com.zalmevel.common.hrm.entity.channel.HrmChannelCondition condition, int empId);

    /**
     * Paging comes in as a MyBatis-Plus Page but the result is an HrmPage. The condition here is
     * the entity.channel HrmChannelCondition, not the imported one.
     */
    HrmPage<SimpleChannel> queryByCondition(com.zalmevel.common.hrm.entity.channel.HrmChannelCondition condition,
            com.baomidou.mybatisplus.extension.plugins.pagination.Page<SimpleChannel> page);
}
