// Stands in for the personnel host's remote HrmRemotePositionService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemotePositionServiceStandIn implements HrmRemotePositionService {

    @Override
    public void initPostion(String tenantKey) {
    }

    @Override
    public void initOrgDefaultData(String tenantKey) {
    }
}
