// Stands in for com.zalmevel.ebuilder.common.installer.dto.Conflict.ModulePreCheckConflict of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.dto.Conflict;

import com.zalmevel.ebuilder.common.installer.dto.Conflict.ConflictInfoDetail;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class ModulePreCheckConflict implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ConflictInfoDetail> conflictInfoList;

    private String conflictSolution;

    private String id;

    private String msg;

    private Map<String,Object> conflictTableData;

    private String ieType;
}
