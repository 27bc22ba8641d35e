/*
 * Declares three lookups: the channels linked to an employee, a membership check against a group,
 * and department tree nodes for a user browser.
 */
package com.zalmevel.common.hrm.service;

import com.zalmevel.common.hrm.dto.browser.data.HrmCommonBrowserData;
import com.zalmevel.common.hrm.entity.channel.HrmChannel;

import java.util.List;

public interface HrmCommonGroupService  {

    List<HrmChannel> getChannelByEmployeeId(Long login, String teamsTenantKey);

    Boolean ifExistsInGroup(Long groupId, Long targetId, String hrmTenantKey);

    List<HrmCommonBrowserData> queryDepartmentTreeForUserBrowser(Long parnetId, Long mbeId, boolean ifRoot);
}
