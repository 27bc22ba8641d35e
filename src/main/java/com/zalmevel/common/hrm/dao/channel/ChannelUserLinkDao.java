package com.zalmevel.common.hrm.dao.channel;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.domain.channel.HrmChannelUserInfo;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;
import com.zalmevel.teams.core.orm.mybatis.Page;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 频道人员信息Dao
 */
@Mapper
public interface ChannelUserLinkDao extends BaseMapper<ChannelUserLink> {


    /**
     * 判断一个人是否在该频道中
     *
     * @param channelId  频道Id
     * @param employeeId 人员Id
     * @return true 包含，否则 false
     */
    boolean contains(@Param("channelId") Long channelId, @Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取一个人所包含的所有频道的Id
     *
     * @param channelIds 待匹配的频道Ids
     * @param employeeId 人员Id
     * @return 人员所属的频道 {@code channelIds} 集合
     */
    List<Long> containChannels(@Param("channelIdList") List<Long> channelIds, @Param("employeeId") Long employeeId, @Param("tenantKey") String tenantKey);

    /**
     * 获取多个频道人数统计，包括兼职
     *
     * @param channelIds 频道ID
     * @return
     */

    List<HrmCommonCountInfo> countByChannelAll(@Param("channelIdList") List<Long> channelIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取多个频道人数统计，不包括兼职
     *
     * @param channelIds 频道ID
     * @return
     */

    List<HrmCommonCountInfo> countByChannelNormal(@Param("channelIdList") List<Long> channelIds, @Param("tenantKey") String tenantKey);


    /**
     * 获取多个频道下的所有兼职人数
     *
     * @param channelIds
     * @param tenantKey
     * @return
     */
    List<HrmCommonCountInfo> countByChannelAllWithPartTime(@Param("channelIdList") List<Long> channelIds, @Param("tenantKey") String tenantKey);

    /**
     * 获取多个频道正职人数
     *
     * @param channelIds
     * @param tenantKey
     * @return
     */
    List<HrmCommonCountInfo> countByChannelNormalWithPartTime(@Param("channelIdList") List<Long> channelIds, @Param("tenantKey") String tenantKey);

    /**
     * 根据频道ID获取频道人员信息
     *
     * @param channelId
     * @param tenantKey
     * @param page
     * @return
     */

    List<HrmChannelUserInfo> listByChannel(@Param("channel") Long channelId, @Param("tenantKey") String tenantKey, Page<HrmChannelUserInfo> page);

    /**
     * 根据频道ID获取频道人员ID (只有正式人员)
     *
     * @param channel   频道Id
     * @param tenantKey 租户
     * @return 人员ID
     */
    List<Long> listUserByChannel(@Param("channel") Long channel, @Param("tenantKey") String tenantKey);

    /**
     * 根据频道ID获取频道人员ID (所有人员)
     *
     * @param channelIds
     * @return
     */
    List<Long> listAllUserByChannel(@Param("channel") Long channelIds, @Param("tenantKey") String tenantKey);

    /**
     *
     * @param channelIds
     * @param tenantKey
     * @return
     */
    List<ChannelUserLink> queryLinksByChannelIds(@Param("channelIds") List<Long> channelIds, @Param("tenantKey") String tenantKey);


    /**
     * Takes primitive long ids, unlike the boxed Long ids elsewhere in this interface. A null
     * channel or user id therefore fails at unboxing in the caller, before any query runs. The
     * result is null when no link row matches. MyBatis throws if more than one row matches, so
     * this relies on at most one link per channel, employee and tenant.
     */
    ChannelUserLink findLinkByChannelEmployee(@Param("channelId")long channelId, @Param("userId")long userId, @Param("tenantKey")String tenantKey);
}
