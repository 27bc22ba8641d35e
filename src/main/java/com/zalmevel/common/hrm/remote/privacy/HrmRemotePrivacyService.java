/*
 * Declares privacy operations scoped by tenant key and current employee id. format turns a list of
 * parameters into a list of results. fullFormat takes an employee list with one shared format
 * parameter. getPersonalSettingInfo returns a list for a single parameter.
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

public interface HrmRemotePrivacyService {
    List<HrmRemotePrivacyFormatResult> format(String tenantKey, Long employeeId, List<HrmRemotePrivacyFormatParam> param);

    /**
     * A single formatParamDto comes with the whole empList rather than one per employee entry.
     */
    List<HrmRemotePrivacyFullFormatResult> fullFormat(String tenantKey, Long employeeId, List<HrmRemotePrivacyFullFormatEmpDto> empList, HrmPrivacyFullFormatParamDto formatParamDto);

    /**
     * A single parameter object can yield several setting results, since the return type is a
     * list.
     */
    List<HrmRemotePrivacyPersonalSettingInfoResult> getPersonalSettingInfo(String tenantKey, Long employeeId, HrmRemotePrivacyPersonalSettingInfoParam param);
}
