// Stands in for the data warehouse's names of the suite's services (another service of the suite).
package com.zalmevel.dw.pubapi.enums;


public enum ServerNameEnum {
    ebuilderform("weaver-ebuilder-form-service"),
    flow("weaver-workflow-service");

    private final String serverName;

    ServerNameEnum(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }
}
