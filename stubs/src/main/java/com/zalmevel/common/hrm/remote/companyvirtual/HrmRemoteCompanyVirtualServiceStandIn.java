// Stands in for the personnel host's remote HrmRemoteCompanyVirtualService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.companyvirtual;

import com.zalmevel.common.hrm.entity.company.HrmCompanyVirtual;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.zalmevel.common.base.entity.result.WeaResult;
import org.springframework.stereotype.Service;

@Service
public class HrmRemoteCompanyVirtualServiceStandIn implements HrmRemoteCompanyVirtualService {

    @Override
    public List<HrmCompanyVirtual> listHasRightByCache(String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<Map<String, String>> listViewHasRight(String tenantKey, boolean hasAll) {
        return new ArrayList<>();
    }
}
