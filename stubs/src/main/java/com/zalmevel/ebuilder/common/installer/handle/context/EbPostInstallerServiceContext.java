// Stands in for com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.context;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.EbuilderInstallerContext;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbPostInstallerServiceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, List<Map<String, Object>>> dataMap;

    private Map<String, List<Map<String, Object>>> deleteMap;

    private Map<String, Object> dynamicTableMap;

    private Long employeeId;

    private List<ExportConfig> exportConfigs;

    private Map<String, Map<Object, Object>> idMap;

    private String ietype;

    private EbuilderInstallerContext installerContext;

    private Long oldExportId;

    private Map<String, String> responseMap;

    private String serviceName;

    private String taskId;

    private String tenantKey;
}
