// Stands in for the base server's login-user service (a host of the suite's sign-in): the login user is the
// employee that this program's personnel part holds, as JSON. There is no password store and no WeCom here, so
// sign-in by password and the WeCom lookups find nobody (null).
package com.zalmevel.common.baseserver.loginuser;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.service.HrmCommonEmployeeService;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public class RemoteLoginUserServiceStandIn implements RemoteLoginUserService {

    private final HrmCommonEmployeeService employeeService;

    public RemoteLoginUserServiceStandIn(@Lazy HrmCommonEmployeeService employeeService) {
        this.employeeService = employeeService;
    }

    /** The employee userId of the tenant as JSON; null when there is no such employee. */
    @Override
    public String buildLoginUser(Long userId, String tenantKey) {
        SimpleEmployee employee = userId == null ? null : employeeService.getEmployeeById(userId, tenantKey);
        return employee == null ? null : JSONObject.toJSONString(employee);
    }

    @Override
    public JSONObject getByQyOpenId(String wxwId, String tenantKey) {
        return null;
    }

    @Override
    public JSONObject getByQyExternaluserId(String qyExternaluserId, String tenantKey) {
        return null;
    }

    @Override
    public String getInfosByPwd(String loginName, String encryPwd) {
        return null;
    }

    @Override
    public String getInfosByEteamsId(String eteamsId) {
        return null;
    }
}
