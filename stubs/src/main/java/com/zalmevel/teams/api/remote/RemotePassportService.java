// Stands in for the suite's passport (sign-in) service.
package com.zalmevel.teams.api.remote;

public interface RemotePassportService {
}
