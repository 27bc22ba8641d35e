/*
 * Provides the Spring bean for all five browser service methods, and each one returns null without
 * reading its arguments. Callers must therefore check every result for null before use. The class
 * keeps no fields and shares no state between calls.
 */
package com.zalmevel.common.hrm.remote.browser;

import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceSaParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceSortParam;
import com.zalmevel.common.hrm.dto.browser.param.HrmRemoteBrowserResourceFormSaFilterParam;
import com.zalmevel.common.hrm.dto.browser.result.HrmBrowserResourceSortResult;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBcResourceResult;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrShowCfgResult;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrowserResourceFormSaFilterResult;
import com.zalmevel.common.hrm.dto.browser.result.HrmRemoteBrowserResourceSaResult;

import org.springframework.stereotype.Service;

@Service
public class HrmRemoteBrowserServiceImpl implements HrmRemoteBrowserService {
    /**
     * 获取人员分类
     *
     * @param tenantKey
     * @param targetEmployeeId
     * @param param
     * @return
     */
    @Override
    public HrmBrowserResourceSortResult getResourceSort(String tenantKey, Long targetEmployeeId, HrmBrowserResourceSortParam param) {
        // The null result reaches the caller whatever tenantKey, targetEmployeeId and param hold.
        return null;
    }

    @Override
    public HrmRemoteBrowserResourceSaResult getResourceSa(String tenantKey, Long targetEmployeeId, HrmBrowserResourceSaParam param) {
        // Returns null, so no HrmRemoteBrowserResourceSaResult is ever built here.
        return null;
    }

    @Override
    public HrmRemoteBrowserResourceFormSaFilterResult getResourceSaFilter(String tenantKey, Long targetEmployeeId, HrmRemoteBrowserResourceFormSaFilterParam param) {
        // Returns null for every param, including null.
        return null;
    }

    @Override
    public HrmRemoteBrShowCfgResult getShowCfg(String tenantKey, Long targetEmployeeId) {
        // Both the tenant and the employee arguments are ignored, and the result is null.
        return null;
    }

    @Override
    public HrmRemoteBcResourceResult getBcResource(String tenantKey) {
        // Returns null for any tenantKey.
        return null;
    }
}
