package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.HrmBtResourceFilterDto;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtResourceFilterParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtResourceDetailResult;

/**
 * Person lookups scoped by tenant key. Only processFilter also takes btId; the shown
 * implementation returns null from both methods.
 */
public interface HrmRemoteBtResourceService {

    /**
     * 人员
     *
     * @param tenantKey
     * @param employeeId
     * @param param
     * @return
     */
    HrmRemoteBtResourceDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtResourceDetailParam param);

    /**
     * 处理bt人员过滤字符串
     *
     * @param tenantKey
     * @param employeeId
     * @param btId
     * @param param
     * @return
     */
    HrmBtResourceFilterDto processFilter(String tenantKey, Long employeeId, Long btId, HrmRemoteBtResourceFilterParam param);
}
