// Stands in for com.zalmevel.teams.api.remote.RemoteTenantService (outside code of the suite).
package com.zalmevel.teams.api.remote;

public interface RemoteTenantService {
}
