// Stands in for the suite's base web service of administrative areas (a separate host).
package com.zalmevel.base.common.web.api;

import com.zalmevel.base.common.web.domain.AdministrativeArea;
import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.List;
import java.util.Map;

public interface RemoteAdministrativeAreaService {

    /** The areas of these data ids. */
    List<AdministrativeArea> queryByDataIds(List<Long> dataIds, String tenantKey);

    /** For each data id of the query, its area and the areas above it, by level name. */
    WeaResult<Map<Long, Map<String, AdministrativeArea>>> queryAllAreaParentByDataIds(AdministrativeArea query);
}
