// Stands in for com.zalmevel.teams.domain.hr.SimpleDictionarySetting (outside code of the suite).
package com.zalmevel.teams.domain.hr;

public class SimpleDictionarySetting {
}
