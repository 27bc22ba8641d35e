// Stands in for com.zalmevel.ebuilder.common.installer.handle.context.EbPreInstallerServiceContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.context;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.ebuilder.common.installer.common.bean.ImportModuleConflict;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbPreInstallerServiceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, List<IdMappingRecordDTO>> currIeRecordMap;

    private Map<String,Map<String,Map<Object,Object>>> customDataReplace;

    private Map<String, List<Map<String, Object>>> dataMap;

    private Map<String,String> dynamicTableMap;

    private Long employeeId;

    private List<ExportConfig> exportConfigs;

    private String ietype;

    private Map<String, List<IdMappingRecordDTO>> importIeRecordMap;

    private EbuilderInstallerContext installerContext;

    private ImportModuleConflict moduleConflicts;

    private String newExportId;

    private Map<String, String> responseMap;

    private String serviceName;

    private Long taskId;

    private String tenantKey;
}
