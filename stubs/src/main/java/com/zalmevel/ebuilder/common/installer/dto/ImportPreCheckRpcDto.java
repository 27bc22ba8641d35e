// Stands in for com.zalmevel.ebuilder.common.installer.dto.ImportPreCheckRpcDto of the suite (outside code).
package com.zalmevel.ebuilder.common.installer.dto;

import com.zalmevel.common.ei.config.ExportConfig;
import com.zalmevel.ebuilder.common.installer.dto.IdMappingRecordDTO;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class ImportPreCheckRpcDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String,List<Map<String, Object>>> dataMap;

    private List<ExportConfig> exportConfigList;

    private String ieType;

    private Long operatorId;

    private Map<String, List<IdMappingRecordDTO>> tableCurrIeRecordList;

    private Map<String,List<IdMappingRecordDTO>> tableImportIeRecordList;

    private Long taskId;

    private String tenantKey;
}
