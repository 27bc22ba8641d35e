/*
 * Registers a Spring service implementing the base-settings contract, in which all three methods
 * return null whatever their arguments.
 */
package com.zalmevel.common.hrm.remote.hrmconfigset;

import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmRemoteBsetInviteAccessResult;
import com.zalmevel.common.hrm.dto.hrmconfigset.result.HrmRemoteBsetWechatCrapStatusResult;
import com.zalmevel.common.hrm.entity.HrmConfigSet;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteBsetServiceImpl implements HrmRemoteBsetService {
    @Override
    public HrmRemoteBsetInviteAccessResult inviteAccess(String tenantKey, Long employeeId) {
        return null;
    }

    @Override
    public HrmRemoteBsetWechatCrapStatusResult tenantWechatCrapStatus(String tenantKey) {
        return null;
    }

    @Override
    public Map<HrmConfigType, HrmConfigSet> getConfigMap( List<HrmConfigType> list, String tenantKey) {
        // Returns null rather than an empty map. If this bean is the one injected into
        // HrmConfigSetServiceIntegration, that null reaches its caller unchanged.
        return null;
    }
}
