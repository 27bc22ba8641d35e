// Stands in for the suite's synchronisation settings: the values of setting keys for an employee.
package com.zalmevel.teams.service.syncsettring;

import java.util.List;
import java.util.Map;

public interface LocalToSyncSettingService {

    Map<String, String> getSyncSettingByConfigKey(List<String> configKeys, Long employeeId, String tenantKey);
}
