// Stands in for the suite's base web service of administrative areas (a separate host), which this program has not:
// no area data is known, so queries find no areas.
package com.zalmevel.base.common.web.api;

import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class RemoteAdministrativeAreaServiceStandIn implements RemoteAdministrativeAreaService {

    @Override
    public List<AdministrativeArea> queryByDataIds(List<Long> dataIds, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public WeaResult<Map<Long, Map<String, AdministrativeArea>>> queryAllAreaParentByDataIds(AdministrativeArea query) {
        return WeaResult.success(new HashMap<>());
    }
}
