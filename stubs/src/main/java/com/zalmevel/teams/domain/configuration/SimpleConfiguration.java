// Stands in for com.zalmevel.teams.domain.configuration.SimpleConfiguration (outside code of the suite).
package com.zalmevel.teams.domain.configuration;

public class SimpleConfiguration {
}
