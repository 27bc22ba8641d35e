/*
 * Declares channel lookups by channel id (name, user count, simple view, contains check) and a
 * listing of channel ids for one employee in a tenant.
 */
package com.zalmevel.common.hrm.remote.channel;

import com.zalmevel.teams.domain.channel.SimpleChannel;

import java.util.List;

public interface HrmRemoteChannelService {

    String getNameById(Long channelId);

    String getNameByChannelAndEmployeeId(Long channelId, Long employeeId);

    Integer getChannelUserCount(Long channelId);

    List<Long> getChannelIdsByEmployee(String tenantKey, Long employeeId);

    SimpleChannel getSimpleById(Long channelId);

    /**
     * Takes the employee before the channel, the reverse of the order in
     * getNameByChannelAndEmployeeId.
     */
    boolean isSimpleContains(Long employeeId, Long channelId, String tenantKey);
}
