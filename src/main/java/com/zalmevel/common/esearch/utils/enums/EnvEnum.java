/*
 * Lists two database environments, each with a description and a code ("mysql" or "dm"). The
 * setters change the single shared constant for the whole JVM.
 */
package com.zalmevel.common.esearch.utils.enums;

public enum EnvEnum {
    MYSQL("mysql环境", "mysql"),DM("DM","dm"),
    ;
    private String evnDesc;
    private String code;

    /**
     * The description comes first and the code second, so MYSQL gets the code "mysql".
     */
    EnvEnum(String evnDesc,String code) {
        this.code=code;
        this.evnDesc=evnDesc;
    }
    public String getEvnDesc() {
        return evnDesc;
    }

    public void setEvnDesc(String evnDesc) {
        this.evnDesc = evnDesc;
    }
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


}
