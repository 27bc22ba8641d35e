// Stands in for the personnel-file (HR) service's kinds of dictionary settings.
package com.zalmevel.teams.domain.hr;

public enum DictionarySettingType {
    education, nation, politics, marriage
}
