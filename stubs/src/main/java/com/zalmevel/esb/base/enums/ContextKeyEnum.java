// Stands in for the ESB platform's context keys (the ESB is another program of the suite): the shown name of a context root and the key it is stored under.
package com.zalmevel.esb.base.enums;

public enum ContextKeyEnum {
    CycleParams("CycleParams", "循环参数"),
    FormData("FormData", "表单数据"),
    FormField("FormField", "表单字段"),
    ModuleField("ModuleField", "模块字段");

    private final String value;
    private final String desc;

    ContextKeyEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }
}
