// Stands in for the authority service's remote share-setting API (AuthorityHostStandIn answers it here).
package com.zalmevel.authority.api.rest;

import com.zalmevel.authority.api.entity.AuthShareSetting;
import com.zalmevel.common.base.entity.result.WeaResult;

public interface RemoteAuthorityShareSettingService {

    /** The share setting of the tenant. */
    WeaResult<AuthShareSetting> get(String tenantKey);
}
