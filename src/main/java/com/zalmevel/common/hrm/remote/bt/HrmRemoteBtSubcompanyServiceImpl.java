/*
 * Spring service that implements the subcompany detail lookup; it ignores all three arguments and
 * always returns null, so callers must be ready for a null detail.
 */
package com.zalmevel.common.hrm.remote.bt;

import com.zalmevel.common.hrm.dto.bt.resource.param.HrmRemoteBtSubcompanyDetailParam;
import com.zalmevel.common.hrm.dto.bt.resource.result.HrmRemoteBtSubcompanyDetailResult;

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteBtSubcompanyServiceImpl implements HrmRemoteBtSubcompanyService {

    @Override
    public HrmRemoteBtSubcompanyDetailResult getDetailByTenantKey(String tenantKey, Long employeeId, HrmRemoteBtSubcompanyDetailParam param) {
        return null;
    }
}
