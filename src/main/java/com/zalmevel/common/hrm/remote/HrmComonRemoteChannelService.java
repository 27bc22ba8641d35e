package com.zalmevel.common.hrm.remote;

import java.util.List;

/**
 * createChannel returns the new id used by the member and delete calls. Those calls take the
 * tenant key last, while createChannel takes it first.
 */
public interface HrmComonRemoteChannelService {
	/**
	 * 频道创建接口
	 *
	 * @param tenantKey
	 *            租户key
	 * @param ownersIds
	 *            群主id列表
	 * @param channelTitle
	 *            频道标题
	 * @param adminId
	 *            管理员id
	 * @param intro
	 *            频道介绍
	 * @return 返回新建频道id
	 */
	Long createChannel(String tenantKey, List<Long> ownersIds, String channelTitle, Long adminId, String intro);

	/**
	 * 新增讨论组传递
	 *
	 * @param memArray
	 *            成员id列表
	 * @param channelId
	 *            频道id
	 * @param tenantKey
	 */
	void addChannelMember(List<Long> memArray, Long channelId, String tenantKey);

	/**
	 * 移出讨论组传递
	 *
	 * @param memArray
	 *            成员id列表
	 * @param channelId
	 *            频道id
	 * @param tenantKey
	 */
	void removeChannelMember(List<Long> memArray, Long channelId, String tenantKey);

	/**
	 * 删除讨论组传递
	 *
	 * @param channelId
	 *            频道id
	 * @param operatorID
	 *            操作id
	 * @param tenantKey
	 */
	void deleteChannel(Long channelId, Long operatorID, String tenantKey);

}
