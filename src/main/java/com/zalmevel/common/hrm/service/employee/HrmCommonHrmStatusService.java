/*
 * Declares lookups of HR employment statuses for a tenant: by a single code id or a list of them,
 * the full list, the default entry status, and lists with display labels filled in.
 */
package com.zalmevel.common.hrm.service.employee;

import com.baomidou.mybatisplus.extension.service.IService;
import com.zalmevel.common.hrm.domain.employee.HrmStatus;

import java.util.List;

public interface HrmCommonHrmStatusService extends IService<HrmStatus> {

    HrmStatus getHrmStatusByCodeId(String id,String tenantKey);

    List<HrmStatus> list(String tenantKey);

    HrmStatus getDefaultStatus(String tenantKey);

    List<HrmStatus> getHrmStatusDisplayByCodeIds(List<String> ids, String tenantKey);

    List<HrmStatus> listDisplay(String tenantKey);

    List<HrmStatus> listDisplayFormAddEmployee(String tenantKey);
}
