/*
 * Declares the remote base-settings contract: invite access for an employee, the tenant's WeChat
 * status, and a batch lookup of configuration entries keyed by type.
 */
package com.zalmevel.common.hrm.remote.hrmconfigset;

import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmRemoteBsetInviteAccessResult;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmRemoteBsetWechatCrapStatusResult;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

import java.util.List;
import java.util.Map;

public interface HrmRemoteBsetService {

    HrmRemoteBsetInviteAccessResult inviteAccess(String tenantKey, Long employeeId);

    HrmRemoteBsetWechatCrapStatusResult tenantWechatCrapStatus(String tenantKey);


    /**
     * The tenant key comes last here. HrmConfigSetServiceIntegration supplies it from the current
     * context.
     */
    Map<HrmConfigType, HrmConfigSet> getConfigMap( List<HrmConfigType> list, String tenantKey);
}
