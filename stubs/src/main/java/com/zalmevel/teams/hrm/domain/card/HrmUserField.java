// Stands in for com.zalmevel.teams.hrm.domain.card.HrmUserField (outside code of the suite).
package com.zalmevel.teams.hrm.domain.card;

public class HrmUserField {
}
