// Stands in for com.zalmevel.teams.service.syncsettring.LocalToSyncSettingService (outside code of the suite).
package com.zalmevel.teams.service.syncsettring;

public interface LocalToSyncSettingService {
}
