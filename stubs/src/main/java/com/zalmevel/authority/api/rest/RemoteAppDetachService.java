// Stands in for the authority service's remote app-detach API (AuthorityHostStandIn answers it here).
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.appdetach.AuthAppDetachUserItemInfo;
import com.zalmevel.authority.api.req.appdetach.AuthAppDetachViewRequest;
import com.zalmevel.common.authority.entity.UserAppDetachShare;
import com.zalmevel.common.base.entity.result.WeaResult;

public interface RemoteAppDetachService {

    /** The app-detach items that apply to the employee. */
    WeaResult<AuthAppDetachUserItemInfo> getUserItemInfo(String tenantKey, Long employeeId);

    /** Whether the employee of the request may see the target employees. */
    WeaResult<Boolean> isView(AuthAppDetachViewRequest request);

    /** The app-detach share scope of the employee. */
    WeaResult<UserAppDetachShare> getUserAppDetachShare(String tenantKey, Long employeeId);

    /** Whether the tenant has disabled the function (an AppDetachFunctionCode name) under the app detach. */
    WeaResult<Boolean> getFunctionDisable(String tenantKey, String functionCode);
}
