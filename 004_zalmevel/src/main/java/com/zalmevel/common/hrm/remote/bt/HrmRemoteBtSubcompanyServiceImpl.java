package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtSubcompanyDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtSubcompanyDetailResult;

/**
 * Ignores all its arguments and always returns null, so callers must handle a null detail.
 */
public class HrmRemoteBtSubcompanyServiceImpl implements HrmRemoteBtSubcompanyService {

    @Override
    public HrmRemoteBtSubcompanyDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtSubcompanyDetailParam param) {
        return null;
    }
}
