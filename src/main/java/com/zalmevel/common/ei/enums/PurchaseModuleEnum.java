package com.zalmevel.common.ei.enums;

/**
 * Module codes of the purchase check by service name. A service listed here is checked against
 * this code; the others by their data-source mark.
 */
public enum PurchaseModuleEnum {
    ;

    private final String service;
    private final String moduleCode;

    PurchaseModuleEnum(String service, String moduleCode) {
        this.service = service;
        this.moduleCode = moduleCode;
    }

    /** the module code of a service (case ignored); "" when the service is not listed */
    public static String getModuleCodeByService(String service) {
        for (PurchaseModuleEnum item : values()) {
            if (item.service.equalsIgnoreCase(service)) {
                return item.moduleCode;
            }
        }
        return "";
    }
}
