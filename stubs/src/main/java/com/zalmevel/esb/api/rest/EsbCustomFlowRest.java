// Stands in for com.zalmevel.esb.api.rest.EsbCustomFlowRest of the suite (outside code).
package com.zalmevel.esb.api.rest;

import com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowVo;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.FieldLinkageQuery;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class EsbCustomFlowRest {

    public Map<String, Boolean> applicationsIsEmpty(List<Long> appIds, String tenantKey) {
        return new HashMap<>();
    }

    public List<ActionFlowVo> getAppIdWithDataSource(FieldLinkageQuery query) {
        return new ArrayList<>();
    }
}
