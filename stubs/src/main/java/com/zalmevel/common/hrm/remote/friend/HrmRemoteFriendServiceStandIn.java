// Stands in for the personnel host's remote HrmRemoteFriendService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.friend;

import com.zalmevel.common.hrm.dto.friend.param.HrmRfAppDetachSupplyParam;
import com.zalmevel.common.hrm.dto.friend.param.HrmRfPrepareParam;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfAppDetachSupplyResult;
import com.zalmevel.common.hrm.dto.friend.result.HrmRfPrepareResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemoteFriendServiceStandIn implements HrmRemoteFriendService {

    @Override
    public HrmRfAppDetachSupplyResult getAppDetachSupply(String tenantKey, Long employeeId, HrmRfAppDetachSupplyParam param) {
        return null;
    }

    @Override
    public HrmRfPrepareResult doPrepare(String tenantKey, Long employeeId, HrmRfPrepareParam param) {
        return null;
    }
}
