// Stands in for hosts of the suite that this program has not: the passport (sign-in accounts), the account-safety
// service, the synchronisation settings and the WeChat Work connector. No accounts are known here, every login field is
// shown, no synchronisation setting is made and no WeChat name waits for conversion.
package com.zalmevel.teams.api.remote;

import com.zalmevel.teams.api.user.SimpleUser;
import com.zalmevel.teams.domain.safety.RemoteSafetyService;
import com.zalmevel.teams.domain.wechat.RemoteWechatConvertService;
import com.zalmevel.teams.remote.wechat.RemoteAuthorizitionApplicationService;
import com.zalmevel.teams.service.syncsettring.LocalToSyncSettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class PassportAndConnectorStandIn implements RemotePassportService, RemotePassportAccountService, RemoteSafetyService,
        LocalToSyncSettingService, RemoteWechatConvertService, RemoteAuthorizitionApplicationService {

    @Override
    public List<SimpleUser> querySimpleExtUsersByUserIds(List<Long> userIds, String tenantKey) {
        return new ArrayList<>();
    }

    @Override
    public List<String> queryAccountSheetShowProperty(String tenantKey) {
        return new ArrayList<>(Arrays.asList("mobile", "email", "loginName"));
    }

    @Override
    public Map<String, String> getSyncSettingByConfigKey(List<String> configKeys, Long employeeId, String tenantKey) {
        return new HashMap<>();
    }

    @Override
    public boolean isNeedConvert(String tenantKey) {
        return false;
    }
}
