// Stands in for com.zalmevel.ebuilder.common.installer.common.bean.ImportModuleConflict of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.common.bean;

import com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

@Data
public class ImportModuleConflict implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ModulePreCheckConflict> moduleConflictInfoList;
}
