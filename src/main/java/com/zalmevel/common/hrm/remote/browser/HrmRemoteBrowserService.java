/*
 * Declares five read operations, all scoped by a tenant key and, except getBcResource, by a target
 * employee id. Each operation returns its own result type, and the contract shares no state and
 * fixes no call order.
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

public interface HrmRemoteBrowserService {

    /**
     * 获取人员分类
     * @param tenantKey
     * @param targetEmployeeId
     * @param param
     * @return
     */
    HrmBrowserResourceSortResult getResourceSort(String tenantKey, Long targetEmployeeId, HrmBrowserResourceSortParam param);

    /**
     * Has the same three-argument shape as getResourceSort, with its own parameter and result
     * types.
     */
    HrmRemoteBrowserResourceSaResult getResourceSa(String tenantKey, Long targetEmployeeId, HrmBrowserResourceSaParam param);

    HrmRemoteBrowserResourceFormSaFilterResult getResourceSaFilter(String tenantKey, Long targetEmployeeId, HrmRemoteBrowserResourceFormSaFilterParam param);

    /**
     * Takes no parameter object, so the tenant key and target employee id are its only inputs.
     */
    HrmRemoteBrShowCfgResult getShowCfg(String tenantKey, Long targetEmployeeId);

    /**
     * The only member with no employee argument; the tenant key is its sole input.
     */
    HrmRemoteBcResourceResult getBcResource(String tenantKey);
}
