// Stands in for the personnel host's remote HrmRemotingConfigSetService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.costant.enums.HrmConfigType;
import com.zalmevel.common.hrm.entity.HrmConfigSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemotingConfigSetServiceStandIn implements HrmRemotingConfigSetService {

    @Override
    public HrmConfigSet selectData(String tenantKey , HrmConfigType configType) {
        return null;
    }
}
