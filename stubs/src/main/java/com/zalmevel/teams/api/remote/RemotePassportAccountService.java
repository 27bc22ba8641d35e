// Stands in for the suite's passport (sign-in) service: the accounts of users.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.user.SimpleUser;

import java.util.List;

public interface RemotePassportAccountService {

    List<SimpleUser> querySimpleExtUsersByUserIds(List<Long> userIds, String tenantKey);
}
