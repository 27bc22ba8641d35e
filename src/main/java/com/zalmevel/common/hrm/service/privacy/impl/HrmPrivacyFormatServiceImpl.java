/*
 * Exposes privacy formatting to local callers by forwarding both calls unchanged to a remote
 * privacy service reached over RPC. Arguments are not checked or altered, and results come back
 * exactly as the remote side returns them. Nulls, empty lists and remote failures therefore pass
 * straight through to the caller.
 */
package com.zalmevel.common.hrm.service.privacy.impl;

import com.zalmevel.common.hrm.dto.privacy.HrmPrivacyFullFormatParamDto;
import com.zalmevel.common.hrm.dto.privacy.HrmRemotePrivacyFullFormatEmpDto;
import com.zalmevel.common.hrm.dto.privacy.param.HrmRemotePrivacyFormatParam;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFormatResult;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFullFormatResult;
import com.zalmevel.common.hrm.remote.privacy.HrmRemotePrivacyService;
import com.zalmevel.common.hrm.service.privacy.HrmPrivacyFormatService;
import com.zalmevel.framework.rpc.annotation.RpcReference;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class HrmPrivacyFormatServiceImpl implements HrmPrivacyFormatService {

    /**
     * The RPC framework injects this remote proxy, and the annotation gives each call made through
     * it a timeout value of 5000.
     */
    @RpcReference(timeout = 5000)
    private HrmRemotePrivacyService hrmRemotePrivacyService;

    @Override
    public List<HrmRemotePrivacyFormatResult> format(String tenantKey, Long employeeId,
                                                     List<HrmRemotePrivacyFormatParam> paramList) {
        return hrmRemotePrivacyService.format(tenantKey, employeeId, paramList);
    }

    @Override
    public List<HrmRemotePrivacyFullFormatResult> fullFormat(String tenantKey, Long employeeId,
                                                             List<HrmRemotePrivacyFullFormatEmpDto> empList,
                                                             HrmPrivacyFullFormatParamDto formatParamDto) {
        return hrmRemotePrivacyService.fullFormat(tenantKey, employeeId, empList, formatParamDto);
    }
}
