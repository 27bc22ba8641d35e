/*
 * Implements the friend contract, with both methods returning null whatever the input. Unlike the
 * other implementations shown, it carries no stereotype annotation, so Spring component scanning
 * does not register it as a bean.
 */
package com.zalmevel.common.hrm.remote.friend;

import com.zalmevel.common.hrm.dto.friend.param.HrmRfAppDetachSupplyParam;
import com.zalmevel.common.hrm.dto.friend.param.HrmRfPrepareParam;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfAppDetachSupplyResult;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfPrepareResult;

public class HrmRemoteFriendServiceImpl implements HrmRemoteFriendService {
    @Override
    public HrmRfAppDetachSupplyResult getAppDetachSupply(String tenantKey, Long employeeId, HrmRfAppDetachSupplyParam param) {
        return null;
    }

    @Override
    public HrmRfPrepareResult doPrepare(String tenantKey, Long employeeId, HrmRfPrepareParam param) {
        return null;
    }
}
