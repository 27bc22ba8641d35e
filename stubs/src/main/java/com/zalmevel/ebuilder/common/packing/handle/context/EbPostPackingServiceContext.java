// Stands in for com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext of the suite (outside code).
package com.zalmevel.ebuilder.common.packing.handle.context;

import com.zalmevel.common.ei.bean.IeLinkIdDTO;
import java.util.List;
import java.util.Map;

import java.io.Serializable;

import lombok.Data;

@Data
public class EbPostPackingServiceContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<IeLinkIdDTO> customLinkIds;

    private Map<String, List<Map<String, Object>>> dataMap;

    private Long employeeId;

    private Long exportId;

    private String ietype;

    private String serviceName;

    private Long taskId;

    private String tenantKey;
}
