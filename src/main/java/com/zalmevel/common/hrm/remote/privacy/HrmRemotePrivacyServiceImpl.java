/*
 * Implements the privacy contract as a Spring bean whose three methods return null without reading
 * the tenant, employee or parameters.
 */
package com.zalmevel.common.hrm.remote.privacy;

import com.zalmevel.common.hrm.dto.privacy.HrmPrivacyFullFormatParamDto;
import com.zalmevel.common.hrm.dto.privacy.HrmRemotePrivacyFullFormatEmpDto;
import com.zalmevel.common.hrm.dto.privacy.param.HrmRemotePrivacyFormatParam;
import com.zalmevel.common.hrm.dto.privacy.param.HrmRemotePrivacyPersonalSettingInfoParam;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFormatResult;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyFullFormatResult;
import com.zalmevel.common.hrm.dto.privacy.result.HrmRemotePrivacyPersonalSettingInfoResult;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class HrmRemotePrivacyServiceImpl implements HrmRemotePrivacyService {
    @Override
    public List<HrmRemotePrivacyFormatResult> format(String tenantKey, Long employeeId, List<HrmRemotePrivacyFormatParam> paramList) {
        // Returns null rather than an empty list, so iterating the result without a null check
        // throws NullPointerException.
        return null;
    }

    @Override
    public List<HrmRemotePrivacyFullFormatResult> fullFormat(String tenantKey, Long employeeId, List<HrmRemotePrivacyFullFormatEmpDto> empList, HrmPrivacyFullFormatParamDto formatParamDto) {
        // Ignores empList and formatParamDto and returns null as well.
        return null;
    }

    @Override
    public List<HrmRemotePrivacyPersonalSettingInfoResult> getPersonalSettingInfo(String tenantKey, Long employeeId, HrmRemotePrivacyPersonalSettingInfoParam param) {
        // The settings lookup also returns null for any input.
        return null;
    }
}
