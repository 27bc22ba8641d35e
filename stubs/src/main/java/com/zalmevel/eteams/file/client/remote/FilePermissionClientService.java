// Stands in for com.zalmevel.eteams.file.client.remote.FilePermissionClientService of the suite (outside code).
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileSetRpcDto;
import com.zalmevel.eteams.file.client.file.enums.FileobjTenantPermissionEnum;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FilePermissionClientService {

    /** The tenant's file settings asked for; none are set here, so no limit is answered. */
    public FileSetRpcDto getSysFileSetByType(String tenantKey, List<FileobjTenantPermissionEnum> types) {
        return new FileSetRpcDto();
    }
}
