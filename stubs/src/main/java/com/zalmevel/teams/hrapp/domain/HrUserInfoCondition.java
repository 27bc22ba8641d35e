// Stands in for com.zalmevel.teams.hrapp.domain.HrUserInfoCondition (outside code of the suite).
package com.zalmevel.teams.hrapp.domain;

public class HrUserInfoCondition {
}
