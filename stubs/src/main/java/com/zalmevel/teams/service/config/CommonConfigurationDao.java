// Stands in for com.zalmevel.teams.service.config.CommonConfigurationDao (outside code of the suite).
package com.zalmevel.teams.service.config;

public interface CommonConfigurationDao {
}
