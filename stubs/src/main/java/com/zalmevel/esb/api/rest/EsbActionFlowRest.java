// Stands in for com.zalmevel.esb.api.rest.EsbActionFlowRest of the suite (outside code).
package com.zalmevel.esb.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.base.entity.designer.ApplicationEntity;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EsbActionFlowRest {

    public WeaResult<List<ApplicationEntity>> getApplicationList(List<Long> dataSourceIds, String tenantKey) {
        return WeaResult.success(null);
    }

    @org.springframework.beans.factory.annotation.Autowired
    private com.zalmevel.esb.api.service.EsbActionFlowStandIn esbActionFlowStandIn;

    /** Copies the exported flows; the data maps each copied flow id to its copy's id. */
    public WeaResult<?> copyActionFlow(com.zalmevel.esb.api.dto.EsbCopyActionFlowDTO dto) {
        return WeaResult.success(esbActionFlowStandIn.copy(dto == null ? null : dto.getExportIds()));
    }

    /** Deletes the flows without a right check. */
    public WeaResult<?> deleteUnCheckRightBatch(List<Long> ids, String tenantKey, Long employeeId) {
        esbActionFlowStandIn.delete(ids);
        return WeaResult.success(null);
    }
}
