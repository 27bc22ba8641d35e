// Stands in for com.zalmevel.ebuilder.common.installer.dto.PostProcessContext of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.dto;

import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class PostProcessContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long employeeId;

    private Map<String, Map<String, Map<Object, Object>>> serverIdMap;

    private String serverName;

    private String tenantKey;
}
