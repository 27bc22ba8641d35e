/*
 * Declares the remote contract for the friend module: fetching app detach supply data and running
 * a prepare step. Both calls take a tenant, an employee and a parameter object.
 */
package com.zalmevel.common.hrm.remote.friend;

import com.zalmevel.common.hrm.dto.friend.param.HrmRfAppDetachSupplyParam;
import com.zalmevel.common.hrm.dto.friend.param.HrmRfPrepareParam;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfAppDetachSupplyResult;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfPrepareResult;

public interface HrmRemoteFriendService {
    HrmRfAppDetachSupplyResult getAppDetachSupply(String tenantKey, Long employeeId, HrmRfAppDetachSupplyParam param);

    HrmRfPrepareResult doPrepare(String tenantKey, Long employeeId, HrmRfPrepareParam param);
}
