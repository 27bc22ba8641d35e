/*
 * Declares a single pre-check that takes an import pre-check request and returns a list of results
 * for it.
 */
package com.zalmevel.common.form.install.extend;

import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckResultRpcDto;
import com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckRpcDto;

import java.util.List;

public interface FormInstallPreCheckService {

    List<ImportPreCheckResultRpcDto> formInstallPreCheck(ImportPreCheckRpcDto importPreCheckRpcDto);
}
