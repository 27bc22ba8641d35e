// Stands in for com.zalmevel.teams.domain.hr.DictionarySettingType (outside code of the suite).
package com.zalmevel.teams.domain.hr;

public enum DictionarySettingType {
    ;
}
