/*
 * Declares one call that takes an employee-based query DTO and returns, wrapped in a WeaResult, a
 * page of channel ids.
 */
package com.zalmevel.common.hrm.remote.channel;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.HrmPageResult;
import com.zalmevel.common.hrm.dto.channel.HrmChannelQueryDto;

public interface HrmRemoteChannelApi {

    WeaResult<HrmPageResult<Long>> getChannelIdsByEmployee(HrmChannelQueryDto channelQueryDto);
}
