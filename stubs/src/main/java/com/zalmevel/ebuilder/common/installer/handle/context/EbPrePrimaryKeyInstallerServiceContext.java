// Stands in for com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.context;

import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbPrePrimaryKeyInstallerServiceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, List<Map<String, Object>>> dataMap;

    private Map<Object, Object> dynamicTableMap;

    private Long employeeId;

    private String ietype;

    private String newExportId;

    private Map<String, String> responseMap;

    private String serviceName;

    private Long taskId;

    private String tenantKey;
}
