/*
 * Declares lookups of the deploy environment and of module visibility, each by employee or by
 * tenant key. It also declares a call that initializes license modules from fastjson parameters.
 * Each visibility query has a deprecated "un-display" list beside it.
 */
package com.zalmevel.common.baseserver.loginuser;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface RemoteBaseSocketService {
    String getDeployEnv();

    String getLnTenantType(String tenantKey);

    @Deprecated
    List<String> listUnDisplayModules(SimpleEmployee user);

    @Deprecated
    List<String> listUnDisplayModules(String tenantKey);

    List<String> listDisplayModules(SimpleEmployee user);

    List<String> listDisplayModules(String tenantKey);

    boolean isDisplayModule(String module, SimpleEmployee user);

    boolean isDisplayModule(String module, String tenantKey);

    /**
     * init license module
     */
    void initLicenseModule(JSONObject params);
}
