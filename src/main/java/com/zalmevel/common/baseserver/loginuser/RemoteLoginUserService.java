/*
 * Declares how login-user data is built or found from a user ID, external IDs, a login name with a
 * password, or an eteams id. The two lookups that return JSONObject declare a checked Exception,
 * so callers must handle it.
 */
package com.zalmevel.common.baseserver.loginuser;

import com.alibaba.fastjson.JSONObject;

public interface RemoteLoginUserService {
    String buildLoginUser(Long userId, String tenantKey);

    JSONObject getByQyOpenId(String wxwId, String tenantKey) throws Exception;

    JSONObject getByQyExternaluserId(String qyExternaluserId, String tenantKey) throws Exception;

    String getInfosByPwd(String loginName, String encryPwd);

    String getInfosByEteamsId(String eteamsId);
}
