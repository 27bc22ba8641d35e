// Stands in for com.zalmevel.teams.domain.safety.RemoteSafetyService (outside code of the suite).
package com.zalmevel.teams.domain.safety;

public interface RemoteSafetyService {
}
