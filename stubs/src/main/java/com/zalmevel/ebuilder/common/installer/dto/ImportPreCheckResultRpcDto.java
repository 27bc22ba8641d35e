// Stands in for com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckResultRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.dto;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class ImportPreCheckResultRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ModulePreCheckConflict> moduleConflictInfoList;

    private WeaTable conflictTable;

    private boolean iShowConflict;
}
