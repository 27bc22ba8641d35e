/*
 * Declares a remote contract for offspace data. The paged query and the id-based lookup both take
 * an HrmOffspaceParam. The two time-zone lookups return maps wrapped in a WeaResult.
 */
package com.zalmevel.common.hrm.remote.offspace;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceParam;
import com.zalmevel.common.hrm.dto.offspace.HrmOffspaceResDto;
import com.zalmevel.common.hrm.entity.BrowserDataDto;

import java.util.List;
import java.util.Map;

public interface HrmOffspaceRemoteService {
    Page<HrmOffspaceResDto> getOffspacePage(HrmOffspaceParam param);

    List<BrowserDataDto> getOffspaceInfoByIds(HrmOffspaceParam param);

    /**
     * The map is keyed by Long, the same element type as resourceIds, and the whole lookup is
     * scoped to one tenantKey.
     */
    WeaResult<Map<Long,String>> getTimeZoneByEmpIds(List<Long> resourceIds, String tenantKey);

    WeaResult<Map<String, List<String>>> listTimeZoneByTenantKey(List<String> tenantKeys);
}
