// Stands in for com.zalmevel.eteams.file.client.file.enums.FileobjTenantPermissionEnum of the suite (outside code).
package com.zalmevel.eteams.file.client.file.enums;


public enum FileobjTenantPermissionEnum {
    sysFormatBlacks, sysFormatWhites, sysFormatWhitesEnable, sysMaxSingleUploadSize
}
