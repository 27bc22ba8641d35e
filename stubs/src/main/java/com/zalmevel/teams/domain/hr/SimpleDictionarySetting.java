// Stands in for the personnel-file (HR) service's dictionary item (a code and its name).
package com.zalmevel.teams.domain.hr;

import com.zalmevel.teams.domain.entity.simple.BaseEntity;

public class SimpleDictionarySetting extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private DictionarySettingType type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DictionarySettingType getType() {
        return type;
    }

    public void setType(DictionarySettingType type) {
        this.type = type;
    }
}
