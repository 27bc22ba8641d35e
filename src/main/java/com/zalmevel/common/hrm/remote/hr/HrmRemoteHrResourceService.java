/*
 * Declares one remote lookup returning simplified resource entries for a tenant and employee,
 * filtered by the parameter object.
 */
package com.zalmevel.common.hrm.remote.hr;

import com.zalmevel.common.hrm.dto.hr.HrmHrSimpleObjDto;
import com.zalmevel.common.hrm.dto.hr.param.HrmHrResourceParam;

import java.util.List;

public interface HrmRemoteHrResourceService {

    /**
     * 获取简略的资源信息
     */
     List<HrmHrSimpleObjDto> listSimpleResourceList(String tenantKey, Long employeeId, HrmHrResourceParam param);
}
