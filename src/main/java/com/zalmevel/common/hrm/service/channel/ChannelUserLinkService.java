package com.zalmevel.common.hrm.service.channel;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.channel.ChannelUserLink;
import com.zalmevel.common.hrm.entity.HrmCommonCountInfo;

import java.util.List;

/**
 * Service for the links between channels and employees; every query is scoped by a tenant key.
 */
public interface ChannelUserLinkService extends IService<ChannelUserLink> {

    /**
     * 根据员工id获取给员工分配的渠道列表
     *
     * @param employeeId
     * @return
     */
    List<Long> getChannelIdsByEmployee(Long employeeId, String tenantKey);

    /**
     * 根据员工id获取给员工分配的渠道列表
     *
     * @param employeeIds
     * @return
     */
    List<Long> getChannelIdsByEmployees(List<Long> employeeIds, String tenantKey);

    /**
     * 获取含有在职渠道成员的渠道id
     *
     * @param channelIds
     * @return
     */
    List<Long> queryChannelHasChannelEmp(List<Long> channelIds, String tenantKey);

    /**
     * A true flag reads all of the employee's channels, ignoring the tenant config; null or false
     * falls back to getChannelIdsByEmployee.
     */
    List<Long> getChannelIdsByEmployeeCommon(Long employeeId, String tenantKey, Boolean isQueryAllowChannnl);


    /**
     * 检查渠道和员工之间是否存在渠道（附加权限）
     *
     * @param channelId 渠道主键ID
     * @param employeeId 员工主键ID
     * @param tenantKey 租户key
     * @return
     */
    boolean isContains(Long channelId, Long employeeId, String tenantKey);

    /**
     * 检查员工名下分配在 传入的渠道列表中的渠道列表
     *
     * @param channelIdList 渠道id列表
     * @param employeeId 员工主键ID
     * @param tenantKey 租户key
     * @return 能查看的渠道ID列表
     */
    List<Long> containChannels(List<Long> channelIdList, Long employeeId, String tenantKey);


    /**
     * 统计 渠道下所有员工(含兼职) 相关统计信息
     *
     * @param channelIdList
     * @param tenantKey
     * @return
     */
    List<HrmCommonCountInfo> countByChannelAll(List<Long> channelIdList, String tenantKey);

    /**
     * 统计 渠道下所有在职员工 相关统计信息
     *
     * @param channelIdList
     * @param tenantKey
     * @return
     */
    List<HrmCommonCountInfo> countByChannelNormal(List<Long> channelIdList, String tenantKey);

    /**
     * 统计 渠道兼职下所有员工(含兼职) 相关统计信息
     *
     * @param channelIdList
     * @param tenantKey
     * @return
     */
    List<HrmCommonCountInfo> countByChannelAllWithPartTime(List<Long> channelIdList, String tenantKey);

    /**
     * 统计 渠道兼职下所有在职员工 相关统计信息
     *
     * @param channelIdList
     * @param tenantKey
     * @return
     */
    List<HrmCommonCountInfo> countByChannelNormalWithPartTime(List<Long> channelIdList, String tenantKey);

}
