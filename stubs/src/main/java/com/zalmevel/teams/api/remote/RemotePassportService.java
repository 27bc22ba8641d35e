// Stands in for com.zalmevel.teams.api.remote.RemotePassportService (outside code of the suite).
package com.zalmevel.teams.api.remote;

public interface RemotePassportService {
}
