// Stands in for com.zalmevel.teams.domain.hr.SimpleUserInfo (outside code of the suite).
package com.zalmevel.teams.domain.hr;

public class SimpleUserInfo {
}
