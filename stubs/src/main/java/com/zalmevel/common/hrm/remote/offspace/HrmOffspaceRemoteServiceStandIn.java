// Stands in for the personnel host's remote HrmOffspaceRemoteService (another service of the suite): a plain stand-in that lets the code run; queries find nothing (empty lists and maps, no record, false) and commands change nothing.
package com.zalmevel.common.hrm.remote.offspace;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceParam;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceResDto;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import java.util.List;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import org.springframework.stereotype.Service;

@Service
public class HrmOffspaceRemoteServiceStandIn implements HrmOffspaceRemoteService {

    @Override
    public Page<HrmOffspaceResDto> getOffspacePage(HrmOffspaceParam param) {
        return null;
    }

    @Override
    public List<BrowserDataDto> getOffspaceInfoByIds(HrmOffspaceParam param) {
        return new ArrayList<>();
    }

    @Override
    public WeaResult<Map<Long,String>> getTimeZoneByEmpIds(List<Long> resourceIds, String tenantKey) {
        return WeaResult.success(new HashMap<>());
    }

    @Override
    public WeaResult<Map<String, List<String>>> listTimeZoneByTenantKey(List<String> tenantKeys) {
        return WeaResult.success(new HashMap<>());
    }
}
