// Stands in for com.zalmevel.teams.api.remote.RemotePassportAccountService (outside code of the suite).
package com.zalmevel.teams.api.remote;

public interface RemotePassportAccountService {
}
