// Stands in for com.zalmevel.teams.service.config.CommonConfigurationService (outside code of the suite).
package com.zalmevel.teams.service.config;

public interface CommonConfigurationService {
}
