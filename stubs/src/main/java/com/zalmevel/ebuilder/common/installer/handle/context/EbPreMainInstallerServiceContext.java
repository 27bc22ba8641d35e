// Stands in for com.zalmevel.ebuilder.common.installer.handle.context.EbPreMainInstallerServiceContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.handle.context;

import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbPreMainInstallerServiceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Map<Object, Object>> allServerServiceIdMap;

    private Map<String, List<Map<String, Object>>> dataMap;

    private Map<String, List<Map<String, Object>>> deleteMap;

    private Map<Object, Object> dynamicTableMap;

    private Long employeeId;

    private Map<String, Map<Object, Object>> idMap;

    private Map<String, List<Map<String, Object>>> insertMap;

    private String tenantKey;

    private Map<String, List<Map<String, Object>>> updateMap;
}
