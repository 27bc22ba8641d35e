// Stands in for com.zalmevel.ebuilder.common.installer.interaction.rpc.InstallerModulePreChecKRpcService of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.interaction.rpc;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckResultRpcDto;
import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckRpcDto;
import java.util.List;

public interface InstallerModulePreChecKRpcService {

    default WeaResult<ImportPreCheckResultRpcDto> importPreModuleCustomCheck(ImportPreCheckRpcDto importPreCheckRpcDto) {
        return null;
    }

    default List<ImportPreCheckResultRpcDto> formInstallPreCheck(ImportPreCheckRpcDto checkData) {
        return java.util.Collections.emptyList();
    }

    default List<ModulePreCheckConflict> formInstallPreCheckConflict(ImportPreCheckRpcDto checkData) {
        return java.util.Collections.emptyList();
    }
}
