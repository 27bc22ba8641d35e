// Stands in for com.zalmevel.ebuilder.common.installer.utils.ModulePreCheckUtils of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.utils;

import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckRpcDto;

import org.springframework.stereotype.Component;

@Component
public class ModulePreCheckUtils {

    /** The pre-check request as given (nothing to add without the installer). */
    public ImportPreCheckRpcDto buildImportPreCheckRpcDto(ImportPreCheckRpcDto dto) {
        return dto;
    }
}
