// Stands in for the ESB platform's named thread pools (the ESB is another program of the suite).
package com.zalmevel.esb.base.enums;

public enum ThreadPoolEnum {
    FORMULA_CACHE("esb-formula-cache");

    private final String name;

    ThreadPoolEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
