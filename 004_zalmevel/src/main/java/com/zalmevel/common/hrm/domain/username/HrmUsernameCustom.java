package com.zalmevel.common.hrm.domain.username;

public class HrmUsernameCustom {

    private String type;

    public String getType() {
        return type;
    }

    public HrmUsernameCustom setType(String type) {
        this.type = type;
        return this;
    }
}
