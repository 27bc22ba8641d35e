// Stands in for the ESB platform's action-flow service (the ESB is another program of the suite): trigger a flow for a field linkage or with custom parameters, and the fields a flow reads and fills. EsbActionFlowStandIn is its bean.
package com.zalmevel.esb.api.service;

import com.zalmevel.esb.api.dto.FieldLoadingDTO;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.entity.EventParams;

public interface EsbActionFlow {

    EsbResponseEntity<?> fieldLinkageTrigger(EventParams params, String tenantKey);

    EsbResponseEntity<?> customTriggerEsbFlow(EventParams params, String tenantKey);

    /** Null when the tenant has no such flow. */
    FieldLoadingDTO getFieldLoadingDTO(String esbFlowId, String tenantKey);
}
